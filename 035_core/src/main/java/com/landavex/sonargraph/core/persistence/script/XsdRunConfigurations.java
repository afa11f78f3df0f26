/*
 * JAXB binding for the container of run configurations embedded in a script; ScriptPersistence
 * migrates each entry to a separate file.
 */
package com.landavex.sonargraph.core.persistence.script;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdRunConfigurations", propOrder = { "runConfiguration" })
public class XsdRunConfigurations
{
    protected List<XsdRunConfiguration> runConfiguration;

    public XsdRunConfigurations()
    {
    }

    // Creates the list on first access, so an empty container yields an empty list rather than
    // null.
    public List<XsdRunConfiguration> getRunConfiguration()
    {
        if (runConfiguration == null)
        {
            runConfiguration = new ArrayList<>();
        }
        return runConfiguration;
    }
}
