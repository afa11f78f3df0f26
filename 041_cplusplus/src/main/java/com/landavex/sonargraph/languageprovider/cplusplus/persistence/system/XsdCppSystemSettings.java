package com.landavex.sonargraph.languageprovider.cplusplus.persistence.system;

import com.landavex.sonargraph.core.persistence.system.XsdAbstractSystemExtension;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for xsdCppSystemSettings complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="xsdCppSystemSettings">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.landavex.com/sonargraph/core}xsdAbstractSystemExtension">
 *       &lt;sequence>
 *         &lt;element name="jsonFile" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ccspyDir" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="compilerOptionSets" type="{http://www.landavex.com/sonargraph/languageprovider/cplusplus}xsdCompilerOptionSet" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="sourceFileExtensions" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="systemCompilerOptions" type="{http://www.landavex.com/sonargraph/languageprovider/cplusplus}xsdSystemCompilerOptions" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCppSystemSettings", propOrder = {"jsonFile", "ccspyDir", "compilerOptionSets", "sourceFileExtensions", "systemCompilerOptions"})
public class XsdCppSystemSettings extends XsdAbstractSystemExtension
{
    // The field order must match propOrder and the schema sequence: jsonFile, ccspyDir,
    // compilerOptionSets, sourceFileExtensions, systemCompilerOptions. Every element is optional,
    // so a null string means it is omitted.
    protected String jsonFile;
    protected String ccspyDir;
    // Each set carries an unsignedShort id. Nothing in this class checks that the ids are unique
    // or that a SourceFile's compilerOptionSetId matches one of them.
    protected List<XsdCompilerOptionSet> compilerOptionSets;
    // This is the system-level value and is distinct from XsdCppManualModule.sourceFileExtensions.
    // The two are read and written independently.
    protected String sourceFileExtensions;
    // Entries have the same shape as XsdModuleCompilerOptions, but they are a separate schema type
    // and class.
    protected List<XsdSystemCompilerOptions> systemCompilerOptions;

    /**
     * Gets the value of the jsonFile property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getJsonFile()
    {
        return jsonFile;
    }

    /**
     * Sets the value of the jsonFile property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setJsonFile(String value)
    {
        jsonFile = value;
    }

    /**
     * Gets the value of the ccspyDir property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCcspyDir()
    {
        return ccspyDir;
    }

    /**
     * Sets the value of the ccspyDir property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setCcspyDir(String value)
    {
        ccspyDir = value;
    }

    /**
     * Gets the value of the compilerOptionSets property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB
     * object. This is why there is not a <CODE>set</CODE> method for the compilerOptionSets property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getCompilerOptionSets().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XsdCompilerOptionSet }
     *
     *
     */
    public List<XsdCompilerOptionSet> getCompilerOptionSets()
    {
        // The list is created lazily so callers never see null. The returned list is live, and its
        // order is the write order.
        if (compilerOptionSets == null)
        {
            compilerOptionSets = new ArrayList<>();
        }
        return compilerOptionSets;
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
     * Gets the value of the systemCompilerOptions property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB
     * object. This is why there is not a <CODE>set</CODE> method for the systemCompilerOptions property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getSystemCompilerOptions().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XsdSystemCompilerOptions }
     *
     *
     */
    public List<XsdSystemCompilerOptions> getSystemCompilerOptions()
    {
        // This list is also created lazily and is live. Adding to it is the only way to add system
        // compiler options.
        if (systemCompilerOptions == null)
        {
            systemCompilerOptions = new ArrayList<>();
        }
        return systemCompilerOptions;
    }

}
