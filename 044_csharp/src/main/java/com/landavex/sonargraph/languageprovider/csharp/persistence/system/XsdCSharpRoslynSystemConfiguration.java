package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import com.landavex.sonargraph.core.persistence.system.XsdAbstractSystemExtension;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Adds only an optional solutionFilePath attribute to the base extension; it is null when absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCSharpRoslynSystemConfiguration")
public class XsdCSharpRoslynSystemConfiguration
        extends XsdAbstractSystemExtension
{

    /**
     * Same attribute name as in XsdCSharpProjectFile, but the two values are stored separately.
     */
    @XmlAttribute(name = "solutionFilePath")
    protected String solutionFilePath;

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
