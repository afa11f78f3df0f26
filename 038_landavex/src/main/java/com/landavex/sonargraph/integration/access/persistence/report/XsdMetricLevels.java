/*
 * JAXB binding for the xsdMetricLevels complex type, whose type name carries an explicit
 * namespace. It wraps a required list of level elements that the getter creates empty on first use
 * and returns live.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdMetricLevels complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetricLevels", namespace = "http://www.vendor.example/analyzer/core/export", propOrder =
{ "level" })
public class XsdMetricLevels
{
    @XmlElement(required = true)
    protected List<XsdMetricLevel> level;

    public List<XsdMetricLevel> getLevel()
    {
        if (level == null)
        {
            level = new ArrayList<>();
        }
        return this.level;
    }
}
