/*
 * Builds a new system profile object from its XML manual profile. Core fields come through the
 * base class, then the assembly alias map from the assemblies element.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpSystemSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.DotNetFrameworkMajorMinorVersion;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemProfile;

public class SystemProfileXmlToPojoConverter extends AbstractProfileXmlToPojoConverter
{
    private CSharpSystemSettings m_systemSettings;
    private XsdManualProfile m_xmlSystemProfile;

    public SystemProfileXmlToPojoConverter(final CSharpSystemSettings systemSettings, final XsdManualProfile xmlSystemProfile)
    {
        assert systemSettings != null : "Parameter 'systemSettings' of method 'SystemProfileXmlToPojoConverter' must not be null";
        assert xmlSystemProfile != null : "Parameter 'xmlSystemProfile' of method 'SystemProfileXmlToPojoConverter' must not be null";
        m_systemSettings = systemSettings;
        m_xmlSystemProfile = xmlSystemProfile;
    }

    public SystemProfile convertSystemProfileXmlToPojo()
    {
        final SystemProfile systemProfile = new SystemProfile(m_systemSettings);
        // The framework version is always DEFAULT here; the system profile reads neither version
        // attribute of the XML.
        systemProfile.setFrameworkVersion(DotNetFrameworkMajorMinorVersion.DEFAULT);
        convertCoreProfileXmlToPojo(m_xmlSystemProfile, systemProfile);
        systemProfile.setPreprocessorSymbolsText(m_xmlSystemProfile.getPreprocessorSymbols());
        // Maps assembly names to their extern aliases in XML order. An XML without assemblies
        // gives an empty map.
        systemProfile.setAssemblyAliases(extractAssemblyNames(m_xmlSystemProfile));
        return systemProfile;
    }
}
