/*
 * Abstract JAXB base for elements that carry metric values grouped by level for one referenced
 * element. @XmlSeeAlso adds the system and module subclasses to the JAXB context, so those
 * subclasses are what gets instantiated. The getter creates the level list lazily.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdMetricLevelContainer complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetricLevelContainer", propOrder =
{ "levelValues" })
@XmlSeeAlso(
{ XsdSystemMetricValues.class, XsdModuleMetricValues.class })
public abstract class XsdMetricLevelContainer
{
    // Has no @XmlElement, so under field access it maps to an optional repeated element named
    // after the field, levelValues.
    protected List<XsdMetricLevelValues> levelValues;
    // IDREF attribute: on unmarshal, JAXB sets this to the object in the same document whose
    // @XmlID value matches, so its runtime type depends on what that ID belongs to.
    @XmlAttribute(name = "elementRef", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object elementRef;

    public List<XsdMetricLevelValues> getLevelValues()
    {
        if (levelValues == null)
        {
            levelValues = new ArrayList<>();
        }
        return levelValues;
    }

    public Object getElementRef()
    {
        return elementRef;
    }

    public void setElementRef(Object value)
    {
        this.elementRef = value;
    }
}
