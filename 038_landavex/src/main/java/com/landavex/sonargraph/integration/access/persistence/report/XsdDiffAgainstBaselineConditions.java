/*
 * JAXB-bound conditions for a comparison against a baseline. It holds issue diff conditions,
 * exclude filters and metric diff conditions, written in that order as propOrder gives.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdDiffAgainstBaselineConditions", propOrder =
{ "issueDiffCondition", "exclude", "metricDiffCondition" })
public class XsdDiffAgainstBaselineConditions
{
    protected List<XsdIssueDiffCondition> issueDiffCondition;
    protected List<XsdExcludeFilter> exclude;
    protected List<XsdMetricDiffCondition> metricDiffCondition;

    // Each getter creates its list on first use and returns the live list, which is how entries
    // are added since there are no setters.
    public List<XsdIssueDiffCondition> getIssueDiffCondition()
    {
        if (issueDiffCondition == null)
        {
            issueDiffCondition = new ArrayList<>();
        }
        return this.issueDiffCondition;
    }

    public List<XsdExcludeFilter> getExclude()
    {
        if (exclude == null)
        {
            exclude = new ArrayList<>();
        }
        return this.exclude;
    }

    public List<XsdMetricDiffCondition> getMetricDiffCondition()
    {
        if (metricDiffCondition == null)
        {
            metricDiffCondition = new ArrayList<>();
        }
        return this.metricDiffCondition;
    }
}
