/*
 * Maps an entry of the root directory's sourceElement list to XML by field, adding to the
 * inherited named-element attributes an optional locationOnly flag and an originalLocation
 * reference.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdSourceFile")
public class XsdSourceFile extends XsdNamedElement
{
    /**
     * A primitive boolean, so a missing attribute reads back as false.
     */
    @XmlAttribute(name = "locationOnly")
    protected boolean locationOnly;
    /**
     * JAXB resolves this IDREF to the object carrying the matching XmlID, so the getter returns
     * that object rather than the ID string.
     */
    @XmlAttribute(name = "originalLocation")
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object originalLocation;

    public boolean isLocationOnly()
    {
        return locationOnly;
    }

    public void setLocationOnly(boolean value)
    {
        this.locationOnly = value;
    }

    public Object getOriginalLocation()
    {
        return originalLocation;
    }

    public void setOriginalLocation(Object value)
    {
        this.originalLocation = value;
    }
}
