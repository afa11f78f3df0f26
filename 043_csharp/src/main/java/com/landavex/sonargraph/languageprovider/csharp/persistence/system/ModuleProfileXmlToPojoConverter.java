/*
 * Turns a stored XML profile back into the module's profile object, choosing how by the module's
 * type. Before branching, the older targetFrameworkVersion value is copied into
 * targetFrameworkVersion2, so both branches need to read only the newer field. A manual module
 * gets a new ManualModuleProfile built under its settings, filled by the core conversion plus
 * assembly aliases. A project-file-import module reuses the VsProjectImportModuleProfile already
 * under its settings and has its project file, core fields, framework version and target framework
 * profile set in place.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectFile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.DotNetFrameworkMajorMinorVersion;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.ManualModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModuleType;

class ModuleProfileXmlToPojoConverter extends AbstractProfileXmlToPojoConverter
{
    private final SystemProfile m_systemProfile;
    private final Module m_module;

    ///the profile based on the xml
    private final XsdProfile m_moduleProfileXml;

    public ModuleProfileXmlToPojoConverter(final SystemProfile systemProfile, final Module module, final XsdProfile moduleProfileXml)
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
        // This changes the XML object that was passed in; when the old attribute is null,
        // targetFrameworkVersion2 is left as it was read.
        if (m_moduleProfileXml.getTargetFrameworkVersion() != null)
        {

            //the older 'targetFrameworkVersion' attribute takes precedence over 'targetFrameworkVersion2'
            m_moduleProfileXml.setTargetFrameworkVersion2(m_moduleProfileXml.getTargetFrameworkVersion());
        }

        if (m_module.getType() == CSharpModuleType.MANUAL)
        {
            // The cast expects a manual module to have been stored with the manual XML type; any
            // other XML type fails here with a ClassCastException.
            final XsdManualModuleProfile xmlManualProfile = (XsdManualModuleProfile) m_moduleProfileXml;

            final AbstractModuleProfile pojo = new ManualModuleProfile((NamedElement) m_module.getUniqueChild(ModuleSettings.class), m_systemProfile,
                    DotNetFrameworkMajorMinorVersion.fromName(xmlManualProfile.getTargetFrameworkVersion2()));

            convertProfileXmlToPojo((XsdManualProfile) m_moduleProfileXml, pojo);
            return pojo;
        }
        else if (m_module.getType() == CSharpModuleType.PROJECT_FILE_IMPORT)
        {
            final ModuleSettings moduleSettings = m_module.getUniqueChild(ModuleSettings.class);
            final XsdProjectImportModuleProfile xmlVsImportProfile = (XsdProjectImportModuleProfile) m_moduleProfileXml;

            // Unlike the manual branch, no new object is created: the existing child is updated,
            // so the instance the module already holds is the one returned.
            final VsProjectImportModuleProfile pojo = moduleSettings.getUniqueChild(VsProjectImportModuleProfile.class);

            // The project file comes from the settings' CSharpProjectFile child, not from the XML.
            pojo.setCSharpProjectFile(moduleSettings.getUniqueChild(CSharpProjectFile.class).getFile());
            convertCoreProfileXmlToPojo(xmlVsImportProfile, pojo);

            pojo.setFrameworkVersion(DotNetFrameworkMajorMinorVersion.fromName(xmlVsImportProfile.getTargetFrameworkVersion2()));

            pojo.setTargetFrameworkProfile(xmlVsImportProfile.getTargetFrameworkProfile());
            return pojo;
        }
        // Any other module type yields null.
        return null;
    }

    protected void convertProfileXmlToPojo(final XsdManualProfile xmlProfile, final AbstractModuleProfile pojo)
    {
        convertCoreProfileXmlToPojo(xmlProfile, pojo);
        // Assembly aliases are the one field added beyond the core conversion; the project-import
        // branch does not set them.
        pojo.setAssemblyAliases(extractAssemblyNames(xmlProfile));
    }
}
