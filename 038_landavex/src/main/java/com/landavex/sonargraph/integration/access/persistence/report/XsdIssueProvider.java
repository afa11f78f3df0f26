/*
 * Marks an issue provider; it adds nothing and takes all of its fields and accessors from
 * XsdElement.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdIssueProvider")
public class XsdIssueProvider extends XsdElement
{
}
