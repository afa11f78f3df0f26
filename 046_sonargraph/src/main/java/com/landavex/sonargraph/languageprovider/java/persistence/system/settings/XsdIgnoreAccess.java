/*
 * Binds the xsdIgnoreAccess XML type with JAXB through field access and maps one required name
 * attribute. The @XmlSeeAlso list brings the type, method and field subclasses into any JAXB
 * context built from this class.
 */
package com.landavex.sonargraph.languageprovider.java.persistence.system.settings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * XSD ignore access element
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdIgnoreAccess")
@XmlSeeAlso(
    { XsdIgnoreTypeAccess.class, XsdIgnoreMethodAccess.class, XsdIgnoreFieldAccess.class })
public class XsdIgnoreAccess
{
    @XmlAttribute(name = "name", required = true)
    protected String name;

    public String getName()
    {
        return name;
    }

    public void setName(final String value)
    {
        this.name = value;
    }
}
