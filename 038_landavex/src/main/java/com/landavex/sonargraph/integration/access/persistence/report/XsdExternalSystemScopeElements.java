/*
 * Adds no members; it only gives XsdElements its own XML type name for system-scope external
 * elements.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdExternalSystemScopeElements")
public class XsdExternalSystemScopeElements extends XsdElements
{

}
