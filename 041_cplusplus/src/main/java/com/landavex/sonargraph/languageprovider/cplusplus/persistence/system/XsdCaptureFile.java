package com.landavex.sonargraph.languageprovider.cplusplus.persistence.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for xsdCaptureFile complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="xsdCaptureFile">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="file" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="configuration" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCaptureFile")
public class XsdCaptureFile
{
    /**
     * Both attributes are optional in the schema. When an attribute is missing from the XML its
     * field stays null, and a null field is left out when writing.
     */
    @XmlAttribute(name = "file")
    protected String file;

    @XmlAttribute(name = "configuration")
    protected String configuration;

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
        // Any string, null included, is stored as given. Passing null removes the attribute from
        // the written XML.
        file = value;
    }

    /**
     * Gets the value of the configuration property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getConfiguration()
    {
        return configuration;
    }

    /**
     * Sets the value of the configuration property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setConfiguration(String value)
    {
        configuration = value;
    }

}
