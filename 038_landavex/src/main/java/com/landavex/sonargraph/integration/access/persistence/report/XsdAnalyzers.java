package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Container element holding the analyzer entries.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdAnalyzers", propOrder =
    { "analyzer" })
public class XsdAnalyzers
{
    // Without an element annotation, each entry is written as an element named after this field.
    // The list stays null until getAnalyzer is first called.
    protected List<XsdAnalyzer> analyzer;

    /**
     * Gets the value of the analyzer property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is
     * not a <CODE>set</CODE> method for the analyzer property.
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getAnalyzer().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdAnalyzer }
     * 
     * 
     */
    public List<XsdAnalyzer> getAnalyzer()
    {
        // Created on first access, so callers cannot tell an absent list from an empty one.
        if (analyzer == null)
        {
            analyzer = new ArrayList<>();
        }
        return analyzer;
    }

}
