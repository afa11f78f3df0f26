package com.landavex.sonargraph.languageprovider.cplusplus.persistence.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for xsdVisualStudioProjectConfiguration complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="xsdVisualStudioProjectConfiguration">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="configuration" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="platform" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdVisualStudioProjectConfiguration")
public class XsdVisualStudioProjectConfiguration
{
    /**
     * Both attributes are required in the schema, but the setters accept null. A null value is
     * written with the attribute left out.
     */
    @XmlAttribute(name = "configuration", required = true)
    protected String configuration;

    /**
     * platform is a plain string, not XsdPlatform. Any value is accepted, and nothing maps it to
     * an enum constant here.
     */
    @XmlAttribute(name = "platform", required = true)
    protected String platform;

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

    /**
     * Gets the value of the platform property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPlatform()
    {
        return platform;
    }

    /**
     * Sets the value of the platform property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setPlatform(String value)
    {
        // The string is stored as given, with no check against a list of platforms.
        platform = value;
    }

}
