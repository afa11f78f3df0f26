/*
 * Holds the ignore-access settings as three lists that JAXB binds through their fields and writes
 * in the order type, method, field. Each getter creates its list on first use and returns that
 * live list, so entries are added to it directly; there are no setters.
 */
package com.landavex.sonargraph.languageprovider.java.persistence.system.settings;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 *  XSD IgnoreAccess element
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdIgnoreAccessConfiguration", propOrder =
    { "type", "method", "field" })
public class XsdIgnoreAccessConfiguration
{
    protected List<XsdIgnoreTypeAccess> type;
    protected List<XsdIgnoreMethodAccess> method;
    protected List<XsdIgnoreFieldAccess> field;

    public List<XsdIgnoreTypeAccess> getType()
    {
        // A null list means nothing has been unmarshalled or added yet.
        if (type == null)
        {
            type = new ArrayList<>();
        }
        return type;
    }

    public List<XsdIgnoreMethodAccess> getMethod()
    {
        if (method == null)
        {
            method = new ArrayList<>();
        }
        return method;
    }

    public List<XsdIgnoreFieldAccess> getField()
    {
        if (field == null)
        {
            field = new ArrayList<>();
        }
        return field;
    }
}
