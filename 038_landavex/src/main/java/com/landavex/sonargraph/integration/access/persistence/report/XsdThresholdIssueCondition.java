/*
 * Extends XsdIssueCondition with a required metricId attribute, inheriting operator, limit and the
 * other condition attributes.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdThresholdIssueCondition")
public class XsdThresholdIssueCondition extends XsdIssueCondition
{
    /**
     * A plain string; this class does not check that it matches any defined metric.
     */
    @XmlAttribute(name = "metricId", required = true)
    protected String metricId;

    public String getMetricId()
    {
        return metricId;
    }

    public void setMetricId(String value)
    {
        this.metricId = value;
    }
}
