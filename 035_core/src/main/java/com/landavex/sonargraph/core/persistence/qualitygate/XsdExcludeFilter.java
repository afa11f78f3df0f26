package com.landavex.sonargraph.core.persistence.qualitygate;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Description of issue class to be excluded from quality gate
 * 
 * 
 * <p>Java class for xsdExcludeFilter complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="xsdExcludeFilter">
 *   &lt;complexContent>
 *     &lt;extension base="{}xsdAbstractFilter">
 *       &lt;attribute name="metricId" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdExcludeFilter")
public class XsdExcludeFilter
        extends XsdAbstractFilter
{
    @XmlAttribute(name = "metricId")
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
        // A missing metricId reads back as "Any", so callers cannot tell an absent attribute from
        // one set to "Any". The field itself stays null. Marshalling reads the field, not this
        // getter, so "Any" is not written out.
        if (metricId == null)
        {
            return "Any";
        }
        else
        {
            return metricId;
        }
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
