/*
 * JAXB-bound filter with include and then exclude wildcard pattern lists. It also carries optional
 * description, information and counts of included and excluded elements as attributes.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdFilter", propOrder =
{ "include", "exclude" })
public class XsdFilter
{
    // Each field stays null until its getter first runs, which creates the list and returns it
    // live for callers to add patterns.
    protected List<XsdWildcardPattern> include;
    protected List<XsdWildcardPattern> exclude;
    // Description and information are optional and stay null when absent.
    @XmlAttribute(name = "description")
    protected String description;
    @XmlAttribute(name = "information")
    protected String information;
    // The counts are primitives, so a missing attribute reads as 0; they are only stored here,
    // never computed from the pattern lists.
    @XmlAttribute(name = "numberOfIncludedElements")
    protected int numberOfIncludedElements;
    @XmlAttribute(name = "numberOfExcludedElements")
    protected int numberOfExcludedElements;

    public List<XsdWildcardPattern> getInclude()
    {
        if (include == null)
        {
            include = new ArrayList<>();
        }
        return this.include;
    }

    public List<XsdWildcardPattern> getExclude()
    {
        if (exclude == null)
        {
            exclude = new ArrayList<>();
        }
        return this.exclude;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    public String getInformation()
    {
        return information;
    }

    public void setInformation(String value)
    {
        this.information = value;
    }

    public int getNumberOfIncludedElements()
    {
        return numberOfIncludedElements;
    }

    public void setNumberOfIncludedElements(int value)
    {
        this.numberOfIncludedElements = value;
    }

    public int getNumberOfExcludedElements()
    {
        return numberOfExcludedElements;
    }

    public void setNumberOfExcludedElements(int value)
    {
        this.numberOfExcludedElements = value;
    }
}
