/*
 * Carries the catalogue of definitions that a report refers to: issue categories, metric
 * providers, metric categories, levels and ids, plus issue providers and issue types. Metric ids
 * and issue types hold ID references, which resolve only to objects within the same document. Each
 * section is a wrapper around its own list, and this class only holds the sections and exposes
 * them through plain getters and setters.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the order of the child elements on output, from issue categories first to issue
 * types last.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdExportMetaData", namespace = "http://www.vendor.example/sonargraph/core/export", propOrder =
{ "issueCategories", "metricProviders", "metricCategories", "metricLevels", "metricIds", "issueProviders", "issueTypes" })
public class XsdExportMetaData
{
    // The schema marks these five elements as required, but the setters accept null and nothing in
    // this class checks them.
    @XmlElement(required = true)
    protected XsdIssueCategories issueCategories;
    @XmlElement(required = true)
    protected XsdMetricProviders metricProviders;
    @XmlElement(required = true)
    protected XsdMetricCategories metricCategories;
    @XmlElement(required = true)
    protected XsdMetricLevels metricLevels;
    @XmlElement(required = true)
    protected XsdMetricIds metricIds;
    // Unlike the five fields above, these two are optional, so a document without them unmarshals
    // with null here and readers must check for that.
    protected XsdIssueProviders issueProviders;
    protected XsdIssueTypes issueTypes;

    public XsdIssueCategories getIssueCategories()
    {
        return issueCategories;
    }

    public void setIssueCategories(XsdIssueCategories value)
    {
        this.issueCategories = value;
    }

    public XsdMetricProviders getMetricProviders()
    {
        return metricProviders;
    }

    public void setMetricProviders(XsdMetricProviders value)
    {
        this.metricProviders = value;
    }

    public XsdMetricCategories getMetricCategories()
    {
        return metricCategories;
    }

    public void setMetricCategories(XsdMetricCategories value)
    {
        this.metricCategories = value;
    }

    public XsdMetricLevels getMetricLevels()
    {
        return metricLevels;
    }

    public void setMetricLevels(XsdMetricLevels value)
    {
        this.metricLevels = value;
    }

    public XsdMetricIds getMetricIds()
    {
        return metricIds;
    }

    public void setMetricIds(XsdMetricIds value)
    {
        this.metricIds = value;
    }

    public XsdIssueProviders getIssueProviders()
    {
        return issueProviders;
    }

    public void setIssueProviders(XsdIssueProviders value)
    {
        this.issueProviders = value;
    }

    public XsdIssueTypes getIssueTypes()
    {
        return issueTypes;
    }

    public void setIssueTypes(XsdIssueTypes value)
    {
        this.issueTypes = value;
    }
}
