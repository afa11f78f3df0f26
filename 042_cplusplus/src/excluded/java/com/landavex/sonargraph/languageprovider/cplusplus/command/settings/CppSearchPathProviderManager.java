/*
 * Bundles the C++ installation extension and an installation search path validator for search path
 * commands. Both are looked up or created once in the constructor, and the getters return those
 * same instances on every call.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.sonargraph.core.command.system.settings.ISearchPathProviderManager;
import com.landavex.sonargraph.core.command.system.settings.InstSpecValidator;
import com.landavex.sonargraph.core.controllerinterface.system.ISearchPathSettingsProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationExtension;

/**
 * Helper class to provide instances of installation extension and search path settings.
 */
public final class CppSearchPathProviderManager implements ISearchPathProviderManager
{
    private final ICPlusPlusInstallationExtension installationExtension;
    private final InstSpecValidator searchPathSettings;

    public CppSearchPathProviderManager(final ISoftwareSystemProvider systemProvider)
    {
        assert systemProvider != null : "Parameter 'controller' of method 'CppSearchPathProviderManager' must not be null";

        final Installation installation = systemProvider.getInstallation();
        // Resolved from the installation once and kept, so this manager keeps the extension object
        // it found at construction.
        installationExtension = (ICPlusPlusInstallationExtension) installation.getExtension(ICPlusPlusInstallationExtension.class);
        // A fresh validator per manager; every command that uses this manager shares its state.
        searchPathSettings = new InstSpecValidator();
    }

    @Override
    public ISearchPathSettingsProvider getInstallationExtension()
    {
        return installationExtension;
    }

    @Override
    public InstSpecValidator getSearchPathSettings()
    {
        return searchPathSettings;
    }
}
