package com.zaldaro;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.zaldaro package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups.  Factory methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Returns a fresh instance with idrecarga at 0, matching an absent element.
     */
    public ComprobarPago createComprobarPago() {
        return new ComprobarPago();
    }


    /**
     * JAXB finds these factory methods through the XmlRegistry annotation, so every root element
     * class must keep one here to be bindable.
     */
    public GenerarPeticionTPVResponse createGenerarPeticionTPVResponse() {
        return new GenerarPeticionTPVResponse();
    }


    public ComprobarPagoResponse createComprobarPagoResponse() {
        return new ComprobarPagoResponse();
    }


    public GenerarPeticionTPV createGenerarPeticionTPV() {
        return new GenerarPeticionTPV();
    }

}
