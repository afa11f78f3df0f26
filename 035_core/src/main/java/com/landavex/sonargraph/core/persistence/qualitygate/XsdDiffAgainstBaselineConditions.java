package com.landavex.sonargraph.core.persistence.qualitygate;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * List of conditions that compare with another snapshot
 * 
 * 
 * <p>Java class for xsdDiffAgainstBaselineConditions complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="xsdDiffAgainstBaselineConditions">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}issueDiffCondition" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}exclude" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}metricDiffCondition" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdDiffAgainstBaselineConditions", propOrder = { "issueDiffCondition", "exclude", "metricDiffCondition" })
public class XsdDiffAgainstBaselineConditions
{
    // propOrder fixes the written order: issue diff conditions, then excludes, then metric diff
    // conditions, matching the schema sequence. The field names double as element names.
    protected List<XsdIssueDiffCondition> issueDiffCondition;
    protected List<XsdExcludeFilter> exclude;
    protected List<XsdMetricDiffCondition> metricDiffCondition;

    /**
     * Gets the value of the issueDiffCondition property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the issueDiffCondition property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getIssueDiffCondition().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdIssueDiffCondition }
     * 
     * 
     */
    public List<XsdIssueDiffCondition> getIssueDiffCondition()
    {
        // Never returns null. An empty list is created and stored on first call, so the same
        // instance comes back each time and changes to it are marshalled.
        if (issueDiffCondition == null)
        {
            issueDiffCondition = new ArrayList<XsdIssueDiffCondition>();
        }
        return this.issueDiffCondition;
    }

    /**
     * Gets the value of the exclude property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the exclude property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getExclude().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdExcludeFilter }
     * 
     * 
     */
    public List<XsdExcludeFilter> getExclude()
    {
        // Excludes here are stored separately from those of the current-system section, even
        // though both use XsdExcludeFilter.
        if (exclude == null)
        {
            exclude = new ArrayList<XsdExcludeFilter>();
        }
        return this.exclude;
    }

    /**
     * Gets the value of the metricDiffCondition property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the metricDiffCondition property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMetricDiffCondition().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdMetricDiffCondition }
     * 
     * 
     */
    public List<XsdMetricDiffCondition> getMetricDiffCondition()
    {
        // Created the same way. Metric diff conditions do not extend XsdAbstractCondition, so they
        // carry no issue type, severity or resolution.
        if (metricDiffCondition == null)
        {
            metricDiffCondition = new ArrayList<XsdMetricDiffCondition>();
        }
        return this.metricDiffCondition;
    }

}
