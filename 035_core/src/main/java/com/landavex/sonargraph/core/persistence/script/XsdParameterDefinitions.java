/*
 * JAXB binding for the list of parameter definitions inside a script, read and written field by
 * field in the order given by propOrder.
 */
package com.landavex.sonargraph.core.persistence.script;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdParameterDefinitions", propOrder = { "parameterDefinition" })
public class XsdParameterDefinitions
{
    protected List<XsdParameterDefinition> parameterDefinition;

    public XsdParameterDefinitions()
    {
    }

    // Creates the list on first access, so this never returns null. Callers add to the returned
    // list directly, as convertPojoToXml does.
    public List<XsdParameterDefinition> getParameterDefinition()
    {
        if (parameterDefinition == null)
        {
            parameterDefinition = new ArrayList<>();
        }
        return this.parameterDefinition;
    }
}
