package com.zaldaro;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Clase Java para anonymous complex type</p>.
 * <p/>
 * <p>El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.</p>
 * <p/>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="idsolicitud" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="email" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"idsolicitud", "email"})
@XmlRootElement(name = "generarPeticionTPV")
public class GenerarPeticionTPV {

    // Optional in the schema yet a primitive int, so a missing idsolicitud unmarshals as 0.
    protected int idsolicitud;
    // Optional and nullable; a null email is left out of the marshalled XML instead of being sent
    // as an empty element.
    protected String email;

    /**
     * Obtiene el valor de la propiedad idsolicitud.
     */
    public int getIdsolicitud() {
        return idsolicitud;
    }

    /**
     * Define el valor de la propiedad idsolicitud.
     */
    public void setIdsolicitud(int value) {
        this.idsolicitud = value;
    }

    /**
     * Obtiene el valor de la propiedad email.
     */
    public String getEmail() {
        return email;
    }

    /**
     * Define el valor de la propiedad email.
     */
    public void setEmail(String value) {
        // Field access binding means JAXB writes this field directly, so logic added here is
        // skipped during unmarshalling.
        this.email = value;
    }

}
