package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdProfile complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="xsdProfile">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="profileRef" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="directories" minOccurs="0"/>
 *         &lt;element ref="preprocessorSymbols" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="targetFrameworkVersion" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="targetFrameworkVersion2" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdProfile", propOrder =
{ "profileRef", "directories", "preprocessorSymbols" })
public class XsdProfile
{
    // propOrder fixes these elements to the schema sequence profileRef, directories,
    // preprocessorSymbols. Adding a field means updating propOrder too.
    protected List<ProfileRef> profileRef;
    // Null when the optional element is absent. It holds template text as stored, not a parsed
    // list.
    protected String directories;
    protected String preprocessorSymbols;
    // Older attribute. The module reader copies it over targetFrameworkVersion2 when present. The
    // writer never sets it.
    @XmlAttribute(name = "targetFrameworkVersion")
    protected String targetFrameworkVersion;
    // The attribute both readers and the writer use for the framework version name.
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
     * getProfileRef().add(newItem);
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
        // Created lazily so that callers never see null. There is no setter, and additions go
        // straight into this object.
        if (profileRef == null)
        {
            profileRef = new ArrayList<ProfileRef>();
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
    public void setDirectories(final String value)
    {
        directories = value;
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
    public void setPreprocessorSymbols(final String value)
    {
        preprocessorSymbols = value;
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
    public void setTargetFrameworkVersion(final String value)
    {
        targetFrameworkVersion = value;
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
    public void setTargetFrameworkVersion2(final String value)
    {
        targetFrameworkVersion2 = value;
    }
}
