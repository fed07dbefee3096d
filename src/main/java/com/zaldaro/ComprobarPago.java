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
 *         &lt;element name="idrecarga" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"idrecarga"})
@XmlRootElement(name = "comprobarPago")
public class ComprobarPago {

    // Declared minOccurs 0 but held as a primitive int, so an absent element reads back as 0 and
    // is not distinguishable from an explicit 0.
    protected int idrecarga;

    /**
     * Obtiene el valor de la propiedad idrecarga.
     */
    public int getIdrecarga() {
        // Returns 0 when the request carried no idrecarga element.
        return idrecarga;
    }

    /**
     * Define el valor de la propiedad idrecarga.
     */
    public void setIdrecarga(int value) {
        this.idrecarga = value;
    }

}
