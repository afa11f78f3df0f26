/*
 * Extends XsdSimpleElementIssue with a single required child element, pattern, bound straight to
 * its field.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdLineBasedIssue", propOrder =
{ "pattern" })
public class XsdLineBasedIssue extends XsdSimpleElementIssue
{
    // Marked required for the XML mapping, but the field is still null until it is set or
    // unmarshalled, so getPattern can return null.
    @XmlElement(required = true)
    protected XsdElementPattern pattern;

    public XsdElementPattern getPattern()
    {
        return pattern;
    }

    public void setPattern(XsdElementPattern value)
    {
        this.pattern = value;
    }
}
