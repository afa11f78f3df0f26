/*
 * JAXB binding of a named element that adds a numberOfMatches count, read and written as an XML
 * attribute through direct field access.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdWildcardPattern")
public class XsdWildcardPattern extends XsdNamedElement
{
    /**
     * A primitive int, so a pattern read without this attribute keeps 0, not null.
     */
    @XmlAttribute(name = "numberOfMatches")
    protected int numberOfMatches;

    public int getNumberOfMatches()
    {
        return numberOfMatches;
    }

    public void setNumberOfMatches(int value)
    {
        this.numberOfMatches = value;
    }
}
