package com.landavex.sonargraph.languageprovider.csharp.command.settings;

import com.landavex.sonargraph.core.command.system.settings.ISearchPathProviderManager;
import com.landavex.sonargraph.core.command.system.settings.SearchPathSettings;
import com.landavex.sonargraph.core.controllerinterface.system.InstallationSettingsService;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.InstallationSettingsProvider;

/**
 * Supplies the C# installation settings and its own search path settings object to the shared
 * search path commands.
 */
public final class CSharpSearchPathProviderManager implements ISearchPathProviderManager
{
    InstallationSettingsProvider extension;
    private SearchPathSettings searchPathSettings;

    public CSharpSearchPathProviderManager(ISoftwareSystemProvider controller)
    {
        assert controller != null : "Parameter 'controller' of method 'CSharpSearchPathProviderManager' must not be null";
        // The extension is looked up once here, so later calls always return the instance found at
        // construction.
        extension = (InstallationSettingsProvider) controller.getInstallation().getExtension(InstallationSettingsProvider.class);
        searchPathSettings = new SearchPathSettings();
    }

    @Override
    public InstallationSettingsService getInstallationSettingsService()
    {
        return extension;
    }

    @Override
    public SearchPathSettings getSearchPathSettings()
    {
        return searchPathSettings;
    }
}
