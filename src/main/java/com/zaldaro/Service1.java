package com.zaldaro;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

/**
 * Cliente JAX-WS del servicio de pagos. La dirección del servicio se toma de la propiedad del
 * sistema com.zaldaro.Service1.address.
 */
@WebServiceClient(name = "Service1", targetNamespace = "http://zaldaro.com/")
public class Service1 extends Service {

    public static final String ADDRESS_PROPERTY = "com.zaldaro.Service1.address";

    private static final QName SERVICE1_QNAME = new QName("http://zaldaro.com/", "Service1");
    private static final QName SERVICE1_SOAP_QNAME = new QName("http://zaldaro.com/", "Service1Soap");

    public Service1() {
        super(null, SERVICE1_QNAME);
    }

    @WebEndpoint(name = "Service1Soap")
    public Service1Soap getService1Soap() {
        Service1Soap port = super.getPort(SERVICE1_SOAP_QNAME, Service1Soap.class);

        ((BindingProvider) port).getRequestContext().put(
                BindingProvider.ENDPOINT_ADDRESS_PROPERTY, System.getProperty(ADDRESS_PROPERTY));

        return port;
    }

}
