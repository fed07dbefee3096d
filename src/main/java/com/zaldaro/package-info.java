/**
 * JAXB qualifies local elements of this package's types with the service namespace.
 */
@XmlSchema(namespace = "http://zaldaro.com/", elementFormDefault = XmlNsForm.QUALIFIED)
package com.zaldaro;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
