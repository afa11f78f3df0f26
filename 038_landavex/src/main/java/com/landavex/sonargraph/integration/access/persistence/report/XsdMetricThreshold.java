/*
 * JAXB binding for the xsdMetricThreshold complex type: an identifiable threshold that points by
 * IDREF to a metric and a level, with optional lower and upper bounds. Other elements can target
 * it through its id.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for xsdMetricThreshold complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetricThreshold")
public class XsdMetricThreshold
{
    /**
     * CollapsedStringAdapter trims the id and collapses internal whitespace runs before it is used
     * as the XML ID, so "  a   b " becomes "a b".
     */
    @XmlAttribute(name = "id", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;
    /**
     * Despite the name, this holds the resolved object for the referenced ID, not the ID string
     * itself.
     */
    @XmlAttribute(name = "metricId", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object metricId;
    @XmlAttribute(name = "metricLevel", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object metricLevel;
    /**
     * Optional, so null when absent. The getter does not pass that null through.
     */
    @XmlAttribute(name = "lowerThreshold")
    protected BigDecimal lowerThreshold;
    @XmlAttribute(name = "upperThreshold")
    protected BigDecimal upperThreshold;
    /**
     * Free-form string with no default, null when absent.
     */
    @XmlAttribute(name = "severity")
    protected String severity;
    @XmlAttribute(name = "debugInfo")
    protected String debugInfo;

    public String getId()
    {
        return id;
    }

    public void setId(String value)
    {
        this.id = value;
    }

    public Object getMetricId()
    {
        return metricId;
    }

    public void setMetricId(Object value)
    {
        this.metricId = value;
    }

    public Object getMetricLevel()
    {
        return metricLevel;
    }

    public void setMetricLevel(Object value)
    {
        this.metricLevel = value;
    }

    /**
     * When the attribute is absent, this returns a new zero each call, so a missing bound reads
     * the same as an explicit 0. Use the field directly to tell them apart.
     */
    public BigDecimal getLowerThreshold()
    {
        if (lowerThreshold == null)
        {
            return new BigDecimal("0");
        }
        return lowerThreshold;
    }

    public void setLowerThreshold(BigDecimal value)
    {
        this.lowerThreshold = value;
    }

    /**
     * Same defaulting as the lower bound: an absent upper threshold reads as 0, not as unbounded.
     */
    public BigDecimal getUpperThreshold()
    {
        if (upperThreshold == null)
        {
            return new BigDecimal("0");
        }
        return upperThreshold;
    }

    public void setUpperThreshold(BigDecimal value)
    {
        this.upperThreshold = value;
    }

    public String getSeverity()
    {
        return severity;
    }

    public void setSeverity(String value)
    {
        this.severity = value;
    }

    public String getDebugInfo()
    {
        return debugInfo;
    }

    public void setDebugInfo(String value)
    {
        this.debugInfo = value;
    }
}
