package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes element order: profileRef entries first, then directories, then
 * preprocessorSymbols. The targetFramework values are attributes and are not listed. XmlSeeAlso
 * lets fields typed XsdProfile carry either subclass.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdProfile", propOrder = {
    "profileRef",
    "directories",
    "preprocessorSymbols"
})
@XmlSeeAlso({
    XsdManualProfile.class,
    XsdProjectImportModuleProfile.class
})
public class XsdProfile
{
    // Repeated element; each occurrence becomes one list entry in document order. Stays null until
    // getProfileRef() is first called if no entries were read.
    protected List<ProfileRef> profileRef;
    // directories and preprocessorSymbols are each kept as one text value; nothing here splits
    // them.
    protected String directories;
    protected String preprocessorSymbols;
    @XmlAttribute(name = "targetFrameworkVersion")
    protected String targetFrameworkVersion;
    // A separate attribute; nothing here keeps it in step with targetFrameworkVersion.
    @XmlAttribute(name = "targetFrameworkVersion2")
    protected String targetFrameworkVersion2;

    /**
     * Gets the value of the profileRef property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the profileRef property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProfileRef().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ProfileRef }
     * 
     * 
     */
    public List<ProfileRef> getProfileRef()
    {
        // Lazy creation means callers never get null and can add entries directly. There is no
        // setter, so this live list is the only way to change profileRef.
        if (profileRef == null)
        {
            profileRef = new ArrayList<>();
        }
        return this.profileRef;
    }

    /**
     * Gets the value of the directories property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDirectories()
    {
        return directories;
    }

    /**
     * Sets the value of the directories property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDirectories(String value)
    {
        this.directories = value;
    }

    /**
     * Gets the value of the preprocessorSymbols property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPreprocessorSymbols()
    {
        return preprocessorSymbols;
    }

    /**
     * Sets the value of the preprocessorSymbols property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPreprocessorSymbols(String value)
    {
        this.preprocessorSymbols = value;
    }

    /**
     * Gets the value of the targetFrameworkVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetFrameworkVersion()
    {
        return targetFrameworkVersion;
    }

    /**
     * Sets the value of the targetFrameworkVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetFrameworkVersion(String value)
    {
        this.targetFrameworkVersion = value;
    }

    /**
     * Gets the value of the targetFrameworkVersion2 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetFrameworkVersion2()
    {
        return targetFrameworkVersion2;
    }

    /**
     * Sets the value of the targetFrameworkVersion2 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetFrameworkVersion2(String value)
    {
        this.targetFrameworkVersion2 = value;
    }

}
