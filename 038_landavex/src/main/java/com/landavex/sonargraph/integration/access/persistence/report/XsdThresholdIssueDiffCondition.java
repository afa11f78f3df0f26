/*
 * Extends XsdIssueDiffCondition with a required metricId and three optional attributes: an
 * operator, an absolute threshold and a relative threshold. The thresholds use Float wrappers, so
 * an absent attribute stays null and can be told apart from zero. All values are bound straight to
 * fields through pass-through accessors.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdThresholdIssueDiffCondition")
public class XsdThresholdIssueDiffCondition extends XsdIssueDiffCondition
{
    @XmlAttribute(name = "metricId", required = true)
    protected String metricId;
    /**
     * Declared here, because the parent diff condition has check instead of operator; null when
     * the attribute is absent.
     */
    @XmlAttribute(name = "operator")
    protected XsdOperator operator;
    /**
     * A Float wrapper rather than a primitive, so a missing threshold is null, unlike the int
     * limit in XsdIssueCondition, which falls back to 0.
     */
    @XmlAttribute(name = "diffThreshold")
    protected Float diffThreshold;
    /**
     * Independent of diffThreshold. Either, both or neither may be present, and nothing in this
     * class requires any combination.
     */
    @XmlAttribute(name = "diffThresholdRelative")
    protected Float diffThresholdRelative;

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
}
