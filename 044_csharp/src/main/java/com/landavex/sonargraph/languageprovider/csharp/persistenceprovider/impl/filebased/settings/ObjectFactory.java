/*
 * JAXB registry for installation profiles: createXsdInstallationProfile makes an empty content
 * object, and createInstallationProfile wraps one in a JAXBElement named installationProfile so it
 * can be marshalled as a root element.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistenceprovider.impl.filebased.settings;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory
{
    /**
     * Must match the name in the XmlElementDecl below; the empty namespace URI makes the element
     * unqualified.
     */
    private final static QName _InstallationProfile_QNAME = new QName("", "installationProfile");

    public ObjectFactory()
    {
    }

    public XsdInstallationProfile createXsdInstallationProfile()
    {
        return new XsdInstallationProfile();
    }

    @XmlElementDecl(namespace = "", name = "installationProfile")
    public JAXBElement<XsdInstallationProfile> createInstallationProfile(final XsdInstallationProfile value)
    {
        return new JAXBElement<XsdInstallationProfile>(_InstallationProfile_QNAME, XsdInstallationProfile.class, null, value);
    }

}
