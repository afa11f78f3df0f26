/*
 * Summarises the issues of one model. Issues on elements and issues on dependencies sit in two
 * child elements, while the model name and two counts are attributes. The counts are set
 * separately and are not computed from the child elements, so whoever fills this object supplies
 * both.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdIssues", propOrder =
{
    "elementIssues",
    "depencencyIssues"
})
public class XsdIssues
{
    // Both children are optional in the mapping and may be null; propOrder writes the element
    // issues before the dependency issues.
    protected XsdElementIssues elementIssues;
    protected XsdDependencyIssues depencencyIssues;
    @XmlAttribute(name = "modelName", required = true)
    protected String modelName;
    // Both counts are primitives, so an unset count reads as 0.
    @XmlAttribute(name = "numberOfIssues", required = true)
    protected int numberOfIssues;
    @XmlAttribute(name = "numberOfUnresolvedIssues", required = true)
    protected int numberOfUnresolvedIssues;

    public XsdElementIssues getElementIssues()
    {
        return elementIssues;
    }

    public void setElementIssues(XsdElementIssues value)
    {
        this.elementIssues = value;
    }

    public XsdDependencyIssues getDepencencyIssues()
    {
        return depencencyIssues;
    }

    public void setDepencencyIssues(XsdDependencyIssues value)
    {
        this.depencencyIssues = value;
    }

    public String getModelName()
    {
        return modelName;
    }

    public void setModelName(String value)
    {
        this.modelName = value;
    }

    public int getNumberOfIssues()
    {
        return numberOfIssues;
    }

    public void setNumberOfIssues(int value)
    {
        this.numberOfIssues = value;
    }

    public int getNumberOfUnresolvedIssues()
    {
        return numberOfUnresolvedIssues;
    }

    public void setNumberOfUnresolvedIssues(int value)
    {
        this.numberOfUnresolvedIssues = value;
    }
}
