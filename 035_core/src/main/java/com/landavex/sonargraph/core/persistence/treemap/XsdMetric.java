package com.landavex.sonargraph.core.persistence.treemap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Specifies a metric (by provider and id) as value source.
 *
 * <pre>
 * &lt;complexType name="xsdMetric">
 *   &lt;complexContent>
 *     &lt;extension base="{}xsdValueSource">
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="provider" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetric")
public class XsdMetric extends XsdValueSource
{
    @XmlAttribute(name = "id", required = true)
    protected String id;
    @XmlAttribute(name = "provider", required = true)
    protected String provider;

    public String getId()
    {
        return this.id;
    }

    public void setId(final String value)
    {
        this.id = value;
    }

    public String getProvider()
    {
        return this.provider;
    }

    public void setProvider(final String value)
    {
        this.provider = value;
    }
}
