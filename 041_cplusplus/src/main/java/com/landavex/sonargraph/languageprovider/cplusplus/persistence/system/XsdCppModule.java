package com.landavex.sonargraph.languageprovider.cplusplus.persistence.system;

import com.landavex.sonargraph.core.persistence.system.XsdAbstractModule;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for xsdCppModule complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="xsdCppModule">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.landavex.com/sonargraph/core}xsdAbstractModule">
 *       &lt;sequence>
 *         &lt;element name="associatedHeader" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;attribute name="fileName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCppModule", propOrder = {"associatedHeader"})
@XmlSeeAlso( {XsdCppManualModule.class, XsdCmakeJsonModule.class, XsdCppVsProjectFileModule.class, XsdCppCaptureModule.class})
public abstract class XsdCppModule extends XsdAbstractModule
{
    // The header list is declared in the abstract base, so every module kind writes
    // associatedHeader elements first, before its own elements, as a schema extension requires.
    // @XmlSeeAlso names the four concrete module kinds so a context built from this type also
    // binds them.
    protected List<AssociatedHeader> associatedHeader;

    /**
     * Gets the value of the associatedHeader property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB
     * object. This is why there is not a <CODE>set</CODE> method for the associatedHeader property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getAssociatedHeader().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link AssociatedHeader }
     *
     *
     */
    public List<AssociatedHeader> getAssociatedHeader()
    {
        // The list is created lazily and is live. An empty list writes no associatedHeader
        // elements.
        if (associatedHeader == null)
        {
            associatedHeader = new ArrayList<>();
        }
        return associatedHeader;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     *
     * <p>
     * The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;attribute name="fileName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class AssociatedHeader
    {
        /**
         * required = true only records the schema rule. The setter accepts null, and reading
         * without schema validation leaves fileName null when the attribute is missing.
         */
        @XmlAttribute(name = "fileName", required = true)
        protected String fileName;

        /**
         * Gets the value of the fileName property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getFileName()
        {
            return fileName;
        }

        /**
         * Sets the value of the fileName property.
         *
         * @param value allowed object is {@link String }
         *
         */
        public void setFileName(String value)
        {
            fileName = value;
        }

    }

}
