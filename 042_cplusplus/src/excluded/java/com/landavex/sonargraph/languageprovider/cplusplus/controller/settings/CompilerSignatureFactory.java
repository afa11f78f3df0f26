/*
 * Builds a settings signature for a C++ module from the name of the installation's active compiler
 * definition, hashed with SHA into a hex string. When no definition is active, the hashed text is
 * empty, so all such modules get the same hash value.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.foundation.utilities.HashSupport;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SignatureElement;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettingsSignature;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusInstallationSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;

public class CompilerSignatureFactory extends Extension
{
    protected static InstCompilerDefinition getActiveCompilerDefinition(Installation installation)
    {
        assert installation != null : "Parameter 'installation' of method 'getActiveCompilerDefinition' must not be null";
        // The installation must carry C++ installation settings; only the assertion checks this.
        final CPlusPlusInstallationSettings instSettings = installation.getUniqueChild(CPlusPlusInstallationSettings.class);

        assert instSettings != null : "C++ installation settings must not be null";

        return instSettings.getActiveCompilerDefinition();
    }

    public static SignatureElement createSignature(Installation installation, CPlusPlusModule module)
    {
        final InstCompilerDefinition activeCompilerDefinition = getActiveCompilerDefinition(installation);

        final StringBuilder sb = new StringBuilder();
        // The signature is attached to the module's settings element, and only the definition name
        // feeds the hash, so switching to a differently named definition changes the signature.
        ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        if (activeCompilerDefinition != null)
        {
            sb.append(activeCompilerDefinition.getName());
        }
        return new ModuleSettingsSignature(moduleSettings, HashSupport.SHA.getHexString(sb.toString()));
    }
}
