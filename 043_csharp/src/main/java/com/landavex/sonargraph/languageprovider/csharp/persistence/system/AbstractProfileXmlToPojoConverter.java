/*
 * Reads the parts shared by every XML profile back into a profile object: installation profile
 * ids, assembly directory text and preprocessor symbol text. Subclasses add the framework version.
 * For manual profiles they also add the assembly alias map built by extractAssemblyNames.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemOrModuleProfile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AbstractProfileXmlToPojoConverter
{

    protected AbstractProfileXmlToPojoConverter()
    {
    }

    protected void convertCoreProfileXmlToPojo(final XsdProfile xmlProfile, final SystemOrModuleProfile pojo)
    {
        pojo.setInstallationProfileIds(extractInstallationProfileRefs(xmlProfile, pojo));
        final String directoryText = xmlProfile.getDirectories();
        pojo.setAssemblyDirectoriesText(directoryText);
        pojo.setPreprocessorSymbolsText(xmlProfile.getPreprocessorSymbols());
    }

    private List<String> extractInstallationProfileRefs(final XsdProfile xmlProfile, final SystemOrModuleProfile profile)
    {
        // Ids keep the XML element order; the list is presized to the number of refs.
        final List<String> installationProfileIds = new ArrayList<String>(xmlProfile.getProfileRef().size());
        for (final ProfileRef ref : xmlProfile.getProfileRef())
        {
            installationProfileIds.add(ref.getProfileId());
        }
        return installationProfileIds;
    }

    protected Map<String, List<String>> extractAssemblyNames(final XsdManualProfile xmlProfile)
    {
        // LinkedHashMap keeps assembly names in XML order. A repeated name keeps its first
        // position, but its later alias list replaces the earlier one. A missing or empty
        // assemblies element gives an empty map.
        final Map<String, List<String>> assemblyNames = new LinkedHashMap<String, List<String>>();

        if (xmlProfile.getAssemblies() != null && !xmlProfile.getAssemblies().getAssembly().isEmpty())
        {
            for (final XsdAssembly assembly : xmlProfile.getAssemblies().getAssembly())
            {
                // Key is the assembly name, value its extern alias list.
                assemblyNames.put(assembly.getName(), assembly.getExternAlias());
            }

            return assemblyNames;
        }

        return assemblyNames;
    }
}
