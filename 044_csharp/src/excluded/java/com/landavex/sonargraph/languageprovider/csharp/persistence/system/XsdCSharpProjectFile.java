package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * All four values are XML attributes, so none has an order and each is null when absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCSharpProjectFile")
public class XsdCSharpProjectFile
{
    /**
     * The name values are the persisted contract; renaming the Java field is harmless, but
     * changing a name value makes existing files load with that field null.
     */
    @XmlAttribute(name = "configurationName")
    protected String configurationName;
    /**
     * Stored as given; nothing here normalises or checks the path.
     */
    @XmlAttribute(name = "path")
    protected String path;
    @XmlAttribute(name = "solutionDir")
    protected String solutionDir;
    /**
     * Kept apart from solutionDir; nothing here keeps the two consistent.
     */
    @XmlAttribute(name = "solutionFilePath")
    protected String solutionFilePath;

    /**
     * Gets the value of the configurationName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConfigurationName()
    {
        return configurationName;
    }

    /**
     * Sets the value of the configurationName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConfigurationName(String value)
    {
        this.configurationName = value;
    }

    /**
     * Gets the value of the path property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPath()
    {
        return path;
    }

    /**
     * Sets the value of the path property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPath(String value)
    {
        this.path = value;
    }

    /**
     * Gets the value of the solutionDir property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSolutionDir()
    {
        return solutionDir;
    }

    /**
     * Sets the value of the solutionDir property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSolutionDir(String value)
    {
        this.solutionDir = value;
    }

    /**
     * Gets the value of the solutionFilePath property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSolutionFilePath()
    {
        return solutionFilePath;
    }

    /**
     * Sets the value of the solutionFilePath property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSolutionFilePath(String value)
    {
        this.solutionFilePath = value;
    }

}
