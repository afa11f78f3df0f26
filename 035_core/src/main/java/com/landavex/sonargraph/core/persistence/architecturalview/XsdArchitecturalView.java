/*
 * JAXB-bound content of an architectural view file, which ObjectFactory wraps as the
 * architecturalView element. With field access the fields themselves are marshalled: description
 * and the operation list as child elements in that order, then the version, structureMode and
 * basedOn attributes.
 */
package com.landavex.sonargraph.core.persistence.architecturalview;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdArchitecturalView", propOrder = { "description", "operation" })
public class XsdArchitecturalView
{
    protected String description;
    // Holds XsdOperation subtypes, told apart in XML by xsi:type, the names the session migration
    // rewrites.
    protected List<XsdOperation> operation;
    @XmlAttribute(name = "version", required = true)
    protected String version;
    @XmlAttribute(name = "structureMode", required = true)
    protected XsdStructureMode structureMode;
    @XmlAttribute(name = "basedOn")
    protected String basedOn;

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    // Creates the list lazily and returns the live list itself. There is no setter, so callers add
    // operations through it. Until the first call the field stays null and no operation elements
    // are marshalled.
    public List<XsdOperation> getOperation()
    {
        if (operation == null)
        {
            operation = new ArrayList<XsdOperation>();
        }
        return this.operation;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String value)
    {
        this.version = value;
    }

    public XsdStructureMode getStructureMode()
    {
        return structureMode;
    }

    public void setStructureMode(XsdStructureMode value)
    {
        this.structureMode = value;
    }

    public String getBasedOn()
    {
        return basedOn;
    }

    public void setBasedOn(String value)
    {
        this.basedOn = value;
    }
}
