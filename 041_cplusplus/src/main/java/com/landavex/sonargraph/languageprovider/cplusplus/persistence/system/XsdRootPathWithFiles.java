package com.landavex.sonargraph.languageprovider.cplusplus.persistence.system;

import com.landavex.sonargraph.core.persistence.system.XsdRootPath;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for xsdRootPathWithFiles complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="xsdRootPathWithFiles">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.landavex.com/sonargraph/core}xsdRootPath">
 *       &lt;sequence>
 *         &lt;element name="sourceFile" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;attribute name="compilerOptionSetId" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedShort" />
 *                 &lt;attribute name="fileName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="excludedDirectory" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;attribute name="dir" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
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
@XmlType(name = "xsdRootPathWithFiles", propOrder = {"sourceFile", "excludedDirectory"})
public class XsdRootPathWithFiles extends XsdRootPath
{
    // propOrder fixes the write order: all sourceFile elements come before any excludedDirectory
    // element, after what XsdRootPath contributes.
    protected List<SourceFile> sourceFile;
    // A directory listed here is only recorded. This class does not remove matching source files
    // from sourceFile.
    protected List<ExcludedDirectory> excludedDirectory;

    /**
     * Gets the value of the sourceFile property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB
     * object. This is why there is not a <CODE>set</CODE> method for the sourceFile property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getSourceFile().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link SourceFile }
     *
     *
     */
    public List<SourceFile> getSourceFile()
    {
        // The list is created lazily and is live. Its order is the document order, and an empty
        // list writes no sourceFile elements.
        if (sourceFile == null)
        {
            sourceFile = new ArrayList<>();
        }
        return sourceFile;
    }

    /**
     * Gets the value of the excludedDirectory property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB
     * object. This is why there is not a <CODE>set</CODE> method for the excludedDirectory property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getExcludedDirectory().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ExcludedDirectory }
     *
     *
     */
    public List<ExcludedDirectory> getExcludedDirectory()
    {
        // This list is also created lazily and is live. Duplicates are kept as given.
        if (excludedDirectory == null)
        {
            excludedDirectory = new ArrayList<>();
        }
        return excludedDirectory;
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
     *       &lt;attribute name="dir" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ExcludedDirectory
    {
        /**
         * dir is required in the schema, but the setter accepts null, and reading without
         * validation leaves it null when the attribute is missing.
         */
        @XmlAttribute(name = "dir", required = true)
        protected String dir;

        /**
         * Gets the value of the dir property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getDir()
        {
            return dir;
        }

        /**
         * Sets the value of the dir property.
         *
         * @param value allowed object is {@link String }
         *
         */
        public void setDir(String value)
        {
            dir = value;
        }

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
     *       &lt;attribute name="compilerOptionSetId" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedShort" />
     *       &lt;attribute name="fileName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class SourceFile
    {
        /**
         * unsignedShort is held as an int, so a missing attribute reads as 0. Nothing here checks
         * that the value lies in 0..65535 or names an existing XsdCompilerOptionSet id.
         */
        @XmlAttribute(name = "compilerOptionSetId", required = true)
        @XmlSchemaType(name = "unsignedShort")
        protected int compilerOptionSetId;

        /**
         * fileName is required in the schema, yet it is only a field here. A null value is written
         * with the attribute left out.
         */
        @XmlAttribute(name = "fileName", required = true)
        protected String fileName;

        /**
         * Gets the value of the compilerOptionSetId property.
         *
         */
        public int getCompilerOptionSetId()
        {
            return compilerOptionSetId;
        }

        /**
         * Sets the value of the compilerOptionSetId property.
         *
         */
        public void setCompilerOptionSetId(int value)
        {
            // The value is stored as given. A value such as 70000 or -1 is written unchanged even
            // though the schema type cannot hold it.
            compilerOptionSetId = value;
        }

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
