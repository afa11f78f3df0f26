/*
 * Gives the build framework a C++ language provider, created on first request and cached, plus one
 * settings command provider.
 */
package com.landavex.sonargraph.build.cplusplus;

import com.landavex.sonargraph.client.eclipse.BuildExtension;
import com.landavex.sonargraph.core.command.common.CommandProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;

import java.util.ArrayList;
import java.util.List;

public class CplusplusBuildExtension extends BuildExtension
{
    private ILanguageProvider languageProvider;

    @Override
    public ILanguageProvider getLanguageProvider()
    {
        // The field stays null until the first call, and later calls return the same instance.
        if (languageProvider == null)
        {
            languageProvider = com.landavex.sonargraph.languageprovider.cplusplus.command.system.CplusplusLanguageProviderFactory.createLanguageProvider();
        }
        return languageProvider;
    }

    @Override
    public List<CommandProvider> getCommandProviders()
    {
        // A new one-element list is built on every call, so each caller gets a separate list.
        final List<CommandProvider> providers = new ArrayList<>(1);
        providers.add(new com.landavex.sonargraph.languageprovider.cplusplus.command.settings.CplusplusSettingsCommandProvider());
        return providers;
    }
}
