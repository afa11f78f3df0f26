/*
 * Binds the list of metric levels: the repeated level element maps to a Java list kept in document
 * order.
 */
package com.landavex.sonargraph.core.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetricLevels", namespace = "http://www.vendor.example/sonargraph/core/export", propOrder =
{
    "level"
})
public class XsdMetricLevels
{
    @XmlElement(required = true)
    protected List<XsdMetricLevel> level;

    public List<XsdMetricLevel> getLevel()
    {
        // Created on first call so callers can add levels without a null check; the field itself
        // is returned.
        if (level == null)
        {
            level = new ArrayList<XsdMetricLevel>();
        }
        return this.level;
    }
}
