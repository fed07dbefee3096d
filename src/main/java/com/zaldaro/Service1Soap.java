/*
 * Declares a JAX-WS SOAP endpoint with two operations. The arguments of each call are wrapped in a
 * request bean from this package, and the result is taken from a matching response bean.
 * @XmlSeeAlso points JAXB at ObjectFactory so that these wrapper classes are known when the
 * binding context is built.
 */
package com.zaldaro;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * Interfaz SOAP del servicio de peticiones TPV y comprobación de pagos.
 */
@WebService(targetNamespace = "http://zaldaro.com/", name = "Service1Soap")
@XmlSeeAlso(ObjectFactory.class)
public interface Service1Soap {

    /**
     * idsolicitud and email are sent as child elements of a generarPeticionTPV element, and the
     * returned string is read from generarPeticionTPVResponse. The parameter names must match the
     * wrapper classes' propOrder fields.
     */
    @WebMethod(action = "http://zaldaro.com/generarPeticionTPV")
    @WebResult(name = "generarPeticionTPVResult", targetNamespace = "http://zaldaro.com/")
    @RequestWrapper(localName = "generarPeticionTPV", targetNamespace = "http://zaldaro.com/", className = "com.zaldaro.GenerarPeticionTPV")
    @ResponseWrapper(localName = "generarPeticionTPVResponse", targetNamespace = "http://zaldaro.com/", className = "com.zaldaro.GenerarPeticionTPVResponse")
    public String generarPeticionTPV(@WebParam(name = "idsolicitud", targetNamespace = "http://zaldaro.com/") int idsolicitud,
                                     @WebParam(name = "email", targetNamespace = "http://zaldaro.com/") String email);

    /**
     * idrecarga is sent in a ComprobarPago wrapper, and the method returns the int carried by
     * ComprobarPagoResponse.
     */
    @WebMethod(action = "http://zaldaro.com/comprobarPago")
    @WebResult(name = "comprobarPagoResult", targetNamespace = "http://zaldaro.com/")
    @RequestWrapper(localName = "comprobarPago", targetNamespace = "http://zaldaro.com/", className = "com.zaldaro.ComprobarPago")
    @ResponseWrapper(localName = "comprobarPagoResponse", targetNamespace = "http://zaldaro.com/", className = "com.zaldaro.ComprobarPagoResponse")
    public int comprobarPago(
            @WebParam(name = "idrecarga", targetNamespace = "http://zaldaro.com/")
                    int idrecarga);

}
