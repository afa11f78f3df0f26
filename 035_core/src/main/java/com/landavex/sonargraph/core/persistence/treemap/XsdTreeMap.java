/*
 * Holds one treemap definition as a JAXB-bound object, with value sources for size, color and
 * height plus version, leaf element and an optional threshold, all read and written through plain
 * accessors that do no validation.
 */
package com.landavex.sonargraph.core.persistence.treemap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Child elements must appear in the order description, sizeSource, colorSource, heightSource. The version and
 * leafElement attributes are required. The description, heightSource and redThreshold may be absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdTreeMap", propOrder =
{ "description", "sizeSource", "colorSource", "heightSource" })
public class XsdTreeMap
{
    protected String description;
    // The required flag only describes the schema; setSizeSource still accepts null.
    @XmlElement(required = true)
    protected XsdValueSource sizeSource;
    @XmlElement(required = true)
    protected XsdValueSource colorSource;
    // Typed as the base class, so any subclass such as an issue collector can be stored here.
    protected XsdValueSource heightSource;
    @XmlAttribute(name = "version", required = true)
    protected String version;
    @XmlAttribute(name = "leafElement", required = true)
    protected XsdLeafElement leafElement;
    // Boxed so that an absent attribute stays null and is left out when the object is marshalled.
    @XmlAttribute(name = "redThreshold")
    protected Integer redThreshold;

    public String getDescription()
    {
        return this.description;
    }

    public void setDescription(final String value)
    {
        this.description = value;
    }

    public XsdValueSource getSizeSource()
    {
        return this.sizeSource;
    }

    public void setSizeSource(final XsdValueSource value)
    {
        this.sizeSource = value;
    }

    public XsdValueSource getColorSource()
    {
        return this.colorSource;
    }

    public void setColorSource(final XsdValueSource value)
    {
        this.colorSource = value;
    }

    public XsdValueSource getHeightSource()
    {
        return this.heightSource;
    }

    public void setHeightSource(final XsdValueSource value)
    {
        this.heightSource = value;
    }

    public String getVersion()
    {
        return this.version;
    }

    public void setVersion(final String value)
    {
        this.version = value;
    }

    public XsdLeafElement getLeafElement()
    {
        return this.leafElement;
    }

    public void setLeafElement(final XsdLeafElement value)
    {
        this.leafElement = value;
    }

    public int getRedThreshold()
    {
        // An absent attribute reads as 0, so callers cannot tell an explicit 0 from no value.
        if (this.redThreshold == null)
        {
            return 0;
        }
        else
        {
            return this.redThreshold;
        }
    }

    // Takes Integer rather than int so that passing null clears the attribute, after which
    // getRedThreshold returns 0.
    public void setRedThreshold(final Integer value)
    {
        this.redThreshold = value;
    }
}
