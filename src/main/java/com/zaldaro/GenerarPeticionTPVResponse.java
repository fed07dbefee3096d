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
 *         &lt;element name="generarPeticionTPVResult" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"generarPeticionTPVResult"})
@XmlRootElement(name = "generarPeticionTPVResponse")
public class GenerarPeticionTPVResponse {

    // Optional string result, so callers must handle null when the element is absent from the
    // response.
    protected String generarPeticionTPVResult;

    /**
     * Obtiene el valor de la propiedad generarPeticionTPVResult.
     */
    public String getGenerarPeticionTPVResult() {
        // May return null; nothing here turns a missing result into an empty string.
        return generarPeticionTPVResult;
    }

    /**
     * Define el valor de la propiedad generarPeticionTPVResult.
     */
    public void setGenerarPeticionTPVResult(String value) {
        this.generarPeticionTPVResult = value;
    }

}
