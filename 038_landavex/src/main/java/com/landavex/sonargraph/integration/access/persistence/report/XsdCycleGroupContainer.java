package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Groups the cycle issues found by one analyzer.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCycleGroupContainer", propOrder =
    { "cycleGroup" })
public class XsdCycleGroupContainer
{
    // The schema requires at least one cycle group. The field itself is still null until first
    // accessed.
    @XmlElement(required = true)
    protected List<XsdCycleIssue> cycleGroup;
    // An IDREF to the analyzer that produced these groups. On unmarshalling, it is resolved to the
    // object with the matching @XmlID. When marshalling, that object must carry an ID value.
    @XmlAttribute(name = "analyzerRef", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object analyzerRef;

    /**
     * Gets the value of the cycleGroup property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is
     * not a <CODE>set</CODE> method for the cycleGroup property.
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getCycleGroup().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdCycleIssue }
     * 
     * 
     */
    public List<XsdCycleIssue> getCycleGroup()
    {
        // Created on first access, so a container read without groups still returns an empty list.
        if (cycleGroup == null)
        {
            cycleGroup = new ArrayList<>();
        }
        return cycleGroup;
    }

    /**
     * Gets the value of the analyzerRef property.
     * 
     * @return possible object is {@link Object }
     * 
     */
    public Object getAnalyzerRef()
    {
        return analyzerRef;
    }

    /**
     * Sets the value of the analyzerRef property.
     * 
     * @param value allowed object is {@link Object }
     * 
     */
    public void setAnalyzerRef(final Object value)
    {
        analyzerRef = value;
    }

}
