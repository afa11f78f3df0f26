/*
 * JAXB binding for the xsdMetricIds complex type, whose type name carries an explicit namespace.
 * It wraps a required list of metricId elements, each an XsdMetricId, and the getter creates that
 * list on first use and returns it live.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdMetricIds complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetricIds", namespace = "http://www.vendor.example/analyzer/core/export", propOrder =
{ "metricId" })
public class XsdMetricIds
{
    @XmlElement(required = true)
    protected List<XsdMetricId> metricId;

    public List<XsdMetricId> getMetricId()
    {
        if (metricId == null)
        {
            metricId = new ArrayList<>();
        }
        return this.metricId;
    }
}
