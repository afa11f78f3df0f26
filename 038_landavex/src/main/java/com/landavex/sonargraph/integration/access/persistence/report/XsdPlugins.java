/*
 * A wrapper whose only content is a list of XsdPlugin child elements named plugin.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdPlugins", propOrder =
{ "plugin" })
public class XsdPlugins
{
    // Null until unmarshalled or first requested through getPlugin, which then creates it and
    // returns the same live list every time after.
    protected List<XsdPlugin> plugin;

    public List<XsdPlugin> getPlugin()
    {
        if (plugin == null)
        {
            plugin = new ArrayList<>();
        }
        return this.plugin;
    }
}
