/*
 * Copies a profile object into its JAXB XML form for saving. The framework version goes by name
 * into the targetFrameworkVersion2 attribute. Preprocessor symbols and assembly directories are
 * written as their template text, and each installation profile id becomes a ProfileRef element.
 * Assembly references are written only when the target is an XsdManualProfile, and virtual ones
 * are skipped.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemOrModuleProfile;

abstract class AbstractProfilePojoToXmlConverter
{

    protected void convertProfilePojoToXml(final SystemOrModuleProfile pojo, final XsdProfile xml)
    {
        assert pojo != null : "Parameter 'pojo' of method 'convertProfilePojoToXml' must not be null";
        assert xml != null : "Parameter 'xml' of method 'convertProfilePojoToXml' must not be null";

        // The factory builds only the assembly and profile-reference elements; the caller supplies
        // the xml object being filled.
        final ObjectFactory factory = new ObjectFactory();
        xml.setTargetFrameworkVersion2(pojo.getFrameworkVersion().getName());
        xml.setPreprocessorSymbols(pojo.getPreprocessorSymbolsTemplateText());

        if (xml instanceof XsdManualProfile)
        {
            final XsdManualProfile manualProfileXml = (XsdManualProfile) xml;

            final XsdAssemblies assemblies = factory.createXsdAssemblies();
            for (final CSharpAssemblyReferenceInfo assemblyInfo : pojo.getAssemblies())
            {
                if (assemblyInfo.isVirtual()) //we never store those
                {
                    continue;
                }
                final XsdAssembly assembly = factory.createXsdAssembly();
                assembly.setName(assemblyInfo.getName());
                assembly.setTargetFramework2(assemblyInfo.getRequiredTargetFramework());
                assembly.getExternAlias().addAll(assemblyInfo.getExternAliases());
                assemblies.getAssembly().add(assembly);
            }

            // With no stored assemblies the element stays unset, so the optional assemblies
            // element (minOccurs 0) is left out of the XML instead of being written empty.
            if (!assemblies.getAssembly().isEmpty())
            {
                manualProfileXml.setAssemblies(assemblies);
            }
        }

        xml.setDirectories(pojo.getAssemblyDirectoryTemplateText());
        // Refs are appended to the live JAXB list in the pojo's order, and entries already in that
        // list are kept.
        for (final String instProfileName : pojo.getInstallationProfileIds())
        {
            final ProfileRef profileRef = factory.createProfileRef();
            profileRef.setProfileId(instProfileName);
            xml.getProfileRef().add(profileRef);
        }
    }
}
