package com.landavex.sonargraph.languageprovider.cplusplus.persistence.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for xsdCppVsProjectFileModule complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="xsdCppVsProjectFileModule">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.landavex.com/sonargraph/languageprovider/cplusplus}xsdCppModule">
 *       &lt;sequence>
 *         &lt;element name="projectFile" type="{http://www.landavex.com/sonargraph/languageprovider/cplusplus}xsdVisualStudioProjectFile"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCppVsProjectFileModule", propOrder = {"projectFile"})
public class XsdCppVsProjectFileModule extends XsdCppModule
{
    // The schema requires exactly one projectFile. The setter still accepts null, and a null field
    // is written as no element at all, so the output then no longer matches the schema.
    @XmlElement(required = true)
    protected XsdVisualStudioProjectFile projectFile;

    /**
     * Gets the value of the projectFile property.
     *
     * @return possible object is {@link XsdVisualStudioProjectFile }
     *
     */
    public XsdVisualStudioProjectFile getProjectFile()
    {
        return projectFile;
    }

    /**
     * Sets the value of the projectFile property.
     *
     * @param value allowed object is {@link XsdVisualStudioProjectFile }
     *
     */
    public void setProjectFile(XsdVisualStudioProjectFile value)
    {
        // The given instance is stored as it is, not a copy.
        projectFile = value;
    }

}
