package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * XmlSeeAlso registers XsdManualModuleProfile with the JAXB context, so fields typed
 * XsdManualProfile can hold it and read it back.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdManualProfile", propOrder = {
    "assemblies"
})
@XmlSeeAlso({
    XsdManualModuleProfile.class
})
public class XsdManualProfile
    extends XsdProfile
{
    // Optional element; null when absent, and a null value is simply omitted on marshalling.
    protected XsdAssemblies assemblies;

    /**
     * Gets the value of the assemblies property.
     * 
     * @return
     *     possible object is
     *     {@link XsdAssemblies }
     *     
     */
    public XsdAssemblies getAssemblies()
    {
        return assemblies;
    }

    /**
     * Sets the value of the assemblies property.
     * 
     * @param value
     *     allowed object is
     *     {@link XsdAssemblies }
     *     
     */
    public void setAssemblies(XsdAssemblies value)
    {
        this.assemblies = value;
    }

}
