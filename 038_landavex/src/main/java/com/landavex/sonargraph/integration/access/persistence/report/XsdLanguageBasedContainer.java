/*
 * Abstract JAXB base for named containers tagged with a language and a description. Its subclasses
 * add their own mapping on top of this one. Under FIELD access the unannotated list becomes
 * repeated rootDirectory child elements, the only element named in propOrder. The two strings are
 * optional attributes.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdLanguageBasedContainer", propOrder =
{ "rootDirectory" })
public abstract class XsdLanguageBasedContainer extends XsdNamedElement
{
    // Not annotated but still bound as repeated child elements named rootDirectory; stays null
    // until JAXB fills it or getRootDirectory is first called.
    protected List<XsdRootDirectory> rootDirectory;
    @XmlAttribute(name = "description")
    protected String description;
    @XmlAttribute(name = "language")
    protected String language;

    // Creates the list on first access so callers never get null. The returned list is the stored
    // one, so adding to it changes this object, and no setter exists.
    public List<XsdRootDirectory> getRootDirectory()
    {
        if (rootDirectory == null)
        {
            rootDirectory = new ArrayList<>();
        }
        return this.rootDirectory;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    public String getLanguage()
    {
        return language;
    }

    public void setLanguage(String value)
    {
        this.language = value;
    }
}
