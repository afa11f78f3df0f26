package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The workspace. Generic roots are always written before modules, as fixed by propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdWorkspace", propOrder =
{ "genericRoot", "module", "external", "pluginExternal", "workspaceFilter", "productionCodeFilter", "issueFilter" })
public class XsdWorkspace
{
    // Both lists are optional repeated elements named after their fields; neither is required.
    protected List<XsdRootDirectory> genericRoot;
    protected List<XsdModule> module;
    protected List<XsdExternal> external;
    protected List<XsdPluginExternal> pluginExternal;
    protected XsdFilter workspaceFilter;
    protected XsdFilter productionCodeFilter;
    protected XsdFilter issueFilter;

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

    public List<XsdExternal> getExternal()
    {
        if (external == null)
        {
            external = new ArrayList<>();
        }
        return this.external;
    }

    public List<XsdPluginExternal> getPluginExternal()
    {
        if (pluginExternal == null)
        {
            pluginExternal = new ArrayList<>();
        }
        return this.pluginExternal;
    }

    public XsdFilter getWorkspaceFilter()
    {
        return workspaceFilter;
    }

    public void setWorkspaceFilter(XsdFilter value)
    {
        this.workspaceFilter = value;
    }

    public XsdFilter getProductionCodeFilter()
    {
        return productionCodeFilter;
    }

    public void setProductionCodeFilter(XsdFilter value)
    {
        this.productionCodeFilter = value;
    }

    public XsdFilter getIssueFilter()
    {
        return issueFilter;
    }

    public void setIssueFilter(XsdFilter value)
    {
        this.issueFilter = value;
    }
}
