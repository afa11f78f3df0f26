/*
 * Wraps the repeated feature elements in one list kept in document order.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdFeatures", propOrder =
{
    "feature"
})
public class XsdFeatures
{
    protected List<XsdFeature> feature;

    // Created on first call so callers can add without a null check; the live field is returned.
    public List<XsdFeature> getFeature()
    {
        if (feature == null)
        {
            feature = new ArrayList<XsdFeature>();
        }
        return feature;
    }
}
