/*
 * Holds a red/yellow/green chart's settings as XML attributes, each an optional string. With field
 * access, JAXB reads and writes the fields directly and skips the accessors, so the getters and
 * setters serve only Java callers and do no checking or defaulting. The chart's texts, its
 * provider and its metric ids all travel together in one element with no children.
 */
package com.landavex.sonargraph.core.persistence.dashboard;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdRedYellowGreenChart")
public class XsdRedYellowGreenChart
{
    /**
     * Each attribute name is given explicitly, so renaming a Java field leaves the XML unchanged.
     * Changing a name string, however, breaks reading of documents already written.
     */
    @XmlAttribute(name = "label")
    protected String label;
    @XmlAttribute(name = "description")
    protected String description;
    @XmlAttribute(name = "provider")
    protected String provider;
    @XmlAttribute(name = "metricId")
    protected String metricId;
    /**
     * These three metric id attributes are independent strings. Nothing here requires them to
     * agree with metricId or with each other, and a missing attribute leaves its field null.
     */
    @XmlAttribute(name = "redMetricId")
    protected String redMetricId;
    @XmlAttribute(name = "redAndYellowMetricId")
    protected String redAndYellowMetricId;
    @XmlAttribute(name = "allMetricId")
    protected String allMetricId;
    /**
     * The per-colour description texts are also optional. After unmarshalling, each is null when
     * its attribute is absent, so readers should not assume a text exists.
     */
    @XmlAttribute(name = "redDescription")
    protected String redDescription;
    @XmlAttribute(name = "yellowDescription")
    protected String yellowDescription;
    @XmlAttribute(name = "greenDescription")
    protected String greenDescription;

    public String getLabel()
    {
        return label;
    }

    public void setLabel(final String value)
    {
        label = value;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(final String value)
    {
        description = value;
    }

    public String getProvider()
    {
        return provider;
    }

    public void setProvider(String value)
    {
        provider = value;
    }

    public String getMetricId()
    {
        return metricId;
    }

    public void setMetricId(String value)
    {
        metricId = value;
    }

    public String getRedMetricId()
    {
        return redMetricId;
    }

    public void setRedMetricId(String value)
    {
        redMetricId = value;
    }

    public String getRedAndYellowMetricId()
    {
        return redAndYellowMetricId;
    }

    public void setRedAndYellowMetricId(String value)
    {
        redAndYellowMetricId = value;
    }

    public String getAllMetricId()
    {
        return allMetricId;
    }

    public void setAllMetricId(String value)
    {
        allMetricId = value;
    }

    public String getRedDescription()
    {
        return redDescription;
    }

    public void setRedDescription(String value)
    {
        redDescription = value;
    }

    public String getYellowDescription()
    {
        return yellowDescription;
    }

    public void setYellowDescription(String value)
    {
        yellowDescription = value;
    }

    public String getGreenDescription()
    {
        return greenDescription;
    }

    public void setGreenDescription(String value)
    {
        greenDescription = value;
    }
}
