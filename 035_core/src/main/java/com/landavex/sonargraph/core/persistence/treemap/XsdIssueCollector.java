package com.landavex.sonargraph.core.persistence.treemap;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Specifies collection of issue count as value (color or size) source
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdIssueCollector", propOrder =
{ "resolutionMode", "severity" })
public class XsdIssueCollector extends XsdValueSource
{
    // Each mode is serialized as its string value. An issue collector with no modes writes no
    // child elements.
    @XmlSchemaType(name = "string")
    protected List<XsdResolutionMode> resolutionMode;
    @XmlSchemaType(name = "string")
    protected List<XsdSeverity> severity;

    /**
     * Gets the value of the resolutionMode property.
     *
     *
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the resolutionMode property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getResolutionMode().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdResolutionMode }
     *
     *
     */
    public List<XsdResolutionMode> getResolutionMode()
    {
        // The list is null when the XML holds no resolution modes. Creating it on first access
        // lets callers add to it directly and lets readers iterate without a null check.
        if (this.resolutionMode == null)
        {
            this.resolutionMode = new ArrayList<XsdResolutionMode>();
        }
        return this.resolutionMode;
    }

    /**
     * Gets the value of the severity property (live list).
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdSeverity }
     */
    public List<XsdSeverity> getSeverity()
    {
        if (this.severity == null)
        {
            this.severity = new ArrayList<XsdSeverity>();
        }
        return this.severity;
    }
}
