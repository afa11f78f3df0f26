/*
 * Binds the XML list of metric categories: one repeated category element maps to a Java list that
 * callers fill or read in document order.
 */
package com.landavex.sonargraph.core.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetricCategories", namespace = "http://www.vendor.example/sonargraph/core/export", propOrder =
{
    "category"
})
public class XsdMetricCategories
{
    @XmlElement(required = true)
    protected List<XsdMetricCategory> category;

    public List<XsdMetricCategory> getCategory()
    {
        // Created on first call so callers never get null; the returned list is the field itself,
        // so entries added to it are the ones that get marshalled.
        if (category == null)
        {
            category = new ArrayList<XsdMetricCategory>();
        }
        return this.category;
    }
}
