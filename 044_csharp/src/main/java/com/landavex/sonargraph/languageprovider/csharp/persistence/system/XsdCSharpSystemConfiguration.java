package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import com.landavex.sonargraph.core.persistence.system.XsdAbstractSystemExtension;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A subclass such as XsdManualModuleProfile may be stored in systemProfile; JAXB then marshals it
 * with an xsi:type attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCSharpSystemConfiguration", propOrder = {
    "systemProfile"
})
public class XsdCSharpSystemConfiguration
    extends XsdAbstractSystemExtension
{
    // Required only in the schema; unmarshalling without validation can still leave it null.
    @XmlElement(required = true)
    protected XsdManualProfile systemProfile;

    /**
     * Gets the value of the systemProfile property.
     * 
     * @return
     *     possible object is
     *     {@link XsdManualProfile }
     *     
     */
    public XsdManualProfile getSystemProfile()
    {
        return systemProfile;
    }

    /**
     * Sets the value of the systemProfile property.
     * 
     * @param value
     *     allowed object is
     *     {@link XsdManualProfile }
     *     
     */
    public void setSystemProfile(XsdManualProfile value)
    {
        this.systemProfile = value;
    }

}
