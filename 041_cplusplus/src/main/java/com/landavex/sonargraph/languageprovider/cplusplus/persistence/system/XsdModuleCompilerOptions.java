package com.landavex.sonargraph.languageprovider.cplusplus.persistence.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for xsdModuleCompilerOptions complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="xsdModuleCompilerOptions">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute name="installationCompilerDefinitionRef" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdModuleCompilerOptions", propOrder = {"value"})
public class XsdModuleCompilerOptions
{
    // The option text is the element's character content, not a child element. With @XmlValue, the
    // class may hold attributes besides it but no other element properties.
    @XmlValue
    protected String value;

    // This attribute is optional, and null drops it when writing. The string is only stored, never
    // resolved here.
    @XmlAttribute(name = "installationCompilerDefinitionRef")
    protected String installationCompilerDefinitionRef;

    /**
     * Gets the value of the value property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getValue()
    {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setValue(String value)
    {
        // this.value is needed because the parameter shadows the field of the same name.
        this.value = value;
    }

    /**
     * Gets the value of the installationCompilerDefinitionRef property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getInstallationCompilerDefinitionRef()
    {
        return installationCompilerDefinitionRef;
    }

    /**
     * Sets the value of the installationCompilerDefinitionRef property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setInstallationCompilerDefinitionRef(String value)
    {
        installationCompilerDefinitionRef = value;
    }

}
