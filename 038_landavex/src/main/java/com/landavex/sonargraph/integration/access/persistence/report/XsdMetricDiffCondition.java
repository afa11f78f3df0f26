/*
 * JAXB binding for the xsdMetricDiffCondition complex type, which adds metric, operator,
 * threshold, info and status attributes to the fields inherited from XsdNamedElement. JAXB fills
 * the fields directly through field access, and the accessors are plain reads and writes with no
 * defaults.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdMetricDiffCondition complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetricDiffCondition")
public class XsdMetricDiffCondition extends XsdNamedElement
{
    /**
     * A plain required string, not an IDREF, so it is not resolved to a metric object when
     * unmarshalled.
     */
    @XmlAttribute(name = "metricId", required = true)
    protected String metricId;
    @XmlAttribute(name = "operator", required = true)
    protected XsdOperator operator;
    /**
     * Boxed and optional, so null when the attribute is absent. The getter returns that null as
     * is, and callers must check it before unboxing.
     */
    @XmlAttribute(name = "diffThreshold")
    protected Float diffThreshold;
    /**
     * Optional like diffThreshold and independent of it, so either, both or neither may be
     * present.
     */
    @XmlAttribute(name = "diffThresholdRelative")
    protected Float diffThresholdRelative;
    @XmlAttribute(name = "info", required = true)
    protected String info;
    /**
     * Required status attribute, bound to the XsdQualityGateStatus type.
     */
    @XmlAttribute(name = "status", required = true)
    protected XsdQualityGateStatus status;

    public String getMetricId()
    {
        return metricId;
    }

    public void setMetricId(String value)
    {
        this.metricId = value;
    }

    public XsdOperator getOperator()
    {
        return operator;
    }

    public void setOperator(XsdOperator value)
    {
        this.operator = value;
    }

    public Float getDiffThreshold()
    {
        return diffThreshold;
    }

    public void setDiffThreshold(Float value)
    {
        this.diffThreshold = value;
    }

    public Float getDiffThresholdRelative()
    {
        return diffThresholdRelative;
    }

    public void setDiffThresholdRelative(Float value)
    {
        this.diffThresholdRelative = value;
    }

    public String getInfo()
    {
        return info;
    }

    public void setInfo(String value)
    {
        this.info = value;
    }

    public XsdQualityGateStatus getStatus()
    {
        return status;
    }

    public void setStatus(XsdQualityGateStatus value)
    {
        this.status = value;
    }
}
