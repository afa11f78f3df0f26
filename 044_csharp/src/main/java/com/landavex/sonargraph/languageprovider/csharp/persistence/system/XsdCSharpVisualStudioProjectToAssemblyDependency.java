package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Both extra values are optional attributes, each null when absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCSharpVisualStudioProjectToAssemblyDependency")
public class XsdCSharpVisualStudioProjectToAssemblyDependency
    extends XsdCSharpGeneratedWorkspaceDependency
{
    /**
     * Same hintPath attribute as XsdCSharpModuleToAssemblyManualDependency, but declared
     * separately, so a change to one is not picked up by the other.
     */
    @XmlAttribute(name = "hintPath")
    protected String hintPath;
    /**
     * Kept as the raw attribute text; nothing here parses or checks it.
     */
    @XmlAttribute(name = "requiredTargetFramework")
    protected String requiredTargetFramework;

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

    /**
     * Gets the value of the requiredTargetFramework property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRequiredTargetFramework()
    {
        return requiredTargetFramework;
    }

    /**
     * Sets the value of the requiredTargetFramework property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRequiredTargetFramework(String value)
    {
        this.requiredTargetFramework = value;
    }
}
