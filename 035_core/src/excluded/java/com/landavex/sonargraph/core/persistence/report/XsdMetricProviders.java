package com.landavex.sonargraph.core.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, so JAXB fills provider without calling the getter and leaves it null
 * when no provider element is read. This type sits in its own namespace, not the package default.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetricProviders", namespace = "http://www.landavex.com/sonargraph/core/export", propOrder = {
    "provider"
})
public class XsdMetricProviders
{
    @XmlElement(required = true)
    protected List<XsdMetricProvider> provider;

    /**
     * Gets the value of the provider property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the provider property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProvider().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdMetricProvider }
     *
     *
     */
    public List<XsdMetricProvider> getProvider()
    {
        // Created on first access so callers can add through the returned live list. An empty list
        // writes no provider element, the same as null.
        if (provider == null)
        {
            provider = new ArrayList<XsdMetricProvider>();
        }
        return this.provider;
    }
}
