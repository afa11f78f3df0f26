/*
 * Base class for converters that copy profile data read from XML into settings model objects.
 * Subclasses call convertCoreProfileXmlToPojo to fill the fields that all profiles share: the
 * referenced installation profile ids, the assembly directory text and the preprocessor symbol
 * text. Manual profiles also call extractAssemblyNames to get a map from assembly name to extern
 * alias list.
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

    /**
     * Overwrites three values on pojo. The id list is a fresh list built by
     * extractInstallationProfileRefs, and the two texts are passed through unchanged.
     */
    protected void convertCoreProfileXmlToPojo(XsdProfile xmlProfile, SystemOrModuleProfile pojo)
    {
        assert xmlProfile != null : "Parameter 'xmlProfile' of method 'convertCoreProfileXmlToPojo' must not be null";
        assert pojo != null : "Parameter 'pojo' of method 'convertCoreProfileXmlToPojo' must not be null";

        pojo.setInstallationProfileIds(extractInstallationProfileRefs(xmlProfile));
        String directoryText = xmlProfile.getDirectories();
        pojo.setAssemblyDirectoriesText(directoryText);
        pojo.setPreprocessorSymbolsText(xmlProfile.getPreprocessorSymbols());
    }

    /**
     * Collects each referenced profile id in XML order, keeping duplicates. The result is an empty
     * list when the XML has no profile references.
     */
    private List<String> extractInstallationProfileRefs(XsdProfile xmlProfile)
    {
        assert xmlProfile != null : "Parameter 'xmlProfile' of method 'extractInstallationProfileRefs' must not be null";

        final List<String> installationProfileIds = new ArrayList<>(xmlProfile.getProfileRef().size());
        for (final ProfileRef ref : xmlProfile.getProfileRef())
        {
            installationProfileIds.add(ref.getProfileId());
        }

        return installationProfileIds;
    }

    protected Map<String, List<String>> extractAssemblyNames(XsdManualProfile xmlProfile)
    {
        final Map<String, List<String>> assemblyNames = new LinkedHashMap<>();
        // A missing assemblies element and an empty assembly list both give an empty map, never
        // null.
        if (xmlProfile.getAssemblies() == null || xmlProfile.getAssemblies().getAssembly().isEmpty())
        {
            return assemblyNames;
        }

        for (final XsdAssembly assembly : xmlProfile.getAssemblies().getAssembly())
        {
            // LinkedHashMap keeps the XML order of the assemblies. If a name appears twice, the
            // later alias list replaces the earlier one, and the entry stays in its first
            // position.
            assemblyNames.put(assembly.getName(), assembly.getExternAlias());
        }

        return assemblyNames;
    }
}
