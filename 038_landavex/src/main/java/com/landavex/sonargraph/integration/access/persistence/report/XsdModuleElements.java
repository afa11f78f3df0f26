/*
 * JAXB binding for the xsdModuleElements complex type, adding nothing to the fields it inherits
 * from XsdElements.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdModuleElements")
public class XsdModuleElements extends XsdElements
{
}
