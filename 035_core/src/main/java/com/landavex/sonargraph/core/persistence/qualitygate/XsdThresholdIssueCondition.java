package com.landavex.sonargraph.core.persistence.qualitygate;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Condition for a specific issue (threshold condition)
 * 
 * 
 * <p>Java class for xsdThresholdIssueCondition complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="xsdThresholdIssueCondition">
 *   &lt;complexContent>
 *     &lt;extension base="{}xsdIssueCondition">
 *       &lt;attribute name="metricId" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdThresholdIssueCondition")
public class XsdThresholdIssueCondition
        extends XsdIssueCondition
{
    /**
     * Operator and limit are inherited from XsdIssueCondition; only the metric id is added here.
     * It is required by the schema, yet left null when absent unless the document is validated.
     */
    @XmlAttribute(name = "metricId", required = true)
    protected String metricId;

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

}
