/*
 * Builds the XML form of a manual module's profile. It looks up the ManualModuleProfile under the
 * module's ModuleSettings, creates an empty XsdManualModuleProfile through ObjectFactory, and lets
 * the inherited convertProfilePojoToXml fill it from that profile.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.ManualModuleProfile;

class ModuleProfilePojoToXmlConverter extends AbstractProfilePojoToXmlConverter
{
    /**
     * The settings are read afresh on each convertToXml call, so repeated calls reflect the
     * module's current profile.
     */
    private Module m_module;

    public ModuleProfilePojoToXmlConverter(Module module)
    {
        assert module != null : "Parameter 'module' of method 'ModuleProfilePojoToXmlConverter' must not be null";
        m_module = module;
    }

    public XsdManualModuleProfile convertToXml()
    {
        // The cast fails if the unique child is another profile kind. The assert below only
        // catches a missing child, and only when assertions are enabled.
        ManualModuleProfile pojo = (ManualModuleProfile) m_module.getUniqueChild(ModuleSettings.class).getUniqueChild(ManualModuleProfile.class);
        assert pojo != null : "module '" + m_module.getName() + "' must have a child of type ModuleProfile";

        ObjectFactory factory = new ObjectFactory();
        XsdManualModuleProfile xmlProfile = factory.createXsdManualModuleProfile();
        convertProfilePojoToXml(pojo, xmlProfile);
        return xmlProfile;
    }
}
