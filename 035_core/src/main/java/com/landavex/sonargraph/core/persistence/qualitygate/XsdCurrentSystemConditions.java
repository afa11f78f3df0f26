package com.landavex.sonargraph.core.persistence.qualitygate;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * List of conditions that can be checked without comparing with other snapshots
 * 
 * 
 * <p>Java class for xsdCurrentSystemConditions complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="xsdCurrentSystemConditions">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}issueCondition" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}exclude" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCurrentSystemConditions", propOrder = { "issueCondition", "exclude" })
public class XsdCurrentSystemConditions
{
    // The field names are the element names and appear in propOrder, so renaming one changes the
    // XML and must be mirrored there. Conditions are written before excludes.
    protected List<XsdIssueCondition> issueCondition;
    protected List<XsdExcludeFilter> exclude;

    /**
     * Gets the value of the issueCondition property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the issueCondition property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getIssueCondition().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdIssueCondition }
     * 
     * 
     */
    public List<XsdIssueCondition> getIssueCondition()
    {
        // Created on first call, so an absent element yields an empty list rather than null. The
        // stored list is returned, so callers add to it directly.
        if (issueCondition == null)
        {
            issueCondition = new ArrayList<XsdIssueCondition>();
        }
        return this.issueCondition;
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
        // Created the same way. These excludes are kept apart from those under
        // XsdDiffAgainstBaselineConditions.
        if (exclude == null)
        {
            exclude = new ArrayList<XsdExcludeFilter>();
        }
        return this.exclude;
    }

}
