/*
 * Holds the repeated issueType elements as one list in document order.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdIssueTypes", propOrder =
{
    "issueType"
})
public class XsdIssueTypes
{
    @XmlElement(required = true)
    protected List<XsdIssueType> issueType;

    public List<XsdIssueType> getIssueType()
    {
        // Created on first call so it is never null; entries are added to this live list because
        // there is no setter.
        if (issueType == null)
        {
            issueType = new ArrayList<XsdIssueType>();
        }
        return this.issueType;
    }
}
