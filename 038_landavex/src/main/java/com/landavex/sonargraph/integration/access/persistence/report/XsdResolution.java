package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * One resolution entry. All its data sits in attributes, so there is no child element order to
 * keep.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdResolution", propOrder =
{ "matching", "elementPattern", "dependencyPattern" })
public class XsdResolution
{
    @XmlAttribute(name = "type", required = true)
    protected String type;
    /**
     * Kept as a plain string; nothing here checks it against allowed priority values.
     */
    @XmlAttribute(name = "prio", required = true)
    protected String prio;
    @XmlAttribute(name = "fqName", required = true)
    protected String fqName;
    /**
     * Written as one space-separated IDREFS attribute. Each entry must be an object with an XmlID
     * property, and on read each ID is resolved to that object.
     */
    @XmlAttribute(name = "issueIds")
    @XmlIDREF
    @XmlSchemaType(name = "IDREFS")
    protected List<Object> issueIds;
    @XmlAttribute(name = "description")
    protected String description;
    @XmlAttribute(name = "information")
    protected String information;
    @XmlAttribute(name = "assignee")
    protected String assignee;
    /**
     * Required in the schema only; a null date is simply left out when writing.
     */
    @XmlAttribute(name = "date", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar date;
    /**
     * These flags are primitives. They read as false until set, and they are always written, even
     * when false.
     */
    @XmlAttribute(name = "isApplicable", required = true)
    protected boolean isApplicable;
    @XmlAttribute(name = "isTask", required = true)
    protected boolean isTask;
    @XmlAttribute(name = "isRefactoring", required = true)
    protected boolean isRefactoring;
    /**
     * Boxed so the attribute can be absent; the getter reports absence as -1.
     */
    @XmlAttribute(name = "numberOfAffectedParserDependencies")
    protected Integer numberOfAffectedParserDependencies;
    @XmlAttribute(name = "debugInfo")
    protected String debugInfo;
    protected XsdMatching matching;
    protected List<XsdElementPattern> elementPattern;
    protected List<XsdDependencyPattern> dependencyPattern;
    @XmlAttribute(name = "matchingElementsCount")
    protected int matchingElementsCount;
    @XmlAttribute(name = "descriptor")
    protected String descriptor;

    /**
     * Gets the value of the type property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getType()
    {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setType(String value)
    {
        this.type = value;
    }

    /**
     * Gets the value of the prio property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPrio()
    {
        return prio;
    }

    /**
     * Sets the value of the prio property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPrio(String value)
    {
        this.prio = value;
    }

    /**
     * Gets the value of the fqName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getFqName()
    {
        return fqName;
    }

    /**
     * Sets the value of the fqName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setFqName(String value)
    {
        this.fqName = value;
    }

    /**
     * Gets the value of the issueIds property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the issueIds property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getIssueIds().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Object }
     *
     *
     */
    public List<Object> getIssueIds()
    {
        // Created on first access. Adding to this live list changes what will be written.
        if (issueIds == null)
        {
            issueIds = new ArrayList<Object>();
        }
        return this.issueIds;
    }

    /**
     * Gets the value of the description property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDescription(String value)
    {
        this.description = value;
    }

    /**
     * Gets the value of the information property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getInformation()
    {
        return information;
    }

    /**
     * Sets the value of the information property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setInformation(String value)
    {
        this.information = value;
    }

    /**
     * Gets the value of the assignee property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAssignee()
    {
        return assignee;
    }

    /**
     * Sets the value of the assignee property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAssignee(String value)
    {
        this.assignee = value;
    }

    /**
     * Gets the value of the date property.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getDate()
    {
        return date;
    }

    /**
     * Sets the value of the date property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setDate(XMLGregorianCalendar value)
    {
        this.date = value;
    }

    /**
     * Gets the value of the isApplicable property.
     *
     */
    public boolean isIsApplicable()
    {
        return isApplicable;
    }

    /**
     * Sets the value of the isApplicable property.
     *
     */
    public void setApplicable(boolean value)
    {
        this.isApplicable = value;
    }

    /**
     * Gets the value of the isTask property.
     *
     */
    public boolean isIsTask()
    {
        return isTask;
    }

    /**
     * Sets the value of the isTask property.
     *
     */
    public void setTask(boolean value)
    {
        this.isTask = value;
    }

    /**
     * Gets the value of the isRefactoring property.
     *
     */
    public boolean isIsRefactoring()
    {
        return isRefactoring;
    }

    /**
     * Sets the value of the isRefactoring property.
     *
     */
    public void setRefactoring(boolean value)
    {
        this.isRefactoring = value;
    }

    /**
     * Gets the value of the numberOfAffectedParserDependencies property.
     *
     */
    public int getNumberOfAffectedParserDependencies()
    {
        // A missing count reads as -1, so a negative result means the attribute was absent or was
        // set to a negative number.
        if (numberOfAffectedParserDependencies == null)
        {
            return -1;
        }
        else
        {
            return numberOfAffectedParserDependencies;
        }
    }

    /**
     * Sets the value of the numberOfAffectedParserDependencies property.
     *
     */
    public void setNumberOfAffectedParserDependencies(Integer value)
    {
        // Passing null removes the attribute on the next write.
        this.numberOfAffectedParserDependencies = value;
    }

    /**
     * Gets the value of the debugInfo property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDebugInfo()
    {
        return debugInfo;
    }

    /**
     * Sets the value of the debugInfo property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDebugInfo(String value)
    {
        this.debugInfo = value;
    }

    public XsdMatching getMatching()
    {
        return matching;
    }

    public void setMatching(XsdMatching value)
    {
        this.matching = value;
    }

    public List<XsdElementPattern> getElementPattern()
    {
        if (elementPattern == null)
        {
            elementPattern = new ArrayList<>();
        }
        return this.elementPattern;
    }

    public List<XsdDependencyPattern> getDependencyPattern()
    {
        if (dependencyPattern == null)
        {
            dependencyPattern = new ArrayList<>();
        }
        return this.dependencyPattern;
    }

    public int getMatchingElementsCount()
    {
        return matchingElementsCount;
    }

    public void setMatchingElementsCount(int value)
    {
        this.matchingElementsCount = value;
    }

    public String getDescriptor()
    {
        return descriptor;
    }

    public void setDescriptor(String value)
    {
        this.descriptor = value;
    }
}
