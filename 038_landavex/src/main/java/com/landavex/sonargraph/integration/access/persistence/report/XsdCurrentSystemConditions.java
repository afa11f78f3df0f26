/*
 * JAXB-bound holder of issue conditions followed by exclude filters; propOrder fixes that element
 * order when marshalling.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCurrentSystemConditions", propOrder =
{ "issueCondition", "exclude" })
public class XsdCurrentSystemConditions
{
    protected List<XsdIssueCondition> issueCondition;
    protected List<XsdExcludeFilter> exclude;

    // Both getters create their list lazily and return the live list, so callers add to it
    // directly instead of using setters.
    public List<XsdIssueCondition> getIssueCondition()
    {
        if (issueCondition == null)
        {
            issueCondition = new ArrayList<>();
        }
        return this.issueCondition;
    }

    public List<XsdExcludeFilter> getExclude()
    {
        if (exclude == null)
        {
            exclude = new ArrayList<>();
        }
        return this.exclude;
    }
}
