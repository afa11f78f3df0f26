/*
 * JAXB binding for the xsdMetricThresholds complex type, wrapping a required list of threshold
 * elements. The getter creates the list on first use and returns it live, so thresholds are added
 * through it.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdMetricThresholds complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetricThresholds", propOrder =
{ "threshold" })
public class XsdMetricThresholds
{
    @XmlElement(required = true)
    protected List<XsdMetricThreshold> threshold;

    public List<XsdMetricThreshold> getThreshold()
    {
        if (threshold == null)
        {
            threshold = new ArrayList<>();
        }
        return this.threshold;
    }
}
