package com.landavex.sonargraph.languageprovider.cplusplus.persistence.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for xsdCppCaptureModule complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="xsdCppCaptureModule">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.landavex.com/sonargraph/languageprovider/cplusplus}xsdCppModule">
 *       &lt;sequence>
 *         &lt;element name="captureFile" type="{http://www.landavex.com/sonargraph/languageprovider/cplusplus}xsdCaptureFile" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCppCaptureModule", propOrder = {"captureFile"})
public class XsdCppCaptureModule extends XsdCppModule
{
    // This element is optional (minOccurs 0). The getter returns null when it is absent instead of
    // an empty object, so callers must check for null.
    protected XsdCaptureFile captureFile;

    /**
     * Gets the value of the captureFile property.
     *
     * @return possible object is {@link XsdCaptureFile }
     *
     */
    public XsdCaptureFile getCaptureFile()
    {
        // The returned object is the held instance, so changes to it show up in this module.
        return captureFile;
    }

    /**
     * Sets the value of the captureFile property.
     *
     * @param value allowed object is {@link XsdCaptureFile }
     *
     */
    public void setCaptureFile(XsdCaptureFile value)
    {
        captureFile = value;
    }

}
