/*
 * JAXB binding for a dashboard metric entry with required provider and id strings, an optional
 * display name and an optional chart attribute of type XsdSingleValueChart.
 */
package com.landavex.sonargraph.core.persistence.dashboard;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <pre>
 * &lt;complexType name="xsdMetric">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="provider" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="chart" type="{}xsdSingleValueChart" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetric")
public class XsdMetric
{
    /**
     * Optional in the schema, so this is null when the attribute is absent.
     */
    @XmlAttribute(name = "name")
    protected String name;
    /**
     * Provider and id are required by the schema but are plain strings here; nothing in this class
     * checks them.
     */
    @XmlAttribute(name = "provider", required = true)
    protected String provider;
    @XmlAttribute(name = "id", required = true)
    protected String id;
    /**
     * Optional attribute; it is null when absent, and setting null leaves it out on marshalling.
     */
    @XmlAttribute(name = "chart")
    protected XsdSingleValueChart chart;

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        name = value;
    }

    public String getProvider()
    {
        return provider;
    }

    public void setProvider(String value)
    {
        provider = value;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String value)
    {
        id = value;
    }

    public XsdSingleValueChart getChart()
    {
        return chart;
    }

    public void setChart(XsdSingleValueChart value)
    {
        chart = value;
    }
}
