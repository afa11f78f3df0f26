/*
 * Holds a C++ module built from a makefile, as bound to XML by JAXB. It adds a required makefile
 * reference and an optional compiler-options string to the inherited module content, written in
 * that order.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.persistence.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With field access, JAXB reads and writes the protected fields directly, so the setters are not
 * called during unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCppMakefileModule", propOrder =
{ "makefile", "additionalCompilerOptions" })
public class XsdCppMakefileModule extends XsdCppModule
{
    @XmlElement(required = true)
    protected XsdMakefile makefile;
    // Has no annotation, so it maps to an optional element with the field's name; a null value
    // leaves it out.
    protected String additionalCompilerOptions;

    public XsdMakefile getMakefile()
    {
        return makefile;
    }

    public void setMakefile(final XsdMakefile value)
    {
        this.makefile = value;
    }

    public String getAdditionalCompilerOptions()
    {
        return additionalCompilerOptions;
    }

    public void setAdditionalCompilerOptions(final String value)
    {
        this.additionalCompilerOptions = value;
    }
}
