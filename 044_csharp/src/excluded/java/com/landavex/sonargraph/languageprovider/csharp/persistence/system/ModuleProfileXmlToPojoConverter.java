/*
 * Turns a module profile read from XML into its settings model object, choosing the kind by the
 * module's type. For manual modules it creates a new ManualModuleProfile under the module's
 * ModuleSettings and fills it with the core fields plus the assembly alias map. For
 * project-file-import modules it updates the VsProjectImportModuleProfile already attached to the
 * settings. The target framework version is first copied from the deprecated attribute into the
 * second one, so both branches read a single field. Any other module type yields null.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import com.landavex.foundation.utilities.Version;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.DotNetFrameworkMajorMinorVersion;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.ManualModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModuleType;

class ModuleProfileXmlToPojoConverter extends AbstractProfileXmlToPojoConverter
{
    private final SystemProfile m_systemProfile;
    private final Module m_module;
    private final XsdProfile m_moduleProfileXml;

    public ModuleProfileXmlToPojoConverter(SystemProfile systemProfile, Module module, XsdProfile moduleProfileXml)
    {
        assert systemProfile != null : "Parameter 'systemProfile' of method 'ModuleProfileXmlToPojoConverter' must not be null";
        assert module != null : "Parameter 'module' of method 'ModuleProfileXmlToPojoConverter' must not be null";
        assert moduleProfileXml != null : "Parameter 'moduleProfileXml' of method 'ModuleProfileXmlToPojoConverter' must not be null";

        m_systemProfile = systemProfile;
        m_module = module;
        m_moduleProfileXml = moduleProfileXml;
    }

    public AbstractModuleProfile convertModuleProfileXmlToPojo()
    {
        // Runs before the type check because both branches parse getTargetFrameworkVersion2. When
        // the deprecated value is present, it overwrites the second field on the passed-in XML
        // object itself.
        if (m_moduleProfileXml.getTargetFrameworkVersion() != null)
        {
            @SuppressWarnings("deprecation")
            final String frameworkVersion = m_moduleProfileXml.getTargetFrameworkVersion();
            m_moduleProfileXml.setTargetFrameworkVersion2(frameworkVersion);
        }

        if (m_module.getType() == CSharpModuleType.MANUAL)
        {
            // The cast assumes that manual modules carry an XsdManualModuleProfile. The framework
            // version name is parsed by fromName and passed straight into the constructor.
            final XsdManualModuleProfile xmlManualProfile = (XsdManualModuleProfile) m_moduleProfileXml;
            final AbstractModuleProfile pojo = new ManualModuleProfile(m_module.getUniqueChild(ModuleSettings.class), m_systemProfile,
                    DotNetFrameworkMajorMinorVersion.fromName(xmlManualProfile.getTargetFrameworkVersion2()));
            convertProfileXmlToPojo((XsdManualProfile) m_moduleProfileXml, pojo);
            return pojo;
        }
        else if (m_module.getType() == CSharpModuleType.PROJECT_FILE_IMPORT)
        {
            final ModuleSettings moduleSettings = m_module.getUniqueChild(ModuleSettings.class);

            final XsdProjectImportModuleProfile xmlVsImportProfile = (XsdProjectImportModuleProfile) m_moduleProfileXml;
            // Unlike the manual branch, no new object is created here. The existing child is
            // updated in place, so fields this method does not set keep their values.
            final VsProjectImportModuleProfile pojo = (VsProjectImportModuleProfile) moduleSettings.getUniqueChild(VsProjectImportModuleProfile.class);
            convertCoreProfileXmlToPojo(xmlVsImportProfile, pojo);
            pojo.setFrameworkVersion(DotNetFrameworkMajorMinorVersion.fromName(xmlVsImportProfile.getTargetFrameworkVersion2()));
            pojo.setTargetFrameworkProfile(xmlVsImportProfile.getTargetFrameworkProfile());

            // Identifier, moniker and Visual Studio version are set only when present in the XML,
            // so an absent attribute leaves the pojo's current value.
            if (xmlVsImportProfile.getTargetFrameworkIdentifier() != null)
            {
                pojo.setTargetFrameworkIdentifier(xmlVsImportProfile.getTargetFrameworkIdentifier());
            }
            if (xmlVsImportProfile.getTargetFrameworkMoniker() != null)
            {
                pojo.setTargetFrameworkMoniker(xmlVsImportProfile.getTargetFrameworkMoniker());
            }
            if (xmlVsImportProfile.getVisualStudioVersion() != null)
            {
                pojo.setVisualStudioVersion(Version.create(xmlVsImportProfile.getVisualStudioVersion()));
            }
            // An absent project file type is treated as PRE_VS_2017. Otherwise the stored standard
            // name is mapped back by fromStandardName.
            if (xmlVsImportProfile.getProjectFileType() == null)
            {
                pojo.setProjectFileType(VsProjectFileType.PRE_VS_2017);
            }
            else
            {
                final VsProjectFileType fileType = VsProjectFileType.fromStandardName(xmlVsImportProfile.getProjectFileType());
                pojo.setProjectFileType(fileType);
            }

            return pojo;
        }
        // Reached for any module type other than MANUAL and PROJECT_FILE_IMPORT.
        return null;
    }

    /**
     * The alias map is empty when the XML lists no assemblies, so setAssemblyAliases always
     * receives a non-null map.
     */
    protected void convertProfileXmlToPojo(XsdManualProfile xmlProfile, AbstractModuleProfile pojo)
    {
        convertCoreProfileXmlToPojo(xmlProfile, pojo);
        pojo.setAssemblyAliases(extractAssemblyNames(xmlProfile));
    }
}
