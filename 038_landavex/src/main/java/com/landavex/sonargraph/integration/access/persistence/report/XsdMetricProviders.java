/*
 * JAXB binding for the xsdMetricProviders complex type, whose type name carries an explicit
 * namespace. It holds a required list of provider elements, created lazily by the getter and
 * returned as the live list for reading or adding.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdMetricProviders complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetricProviders", namespace = "http://www.vendor.example/analyzer/core/export", propOrder =
{ "provider" })
public class XsdMetricProviders
{
    @XmlElement(required = true)
    protected List<XsdMetricProvider> provider;

    public List<XsdMetricProvider> getProvider()
    {
        if (provider == null)
        {
            provider = new ArrayList<>();
        }
        return this.provider;
    }
}
