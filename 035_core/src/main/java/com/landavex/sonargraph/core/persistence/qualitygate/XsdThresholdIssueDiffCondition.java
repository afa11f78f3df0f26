package com.landavex.sonargraph.core.persistence.qualitygate;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Diff condition for a particular issue (threshold diff condition)
 * 
 * 
 * <p>Java class for xsdThresholdIssueDiffCondition complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="xsdThresholdIssueDiffCondition">
 *   &lt;complexContent>
 *     &lt;extension base="{}xsdIssueDiffCondition">
 *       &lt;attribute name="metricId" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="operator" type="{}xsdOperator" />
 *       &lt;attribute name="diffThreshold" type="{http://www.w3.org/2001/XMLSchema}float" />
 *       &lt;attribute name="diffThresholdRelative" type="{http://www.w3.org/2001/XMLSchema}float" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdThresholdIssueDiffCondition")
public class XsdThresholdIssueDiffCondition
        extends XsdIssueDiffCondition
{
    /**
     * Uses the same attribute names as XsdMetricDiffCondition, but this class also inherits issue
     * type, severity, resolution and check from its parents.
     */
    @XmlAttribute(name = "metricId", required = true)
    protected String metricId;
    /**
     * Optional here, unlike in XsdMetricDiffCondition, where operator is required. It is null when
     * absent.
     */
    @XmlAttribute(name = "operator")
    protected XsdOperator operator;
    /**
     * Boxed Float, so absence reads as null rather than 0.0. The schema allows both thresholds,
     * either one, or neither.
     */
    @XmlAttribute(name = "diffThreshold")
    protected Float diffThreshold;
    @XmlAttribute(name = "diffThresholdRelative")
    protected Float diffThresholdRelative;

    /**
     * Gets the value of the metricId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMetricId()
    {
        return metricId;
    }

    /**
     * Sets the value of the metricId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMetricId(String value)
    {
        this.metricId = value;
    }

    /**
     * Gets the value of the operator property.
     * 
     * @return
     *     possible object is
     *     {@link XsdOperator }
     *     
     */
    public XsdOperator getOperator()
    {
        return operator;
    }

    /**
     * Sets the value of the operator property.
     * 
     * @param value
     *     allowed object is
     *     {@link XsdOperator }
     *     
     */
    public void setOperator(XsdOperator value)
    {
        this.operator = value;
    }

    /**
     * Gets the value of the diffThreshold property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getDiffThreshold()
    {
        return diffThreshold;
    }

    /**
     * Sets the value of the diffThreshold property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setDiffThreshold(Float value)
    {
        this.diffThreshold = value;
    }

    /**
     * Gets the value of the diffThresholdRelative property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getDiffThresholdRelative()
    {
        return diffThresholdRelative;
    }

    /**
     * Sets the value of the diffThresholdRelative property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setDiffThresholdRelative(Float value)
    {
        this.diffThresholdRelative = value;
    }

}
