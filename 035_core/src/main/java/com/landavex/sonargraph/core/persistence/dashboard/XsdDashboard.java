/*
 * Root binding of a dashboard document: a required version attribute and a sequence of row child
 * elements.
 */
package com.landavex.sonargraph.core.persistence.dashboard;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdDashboard", propOrder = { "row" })
public class XsdDashboard
{
    protected List<XsdRow> row;
    @XmlAttribute(name = "version", required = true)
    protected String version;

    // The list is created lazily and returned live, so adding to it adds rows. An empty list
    // writes no row elements.
    public List<XsdRow> getRow()
    {
        if (row == null)
        {
            row = new ArrayList<>();
        }
        return this.row;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(final String value)
    {
        this.version = value;
    }
}
