package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB reads and writes hintPath directly, so logic added to the accessors
 * below never reaches the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCSharpModuleToAssemblyManualDependency")
public class XsdCSharpModuleToAssemblyManualDependency
    extends XsdCSharpGeneratedWorkspaceDependency
{
    @XmlAttribute(name = "hintPath")
    protected String hintPath;

    /**
     * Gets the value of the hintPath property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHintPath()
    {
        // Null when the hintPath attribute is absent.
        return hintPath;
    }

    /**
     * Sets the value of the hintPath property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHintPath(String value)
    {
        this.hintPath = value;
    }

}
