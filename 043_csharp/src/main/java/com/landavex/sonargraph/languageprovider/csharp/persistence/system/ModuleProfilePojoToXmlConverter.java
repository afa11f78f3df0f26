/*
 * Builds the XML form of a module's manual profile: the converter keeps the module given at
 * construction, and convertToXml looks up the ManualModuleProfile under the module's settings,
 * creates an empty XsdManualModuleProfile from the factory and lets the inherited
 * convertProfilePojoToXml fill it.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.ManualModuleProfile;

class ModuleProfilePojoToXmlConverter extends AbstractProfilePojoToXmlConverter
{
    private Module m_module;

    public ModuleProfilePojoToXmlConverter(final Module module)
    {
        assert module != null : "Parameter 'module' of method 'ModuleProfilePojoToXmlConverter' must not be null";
        m_module = module;
    }

    public XsdManualModuleProfile convertToXml()
    {
        final ManualModuleProfile pojo = m_module.getUniqueChild(ModuleSettings.class).getUniqueChild(ManualModuleProfile.class);
        assert pojo != null : "module '" + m_module.getName() + "' must have a child of type ModuleProfile";

        final ObjectFactory factory = new ObjectFactory();
        final XsdManualModuleProfile xmlProfile = factory.createXsdManualModuleProfile();
        // The copying is done by the shared base converter, and the object is returned just as
        // that method leaves it.
        convertProfilePojoToXml(pojo, xmlProfile);
        return xmlProfile;
    }
}
