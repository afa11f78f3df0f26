/*
 * Operation with a required name attribute and the element paths given as repeated element
 * children. It inherits the shared visibility and mode settings from
 * XsdArtifactPropertiesOperation.
 */
package com.landavex.sonargraph.core.persistence.architecturalview;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCreateArtifactFromElementsOperation", propOrder = { "element" })
public class XsdCreateArtifactFromElementsOperation extends XsdArtifactPropertiesOperation
{
    @XmlElement(required = true)
    protected List<String> element;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    // Lazy, live list. required=true describes the schema only, and nothing in this class checks
    // it, so an empty list marshals no element children.
    public List<String> getElement()
    {
        if (element == null)
        {
            element = new ArrayList<String>();
        }
        return this.element;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }
}
