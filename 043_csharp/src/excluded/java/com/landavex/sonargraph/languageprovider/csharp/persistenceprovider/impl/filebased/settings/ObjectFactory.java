/*
 * JAXB registry through which a JAXBContext obtains new, empty InstallationProfile instances while
 * unmarshalling.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistenceprovider.impl.filebased.settings;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
    public ObjectFactory()
    {
    }

    public InstallationProfile createInstallationProfile()
    {
        return new InstallationProfile();
    }
}
