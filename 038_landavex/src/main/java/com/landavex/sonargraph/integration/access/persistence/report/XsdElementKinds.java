package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Container element holding the element kinds.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdElementKinds", propOrder =
    { "elementKind" })
public class XsdElementKinds
{
    // Each entry is written as an element named after this field. The list stays null until
    // getElementKind is first called.
    protected List<XsdElementKind> elementKind;

    /**
     * Gets the value of the elementKind property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is
     * not a <CODE>set</CODE> method for the elementKind property.
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getElementKind().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdElementKind }
     * 
     * 
     */
    public List<XsdElementKind> getElementKind()
    {
        // Created on first access, so callers cannot tell an absent list from an empty one.
        if (elementKind == null)
        {
            elementKind = new ArrayList<>();
        }
        return elementKind;
    }

}
