/*
 * JAXB binding for one run configuration embedded in a script. It has nested parameter values and
 * the name, outputFile, exportTarget, exportFile and outputTarget attributes. During migration
 * ScriptPersistence reads only the name, the output file and the parameter values from it.
 */
package com.landavex.sonargraph.core.persistence.script;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdRunConfiguration", propOrder = { "parameterValue" })
public class XsdRunConfiguration
{
    // Mapped as repeated child elements via field access; stays null until getParameterValue or
    // unmarshalling fills it.
    protected List<XsdParameterValue> parameterValue;
    // The only required attribute. Migration combines it with the script's base name to form the
    // run configuration's file name.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "outputFile")
    protected String outputFile;
    @XmlAttribute(name = "exportTarget")
    protected String exportTarget;
    @XmlAttribute(name = "exportFile")
    protected String exportFile;
    @XmlAttribute(name = "outputTarget")
    protected String outputTarget;

    public XsdRunConfiguration()
    {
    }

    // Lazily creates the list, so callers can iterate or add without null checks; a configuration
    // without parameter values yields an empty list.
    public List<XsdParameterValue> getParameterValue()
    {
        if (parameterValue == null)
        {
            parameterValue = new ArrayList<>();
        }
        return parameterValue;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        name = value;
    }

    public String getOutputFile()
    {
        return outputFile;
    }

    public void setOutputFile(String value)
    {
        outputFile = value;
    }

    public String getExportTarget()
    {
        return exportTarget;
    }

    public void setExportTarget(String value)
    {
        exportTarget = value;
    }

    public String getExportFile()
    {
        return exportFile;
    }

    public void setExportFile(String value)
    {
        exportFile = value;
    }

    public String getOutputTarget()
    {
        return outputTarget;
    }

    public void setOutputTarget(String value)
    {
        outputTarget = value;
    }
}
