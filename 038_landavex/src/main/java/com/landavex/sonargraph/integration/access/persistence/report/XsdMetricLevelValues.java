/*
 * JAXB binding for the xsdMetricLevelValues complex type, which groups the metric values for one
 * level. The level is given by an IDREF, and the values sit in a list the getter creates on first
 * use.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdMetricLevelValues complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetricLevelValues", propOrder =
{ "metric" })
public class XsdMetricLevelValues
{
    // Has no @XmlElement, so it is an optional repeated element named metric. An empty list
    // marshals to no metric elements.
    protected List<XsdMetricValue> metric;
    // Resolved at unmarshal time to the object whose XML ID matches the attribute text.
    @XmlAttribute(name = "levelRef", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object levelRef;

    public List<XsdMetricValue> getMetric()
    {
        if (metric == null)
        {
            metric = new ArrayList<>();
        }
        return this.metric;
    }

    public Object getLevelRef()
    {
        return levelRef;
    }

    public void setLevelRef(Object value)
    {
        this.levelRef = value;
    }
}
