package com.landavex.sonargraph.core.persistence.qualitygate;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Diff condition for applying to a metric
 * 
 * 
 * <p>Java class for xsdMetricDiffCondition complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="xsdMetricDiffCondition">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="metricId" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="operator" use="required" type="{}xsdOperator" />
 *       &lt;attribute name="diffThreshold" type="{http://www.w3.org/2001/XMLSchema}float" />
 *       &lt;attribute name="diffThresholdRelative" type="{http://www.w3.org/2001/XMLSchema}float" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetricDiffCondition")
public class XsdMetricDiffCondition
{
    /**
     * This class stands alone and does not extend XsdAbstractFilter, so it has no issue type,
     * severity or resolution. Its only identifying attribute is metricId.
     */
    @XmlAttribute(name = "metricId", required = true)
    protected String metricId;
    /**
     * Required by the schema, but without validation an absent operator leaves this field null.
     */
    @XmlAttribute(name = "operator", required = true)
    protected XsdOperator operator;
    /**
     * Both thresholds are optional and boxed: null means the attribute was absent, which differs
     * from 0.0. Nothing here requires either one to be set or forbids setting both.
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
