package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the element sequence on marshalling; assemblyName is an attribute, so it is not
 * listed. A new element field must also go into propOrder, or building the JAXB context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCSharpProjectFileBasedModule", propOrder = {
    "csharpProjectFile",
    "moduleProfileForImport"
})
public class XsdCSharpProjectFileBasedModule
    extends XsdCSharpModule
{
    // required only marks the element as mandatory in the schema; without schema validation a
    // missing element still leaves this null.
    @XmlElement(required = true)
    protected XsdCSharpProjectFile csharpProjectFile;
    // Unannotated, but field access still maps it as an optional element named after the field;
    // null when absent.
    protected XsdProjectImportModuleProfile moduleProfileForImport;
    @XmlAttribute(name = "assemblyName")
    protected String assemblyName;

    /**
     * Gets the value of the csharpProjectFile property.
     * 
     * @return
     *     possible object is
     *     {@link XsdCSharpProjectFile }
     *     
     */
    public XsdCSharpProjectFile getCsharpProjectFile()
    {
        return csharpProjectFile;
    }

    /**
     * Sets the value of the csharpProjectFile property.
     * 
     * @param value
     *     allowed object is
     *     {@link XsdCSharpProjectFile }
     *     
     */
    public void setCsharpProjectFile(XsdCSharpProjectFile value)
    {
        this.csharpProjectFile = value;
    }

    /**
     * Gets the value of the moduleProfileForImport property.
     * 
     * @return
     *     possible object is
     *     {@link XsdProjectImportModuleProfile }
     *     
     */
    public XsdProjectImportModuleProfile getModuleProfileForImport()
    {
        return moduleProfileForImport;
    }

    /**
     * Sets the value of the moduleProfileForImport property.
     * 
     * @param value
     *     allowed object is
     *     {@link XsdProjectImportModuleProfile }
     *     
     */
    public void setModuleProfileForImport(XsdProjectImportModuleProfile value)
    {
        this.moduleProfileForImport = value;
    }

    /**
     * Gets the value of the assemblyName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAssemblyName()
    {
        return assemblyName;
    }

    /**
     * Sets the value of the assemblyName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAssemblyName(String value)
    {
        this.assemblyName = value;
    }

}
