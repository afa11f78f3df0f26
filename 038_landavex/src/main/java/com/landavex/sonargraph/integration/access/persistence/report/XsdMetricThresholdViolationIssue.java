/*
 * JAXB binding for the xsdMetricThresholdViolationIssue complex type. It extends
 * XsdSimpleElementIssue with a required IDREF to a threshold and the measured metric value kept as
 * a BigDecimal.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdMetricThresholdViolationIssue complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetricThresholdViolationIssue")
public class XsdMetricThresholdViolationIssue extends XsdSimpleElementIssue
{
    /**
     * Resolved on unmarshal to the object whose XML ID matches, typed as Object, so callers must
     * cast it.
     */
    @XmlAttribute(name = "thresholdRef", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object thresholdRef;
    @XmlAttribute(name = "metricValue", required = true)
    protected BigDecimal metricValue;

    public Object getThresholdRef()
    {
        return thresholdRef;
    }

    public void setThresholdRef(Object value)
    {
        this.thresholdRef = value;
    }

    /**
     * Has no default: returns null if the attribute was never set, even though the schema marks it
     * required.
     */
    public BigDecimal getMetricValue()
    {
        return metricValue;
    }

    public void setMetricValue(BigDecimal value)
    {
        this.metricValue = value;
    }
}
