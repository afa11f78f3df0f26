package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdProjectImportModuleProfile complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="xsdProjectImportModuleProfile">
 *   &lt;complexContent>
 *     &lt;extension base="xsdProfile">
 *       &lt;attribute name="targetFrameworkProfile" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdProjectImportModuleProfile")
public class XsdProjectImportModuleProfile extends XsdProfile
{

    /**
     * Optional attribute, so null when absent. It is passed unchanged to the project-import module
     * profile.
     */
    @XmlAttribute(name = "targetFrameworkProfile")
    protected String targetFrameworkProfile;

    /**
     * Gets the value of the targetFrameworkProfile property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTargetFrameworkProfile()
    {
        return targetFrameworkProfile;
    }

    /**
     * Sets the value of the targetFrameworkProfile property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTargetFrameworkProfile(final String value)
    {
        this.targetFrameworkProfile = value;
    }

}
