package com.landavex.sonargraph.core.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The workspace. Generic roots are always written before modules, as fixed by propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdWorkspace", propOrder = {
    "genericRoot",
    "module"
})
public class XsdWorkspace
{
    // Both lists are optional repeated elements named after their fields; neither is required.
    protected List<XsdRootDirectory> genericRoot;
    protected List<XsdModule> module;

    /**
     * Gets the value of the genericRoot property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the genericRoot property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getGenericRoot().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdRootDirectory }
     *
     *
     */
    public List<XsdRootDirectory> getGenericRoot()
    {
        // Created on first access so callers can add through the live list. An empty list writes
        // nothing.
        if (genericRoot == null)
        {
            genericRoot = new ArrayList<XsdRootDirectory>();
        }
        return this.genericRoot;
    }

    /**
     * Gets the value of the module property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the module property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getModule().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdModule }
     *
     *
     */
    public List<XsdModule> getModule()
    {
        if (module == null)
        {
            module = new ArrayList<XsdModule>();
        }
        return this.module;
    }
}
