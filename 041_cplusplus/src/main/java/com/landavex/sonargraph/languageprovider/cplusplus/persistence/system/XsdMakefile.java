/*
 * Describes a makefile as XML. The file path is written as a "file" attribute, while target and
 * additionalProperties become child elements in the order propOrder gives. All values are plain
 * strings with no checks.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.persistence.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMakefile", propOrder =
{ "target", "additionalProperties" })
public class XsdMakefile
{
    // A null target or additionalProperties is left out of the output, because neither field is
    // marked required.
    protected String target;
    protected String additionalProperties;

    // It is an attribute rather than an element, so it is left out of propOrder, which orders only
    // child elements.
    @XmlAttribute(name = "file")
    protected String file;

    public String getTarget()
    {
        return target;
    }

    public void setTarget(final String value)
    {
        this.target = value;
    }

    public String getAdditionalProperties()
    {
        return additionalProperties;
    }

    public void setAdditionalProperties(final String value)
    {
        this.additionalProperties = value;
    }

    public String getFile()
    {
        return file;
    }

    public void setFile(final String value)
    {
        this.file = value;
    }
}
