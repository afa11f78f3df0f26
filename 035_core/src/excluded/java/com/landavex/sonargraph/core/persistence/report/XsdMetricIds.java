/*
 * Holds the repeated metricId elements as a list of metric definitions in document order.
 */
package com.landavex.sonargraph.core.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetricIds", namespace = "http://www.vendor.example/sonargraph/core/export", propOrder =
{
    "metricId"
})
public class XsdMetricIds
{
    @XmlElement(required = true)
    protected List<XsdMetricId> metricId;

    public List<XsdMetricId> getMetricId()
    {
        // Created on first call so it is never null; there is no setter, so entries are added to
        // or removed from this live list.
        if (metricId == null)
        {
            metricId = new ArrayList<XsdMetricId>();
        }
        return this.metricId;
    }
}
