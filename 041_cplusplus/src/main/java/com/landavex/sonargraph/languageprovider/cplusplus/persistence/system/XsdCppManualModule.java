package com.landavex.sonargraph.languageprovider.cplusplus.persistence.system;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for xsdCppManualModule complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="xsdCppManualModule">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.landavex.com/sonargraph/languageprovider/cplusplus}xsdCppModule">
 *       &lt;sequence>
 *         &lt;element name="basePathForIncludes" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sourceFileExtensions" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="moduleCompilerOptions" type="{http://www.landavex.com/sonargraph/languageprovider/cplusplus}xsdModuleCompilerOptions" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCppManualModule", propOrder = {"basePathForIncludes", "sourceFileExtensions", "moduleCompilerOptions"})
public class XsdCppManualModule extends XsdCppModule
{
    // The field order must match propOrder and the schema sequence: basePathForIncludes,
    // sourceFileExtensions, moduleCompilerOptions. Both strings are optional, and null means the
    // element is omitted.
    protected String basePathForIncludes;

    // All extensions are held as one string. Any splitting into single extensions is up to the
    // code that reads this value. This is a separate field from
    // XsdCppSystemSettings.sourceFileExtensions.
    protected String sourceFileExtensions;

    // The list holds zero or more entries, and each may carry its own
    // installationCompilerDefinitionRef.
    protected List<XsdModuleCompilerOptions> moduleCompilerOptions;

    /**
     * Gets the value of the basePathForIncludes property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getBasePathForIncludes()
    {
        return basePathForIncludes;
    }

    /**
     * Sets the value of the basePathForIncludes property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setBasePathForIncludes(String value)
    {
        basePathForIncludes = value;
    }

    /**
     * Gets the value of the sourceFileExtensions property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSourceFileExtensions()
    {
        return sourceFileExtensions;
    }

    /**
     * Sets the value of the sourceFileExtensions property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setSourceFileExtensions(String value)
    {
        sourceFileExtensions = value;
    }

    /**
     * Gets the value of the moduleCompilerOptions property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB
     * object. This is why there is not a <CODE>set</CODE> method for the moduleCompilerOptions property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getModuleCompilerOptions().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XsdModuleCompilerOptions }
     *
     *
     */
    public List<XsdModuleCompilerOptions> getModuleCompilerOptions()
    {
        // The list is created lazily and is live. An empty list is valid and writes no
        // moduleCompilerOptions elements.
        if (moduleCompilerOptions == null)
        {
            moduleCompilerOptions = new ArrayList<>();
        }
        return moduleCompilerOptions;
    }

}
