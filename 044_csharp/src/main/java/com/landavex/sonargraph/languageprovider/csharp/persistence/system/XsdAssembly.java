/*
 * Describes one referenced assembly. Its name, two target framework strings and a hint path are
 * XML attributes. Its extern aliases are repeated child elements, which propOrder places as the
 * only ordered element content. The two lists and the strings are independent, and no value is
 * checked or derived here.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdAssembly", propOrder = 
{ "externAlias" })
public class XsdAssembly
{
    // This field has no annotation, so field access maps it to one externAlias element per string.
    // It stays null until getExternAlias is called or unmarshalling fills it.
    protected List<String> externAlias;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "targetFramework")
    protected String targetFramework;
    // Stored and mapped separately from targetFramework. Nothing here relates the two values, so
    // each can be set or left null on its own.
    @XmlAttribute(name = "targetFramework2")
    protected String targetFramework2;
    @XmlAttribute(name = "hintPath")
    protected String hintPath;

    // Creates the list on first use and returns it directly. Adding to the result changes this
    // assembly, which is the only way to set aliases because there is no setter.
    public List<String> getExternAlias()
    {
        if (externAlias == null)
        {
            externAlias = new ArrayList<String>();
        }
        return this.externAlias;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public String getTargetFramework()
    {
        return targetFramework;
    }

    public void setTargetFramework(String value)
    {
        this.targetFramework = value;
    }

    public String getTargetFramework2()
    {
        return targetFramework2;
    }

    public void setTargetFramework2(String value)
    {
        this.targetFramework2 = value;
    }

    public String getHintPath()
    {
        return hintPath;
    }

    public void setHintPath(String value)
    {
        this.hintPath = value;
    }
}
