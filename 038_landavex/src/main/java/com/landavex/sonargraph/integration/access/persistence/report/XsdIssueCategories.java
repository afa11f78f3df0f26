/*
 * Binds the list of issue categories: the repeated category element maps to a Java list in
 * document order.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdIssueCategories", namespace = "http://www.vendor.example/sonargraph/core/export", propOrder =
{
    "category"
})
public class XsdIssueCategories
{
    @XmlElement(required = true)
    protected List<XsdIssueCategory> category;

    public List<XsdIssueCategory> getCategory()
    {
        // Created on first call so it is never null; callers change the categories through this
        // returned field, since there is no setter.
        if (category == null)
        {
            category = new ArrayList<XsdIssueCategory>();
        }
        return this.category;
    }
}
