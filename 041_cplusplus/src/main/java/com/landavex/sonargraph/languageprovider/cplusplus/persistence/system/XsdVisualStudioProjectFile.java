package com.landavex.sonargraph.languageprovider.cplusplus.persistence.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for xsdVisualStudioProjectFile complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="xsdVisualStudioProjectFile">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="activeConfiguration" type="{http://www.landavex.com/sonargraph/languageprovider/cplusplus}xsdVisualStudioProjectConfiguration"/>
 *       &lt;/sequence>
 *       &lt;attribute name="file" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="solutionDir" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdVisualStudioProjectFile", propOrder = {"activeConfiguration"})
public class XsdVisualStudioProjectFile
{
    // activeConfiguration is the only child element and is required. A null value is written as no
    // element, which does not match the schema.
    @XmlElement(required = true)
    protected XsdVisualStudioProjectConfiguration activeConfiguration;

    // file is optional, so null omits the attribute. The path is stored as given and not resolved.
    @XmlAttribute(name = "file")
    protected String file;

    // solutionDir is optional, and null omits the attribute. It is kept apart from file, with no
    // check that one lies under the other.
    @XmlAttribute(name = "solutionDir")
    protected String solutionDir;

    /**
     * Gets the value of the activeConfiguration property.
     *
     * @return possible object is {@link XsdVisualStudioProjectConfiguration }
     *
     */
    public XsdVisualStudioProjectConfiguration getActiveConfiguration()
    {
        return activeConfiguration;
    }

    /**
     * Sets the value of the activeConfiguration property.
     *
     * @param value allowed object is {@link XsdVisualStudioProjectConfiguration }
     *
     */
    public void setActiveConfiguration(XsdVisualStudioProjectConfiguration value)
    {
        // The given configuration object is stored as it is, not copied.
        activeConfiguration = value;
    }

    /**
     * Gets the value of the file property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getFile()
    {
        return file;
    }

    /**
     * Sets the value of the file property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setFile(String value)
    {
        file = value;
    }

    /**
     * Gets the value of the solutionDir property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSolutionDir()
    {
        return solutionDir;
    }

    /**
     * Sets the value of the solutionDir property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setSolutionDir(String value)
    {
        solutionDir = value;
    }

}
