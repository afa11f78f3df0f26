/*
 * Abstract JAXB base for report issues tied to elements, extended by cycle and duplicate block
 * issues; it adds no fields.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdAbstractElementIssue")
public abstract class XsdAbstractElementIssue extends XsdIssue
{

}
