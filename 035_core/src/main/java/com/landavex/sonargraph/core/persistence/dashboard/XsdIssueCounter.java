/*
 * Binding for a named issue counter whose child elements are filter values: any mix of severity,
 * category and resolution kind entries, kept in one list in document order.
 */
package com.landavex.sonargraph.core.persistence.dashboard;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdIssueCounter", propOrder = { "severityOrCategoryOrResolutionKind" })
public class XsdIssueCounter
{
    // The list holds enum constants, not wrapper objects, and the element name written for each is
    // chosen by its enum type. For example, XsdIssueSeverity.ERROR is written as a severity
    // element with the text Error.
    @XmlElements({ @XmlElement(name = "severity", type = XsdIssueSeverity.class),
            @XmlElement(name = "category", type = XsdIssueCategory.class),
            @XmlElement(name = "resolutionKind", type = XsdIssueResolutionKind.class) })
    protected List<Object> severityOrCategoryOrResolutionKind;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    public List<Object> getSeverityOrCategoryOrResolutionKind()
    {
        if (severityOrCategoryOrResolutionKind == null)
        {
            severityOrCategoryOrResolutionKind = new ArrayList<>();
        }
        return this.severityOrCategoryOrResolutionKind;
    }

    public String getName()
    {
        return name;
    }

    public void setName(final String value)
    {
        this.name = value;
    }
}
