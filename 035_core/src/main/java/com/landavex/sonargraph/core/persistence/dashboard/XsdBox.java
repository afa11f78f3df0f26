/*
 * Binding for a dashboard box: required name and image name attributes plus an ordered list of
 * mixed child entries. The list holds whichever binding object matches each child element's name,
 * so systemInfo, metric, chart and the other entries stay in document order.
 */
package com.landavex.sonargraph.core.persistence.dashboard;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdBox", propOrder = { "systemInfoOrMetricOrChart" })
public class XsdBox
{
    // Each child element name maps to one Java type. On reading, JAXB adds an instance of that
    // type; on writing, the element name is chosen from the object's class. So only these eight
    // types belong in the list.
    @XmlElements({ @XmlElement(name = "systemInfo", type = XsdSystemInfo.class),
            @XmlElement(name = "metric", type = XsdMetric.class), @XmlElement(name = "chart", type = XsdChart.class),
            @XmlElement(name = "redYellowGreenChart", type = XsdRedYellowGreenChart.class),
            @XmlElement(name = "issueCounter", type = XsdIssueCounter.class),
            @XmlElement(name = "resolutionCounter", type = XsdResolutionCounter.class),
            @XmlElement(name = "separator", type = XsdSeparator.class),
            @XmlElement(name = "additionalDetails", type = XsdAdditionalDetails.class) })
    protected List<Object> systemInfoOrMetricOrChart;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "imageName", required = true)
    protected String imageName;

    public List<Object> getSystemInfoOrMetricOrChart()
    {
        // Created on first access and returned live, so callers add entries through the returned
        // list; there is no setter.
        if (systemInfoOrMetricOrChart == null)
        {
            systemInfoOrMetricOrChart = new ArrayList<>();
        }
        return this.systemInfoOrMetricOrChart;
    }

    public String getName()
    {
        return name;
    }

    public void setName(final String value)
    {
        this.name = value;
    }

    public String getImageName()
    {
        return imageName;
    }

    public void setImageName(final String value)
    {
        this.imageName = value;
    }
}
