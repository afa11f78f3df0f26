package com.landavex.sonargraph.languageprovider.cplusplus.persistence.system;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for xsdCmakeJsonModule complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="xsdCmakeJsonModule">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.landavex.com/sonargraph/languageprovider/cplusplus}xsdCppModule">
 *       &lt;sequence>
 *         &lt;element name="rootPathWithFiles" type="{http://www.landavex.com/sonargraph/languageprovider/cplusplus}xsdRootPathWithFiles" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCmakeJsonModule", propOrder = {"rootPathWithFiles"})
public class XsdCmakeJsonModule extends XsdCppModule
{
    // The schema asks for at least one rootPathWithFiles element. An empty list writes none, so a
    // module saved with no entries does not match that schema rule.
    protected List<XsdRootPathWithFiles> rootPathWithFiles;

    /**
     * Gets the value of the rootPathWithFiles property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB
     * object. This is why there is not a <CODE>set</CODE> method for the rootPathWithFiles property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getRootPathWithFiles().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XsdRootPathWithFiles }
     *
     *
     */
    public List<XsdRootPathWithFiles> getRootPathWithFiles()
    {
        // The list is created lazily so callers never get null. JAXB fills this same list while
        // reading, and later changes to the returned list are what get written.
        if (rootPathWithFiles == null)
        {
            rootPathWithFiles = new ArrayList<>();
        }
        return rootPathWithFiles;
    }

}
