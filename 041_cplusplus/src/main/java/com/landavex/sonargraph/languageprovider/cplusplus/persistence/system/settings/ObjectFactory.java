/*
 * JAXB registry that creates the Xsd settings objects and wraps a settings object as the root
 * element named systemSettings in the empty namespace. The persistence class uses its class loader
 * to build the adapter and calls it when saving.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.persistence.system.settings;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory
{
    /**
     * The qualified name of the root element; it must match the XmlElementDecl name below.
     */
    private final static QName SYSTEM_SETTINGS_QNAME = new QName("", "systemSettings");

    public XsdSoftwareSystemSettings createXsdSoftwareSystemSettings()
    {
        return new XsdSoftwareSystemSettings();
    }

    public XsdUnboundExternalFilter createXsdUnboundExternalFilter()
    {
        return new XsdUnboundExternalFilter();
    }

    @XmlElementDecl(namespace = "", name = "systemSettings")
    public JAXBElement<XsdSoftwareSystemSettings> createSystemSettings(XsdSoftwareSystemSettings value)
    {
        // A null scope marks the element as global, so it can be the document root.
        return new JAXBElement<XsdSoftwareSystemSettings>(SYSTEM_SETTINGS_QNAME, XsdSoftwareSystemSettings.class, null, value);
    }
}
