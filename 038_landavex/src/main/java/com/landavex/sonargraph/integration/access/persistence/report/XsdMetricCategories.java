/*
 * JAXB binding for the xsdMetricCategories complex type, whose type name carries an explicit
 * namespace. It wraps a required list of category elements that the getter creates empty on first
 * use and returns as the live list.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdMetricCategories complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetricCategories", namespace = "http://www.vendor.example/analyzer/core/export", propOrder =
{ "category" })
public class XsdMetricCategories
{
    @XmlElement(required = true)
    protected List<XsdMetricCategory> category;

    public List<XsdMetricCategory> getCategory()
    {
        if (category == null)
        {
            category = new ArrayList<>();
        }
        return this.category;
    }
}
