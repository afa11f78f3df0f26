package com.landavex.sonargraph.core.persistence.qualitygate;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Condition for a specific issue
 * 
 * 
 * <p>Java class for xsdIssueCondition complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="xsdIssueCondition">
 *   &lt;complexContent>
 *     &lt;extension base="{}xsdAbstractCondition">
 *       &lt;attribute name="operator" use="required" type="{}xsdOperator" />
 *       &lt;attribute name="limit" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdIssueCondition")
@XmlSeeAlso({
        // Registering the threshold subclass lets JAXB bind it wherever an issue condition is
        // expected.
        XsdThresholdIssueCondition.class
})
public class XsdIssueCondition
        extends XsdAbstractCondition
{
    @XmlAttribute(name = "operator", required = true)
    protected XsdOperator operator;
    // limit is a primitive int: when the required attribute is absent it reads 0, which looks the
    // same as an explicit limit of 0. operator is an object and stays null if absent.
    @XmlAttribute(name = "limit", required = true)
    protected int limit;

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
     * Gets the value of the limit property.
     * 
     */
    public int getLimit()
    {
        return limit;
    }

    /**
     * Sets the value of the limit property.
     * 
     */
    public void setLimit(int value)
    {
        this.limit = value;
    }

}
