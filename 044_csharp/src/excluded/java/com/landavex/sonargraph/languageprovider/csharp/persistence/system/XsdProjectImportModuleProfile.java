package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Adds framework and project attributes to XsdProfile; all are optional and null when absent, with
 * getProjectFileType() as the one exception.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdProjectImportModuleProfile")
public class XsdProjectImportModuleProfile
    extends XsdProfile
{
    @XmlAttribute(name = "targetFrameworkProfile")
    protected String targetFrameworkProfile;
    @XmlAttribute(name = "targetFrameworkIdentifier")
    protected String targetFrameworkIdentifier;
    @XmlAttribute(name = "targetFrameworkMoniker")
    protected String targetFrameworkMoniker;
    @XmlAttribute(name = "visualStudioVersion")
    protected String visualStudioVersion;
    /**
     * Raw attribute value; read it through getProjectFileType() to get the default for files
     * written without it.
     */
    @XmlAttribute(name = "projectFileType")
    protected String projectFileType;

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
    public void setTargetFrameworkProfile(String value)
    {
        this.targetFrameworkProfile = value;
    }

    /**
     * Gets the value of the targetFrameworkIdentifier property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetFrameworkIdentifier()
    {
        return targetFrameworkIdentifier;
    }

    /**
     * Sets the value of the targetFrameworkIdentifier property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetFrameworkIdentifier(String value)
    {
        this.targetFrameworkIdentifier = value;
    }

    /**
     * Gets the value of the targetFrameworkMoniker property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetFrameworkMoniker()
    {
        return targetFrameworkMoniker;
    }

    /**
     * Sets the value of the targetFrameworkMoniker property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetFrameworkMoniker(String value)
    {
        this.targetFrameworkMoniker = value;
    }

    /**
     * Gets the value of the visualStudioVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVisualStudioVersion()
    {
        return visualStudioVersion;
    }

    /**
     * Sets the value of the visualStudioVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVisualStudioVersion(String value)
    {
        this.visualStudioVersion = value;
    }

    /**
     * Gets the value of the projectFileType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProjectFileType()
    {
        // The default applies only on read. The field stays null, and because JAXB uses field
        // access, the attribute is still omitted when this object is marshalled again. For
        // example, a profile with no projectFileType attribute reports "PreVs2017" yet is written
        // back without one.
        if(projectFileType == null)
        {
            return "PreVs2017";
        }
        return projectFileType;
    }

    /**
     * Sets the value of the projectFileType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProjectFileType(String value)
    {
        // Passing null makes the getter report "PreVs2017" again and drops the attribute from the
        // XML.
        this.projectFileType = value;
    }
}
