/*
 * Both objects are fixed at construction: the provider comes from the controller's installation
 * and the validator is created fresh. Each getter returns the same instance on every call.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.settings;

import com.landavex.sonargraph.core.command.system.settings.ISearchPathProviderManager;
import com.landavex.sonargraph.core.command.system.settings.InstSpecDirSearchPathValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.ISearchPathProvider;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.InstallationSettingsProvider;

/**
 * Supplies the C# installation settings and its own search path validator to the shared
 * search path commands.
 */
public final class CSharpSearchPathProviderManager implements ISearchPathProviderManager
{
    /**
     * Package-private and not final, so code in the same package can replace the provider that
     * getProvider returns.
     */
    InstallationSettingsProvider extension;
    private InstSpecDirSearchPathValidator searchPathSettings;

    public CSharpSearchPathProviderManager(ISoftwareSystemProvider controller)
    {
        assert controller != null : "Parameter 'controller' of method 'CSharpSearchPathProviderManager' must not be null";
        // Looked up once here; if the installation later holds another provider instance, this
        // manager keeps returning the one found now.
        extension = controller.getInstallation().getExtension(InstallationSettingsProvider.class);
        searchPathSettings = new InstSpecDirSearchPathValidator();
    }

    @Override
    public ISearchPathProvider getProvider()
    {
        return extension;
    }

    @Override
    public InstSpecDirSearchPathValidator getValidator()
    {
        return searchPathSettings;
    }
}
