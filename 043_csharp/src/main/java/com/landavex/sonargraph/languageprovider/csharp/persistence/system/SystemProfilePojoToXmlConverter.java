/*
 * Turns the system-wide profile into an XML manual profile for saving. The shared base conversion
 * writes the version, symbols, directories, profile refs and non-virtual assemblies.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemProfile;

public class SystemProfilePojoToXmlConverter extends AbstractProfilePojoToXmlConverter
{
    private SystemProfile m_profile;

    public SystemProfilePojoToXmlConverter(final SystemProfile profile)
    {
        assert profile != null : "Parameter 'profile' of method 'SystemProfilePojoToXmlConverter' must not be null";
        m_profile = profile;
    }

    public XsdManualProfile convertToXml()
    {
        final XsdManualProfile xmlProfile = new ObjectFactory().createXsdManualProfile();
        convertProfilePojoToXml(m_profile, xmlProfile);
        return xmlProfile;
    }
}
