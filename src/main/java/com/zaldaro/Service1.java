package com.zaldaro;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;

/**
 * Cliente JAX-WS del servicio de pagos. La dirección del servicio se toma de la propiedad del
 * sistema com.zaldaro.Service1.address; su WSDL, de esa dirección con ?wsdl.
 */
@WebServiceClient(name = "Service1", targetNamespace = "http://zaldaro.com/")
public class Service1 extends Service {

    public static final String ADDRESS_PROPERTY = "com.zaldaro.Service1.address";

    private static final QName SERVICE1_QNAME = new QName("http://zaldaro.com/", "Service1");
    private static final QName SERVICE1_SOAP_QNAME = new QName("http://zaldaro.com/", "Service1Soap");

    public Service1() {
        // The WSDL URL is built when the service is created, so the property must be set first.
        super(getWsdlLocation(), SERVICE1_QNAME);
    }

    @WebEndpoint(name = "Service1Soap")
    public Service1Soap getService1Soap() {
        return super.getPort(SERVICE1_SOAP_QNAME, Service1Soap.class);
    }

    private static URL getWsdlLocation() {
        try {
            // With the property unset this becomes "null?wsdl", which has no protocol, so the
            // constructor throws WebServiceException.
            return new URL(System.getProperty(ADDRESS_PROPERTY) + "?wsdl");
        } catch (MalformedURLException e) {
            throw new WebServiceException(e);
        }
    }

}
