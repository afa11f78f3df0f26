package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdCSharpProjectFile complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="xsdCSharpProjectFile">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute name="configurationName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="path" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="solutionDir" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCSharpProjectFile")
public class XsdCSharpProjectFile
{
    /**
     * All three attributes are optional, so each getter returns null when the attribute is absent.
     * With FIELD access the XML name comes from the annotation, so renaming a field does not
     * change the file format.
     */
    @XmlAttribute(name = "configurationName")
    protected String configurationName;
    @XmlAttribute(name = "path")
    protected String path;
    @XmlAttribute(name = "solutionDir")
    protected String solutionDir;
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
    public void setConfigurationName(final String value)
    {
        configurationName = value;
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
    public void setPath(final String value)
    {
        path = value;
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
    public void setSolutionDir(final String value)
    {
        solutionDir = value;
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
}
