package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdManualProfile complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="xsdManualProfile">
 *   &lt;complexContent>
 *     &lt;extension base="xsdProfile">
 *       &lt;sequence>
 *         &lt;element ref="assemblies" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdManualProfile", propOrder =
{ "assemblies" })
public class XsdManualProfile extends XsdProfile
{
    // The element is optional (minOccurs 0), so this is null when absent. The writer leaves it
    // null rather than empty, and readers must check for null before listing assemblies.
    protected XsdAssemblies assemblies;

    /**
     * Gets the value of the assemblies property.
     *
     * @return
     *     possible object is
     *     {@link XsdAssemblies }
     *
     */
    public XsdAssemblies getAssemblies()
    {
        return assemblies;
    }

    /**
     * Sets the value of the assemblies property.
     *
     * @param value
     *     allowed object is
     *     {@link XsdAssemblies }
     *
     */
    public void setAssemblies(final XsdAssemblies value)
    {
        assemblies = value;
    }

}
