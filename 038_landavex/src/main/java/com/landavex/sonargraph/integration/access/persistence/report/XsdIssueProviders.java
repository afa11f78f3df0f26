/*
 * Holds the repeated issueProvider elements as one list in document order.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdIssueProviders", propOrder =
{
    "issueProvider"
})
public class XsdIssueProviders
{
    @XmlElement(required = true)
    protected List<XsdIssueProvider> issueProvider;

    public List<XsdIssueProvider> getIssueProvider()
    {
        // Created on first call so callers never see null; the live field is returned and there is
        // no setter.
        if (issueProvider == null)
        {
            issueProvider = new ArrayList<XsdIssueProvider>();
        }
        return this.issueProvider;
    }
}
