/*
 * Groups the metric values recorded for one level: levelRef points to the level by its XML ID, and
 * metric holds the values in document order.
 */
package com.landavex.sonargraph.core.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetricLevelValues", propOrder =
{
    "metric"
})
public class XsdMetricLevelValues
{
    // Maps to repeated elements named metric; it may be empty, and the getter creates it on first
    // use.
    protected List<XsdMetricValue> metric;
    // Resolved to the referenced object on unmarshalling; marshalling needs that object to expose
    // an XML ID.
    @XmlAttribute(name = "levelRef", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object levelRef;

    public List<XsdMetricValue> getMetric()
    {
        if (metric == null)
        {
            metric = new ArrayList<XsdMetricValue>();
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
