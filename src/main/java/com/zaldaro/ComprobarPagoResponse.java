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
 *         &lt;element name="comprobarPagoResult" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"comprobarPagoResult"})
@XmlRootElement(name = "comprobarPagoResponse")
public class ComprobarPagoResponse {

    // Required by the schema (no minOccurs), so it is always marshalled; a primitive int has no
    // absent state to represent.
    protected int comprobarPagoResult;

    /**
     * Obtiene el valor de la propiedad comprobarPagoResult.
     */
    public int getComprobarPagoResult() {
        // Reads as 0 if the response omitted the element, so 0 cannot by itself mean a confirmed
        // value.
        return comprobarPagoResult;
    }

    /**
     * Define el valor de la propiedad comprobarPagoResult.
     */
    public void setComprobarPagoResult(int value) {
        this.comprobarPagoResult = value;
    }

}
