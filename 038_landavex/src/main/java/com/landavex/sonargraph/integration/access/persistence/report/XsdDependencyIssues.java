package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Container element holding the dependency issues.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdDependencyIssues", propOrder =
    { "issue" })
public class XsdDependencyIssues
{
    // Each entry is written as an element named after this field. The list stays null until
    // getIssue is first called.
    protected List<XsdDependencyIssue> issue;

    /**
     * Gets the value of the issue property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is
     * not a <CODE>set</CODE> method for the issue property.
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getIssue().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdDependencyIssue }
     * 
     * 
     */
    public List<XsdDependencyIssue> getIssue()
    {
        if (issue == null)
        {
            issue = new ArrayList<>();
        }
        return issue;
    }

}
