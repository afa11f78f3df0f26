package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the order of the child elements: plain issues first, then duplicates, then cycle
 * groups. Reordering it changes the XML that is produced.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdElementIssues", propOrder =
{ "issue", "duplicate", "cycleGroups", "thresholdViolation" })
public class XsdElementIssues
{
    // Each list is written as repeated elements named after its field. All three lists are null
    // until their getter is first called.
    protected List<XsdSimpleElementIssue> issue;
    protected List<XsdDuplicateBlockIssue> duplicate;
    protected List<XsdCycleGroupContainer> cycleGroups;
    protected List<XsdMetricThresholdViolationIssue> thresholdViolation;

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
     * {@link XsdSimpleElementIssue }
     * 
     * 
     */
    public List<XsdSimpleElementIssue> getIssue()
    {
        if (issue == null)
        {
            issue = new ArrayList<>();
        }
        return issue;
    }

    /**
     * Gets the value of the duplicate property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is
     * not a <CODE>set</CODE> method for the duplicate property.
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getDuplicate().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdDuplicateBlockIssue }
     * 
     * 
     */
    public List<XsdDuplicateBlockIssue> getDuplicate()
    {
        // Created on first access, so reading a document without duplicates still returns an empty
        // list.
        if (duplicate == null)
        {
            duplicate = new ArrayList<>();
        }
        return duplicate;
    }

    /**
     * Gets the value of the cycleGroups property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is
     * not a <CODE>set</CODE> method for the cycleGroups property.
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getCycleGroups().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdCycleGroupContainer }
     * 
     * 
     */
    public List<XsdCycleGroupContainer> getCycleGroups()
    {
        // Created on first access, so reading a document without cycle groups still returns an
        // empty list.
        if (cycleGroups == null)
        {
            cycleGroups = new ArrayList<>();
        }
        return cycleGroups;
    }

    public List<XsdMetricThresholdViolationIssue> getThresholdViolation()
    {
        if (thresholdViolation == null)
        {
            thresholdViolation = new ArrayList<>();
        }
        return this.thresholdViolation;
    }
}
