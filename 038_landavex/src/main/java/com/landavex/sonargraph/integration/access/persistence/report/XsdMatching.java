/*
 * JAXB binding for the xsdMatching complex type, which pairs a required info attribute with a
 * repeated elementPattern child list. Field access means JAXB reads and writes the fields
 * directly, and the accessors only add lazy list creation.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdMatching complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMatching", propOrder =
{ "elementPattern" })
public class XsdMatching
{
    @XmlElement(required = true)
    protected List<XsdElementPattern> elementPattern;
    @XmlAttribute(name = "info", required = true)
    protected String info;

    // Returns the field itself, created empty on the first call, so patterns are added by changing
    // this list. There is no setter for it.
    public List<XsdElementPattern> getElementPattern()
    {
        if (elementPattern == null)
        {
            elementPattern = new ArrayList<>();
        }
        return this.elementPattern;
    }

    public String getInfo()
    {
        return info;
    }

    public void setInfo(String value)
    {
        this.info = value;
    }
}
