package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wrapper for the resolution list plus a count attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdResolutions", propOrder = {
    "resolution"
})
public class XsdResolutions
{
    @XmlElement(required = true)
    protected List<XsdResolution> resolution;
    // Not derived from the list. Nothing here keeps it equal to resolution.size(), so whoever
    // fills the list must also set this. As a primitive it reads as 0 until set.
    @XmlAttribute(name = "numberOfResolutions", required = true)
    protected int numberOfResolutions;

    /**
     * Gets the value of the resolution property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the resolution property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getResolution().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdResolution }
     *
     *
     */
    public List<XsdResolution> getResolution()
    {
        // Created on first access. An empty list writes no resolution element, even though the
        // element is marked required.
        if (resolution == null)
        {
            resolution = new ArrayList<XsdResolution>();
        }
        return this.resolution;
    }

    /**
     * Gets the value of the numberOfResolutions property.
     *
     */
    public int getNumberOfResolutions()
    {
        return numberOfResolutions;
    }

    /**
     * Sets the value of the numberOfResolutions property.
     *
     */
    public void setNumberOfResolutions(int value)
    {
        this.numberOfResolutions = value;
    }
}
