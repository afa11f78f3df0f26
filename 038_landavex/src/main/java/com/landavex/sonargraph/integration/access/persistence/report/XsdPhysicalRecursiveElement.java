/*
 * A named physical element with an optional relative directory path, a locationOnly flag and an
 * optional ID reference to another element in the same document. Each is bound as an attribute
 * straight to its field.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdPhysicalRecursiveElement")
public class XsdPhysicalRecursiveElement extends XsdNamedElement
{
    @XmlAttribute(name = "relativeDirectoryPath")
    protected String relativeDirectoryPath;
    /**
     * Primitive boolean, so an element without this attribute reads as false.
     */
    @XmlAttribute(name = "locationOnly")
    protected boolean locationOnly;
    /**
     * Optional IDREF: null when the attribute is absent, otherwise resolved to the document object
     * with the matching XmlID. Typed as Object, so callers must cast.
     */
    @XmlAttribute(name = "originalLocation")
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object originalLocation;

    public String getRelativeDirectoryPath()
    {
        return relativeDirectoryPath;
    }

    public void setRelativeDirectoryPath(String value)
    {
        this.relativeDirectoryPath = value;
    }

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
