/*
 * Plugs Java support into the language-provider application by fetching the language provider from
 * its factory on first request and caching it. It also supplies one Java system command provider
 * as the application's command set.
 */
package com.landavex.sonargraph.build.javasystem;

import com.landavex.sonargraph.client.eclipse.application.LanguageProviderApplication;
import com.landavex.sonargraph.core.command.common.CommandProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaSystemCommandProvider;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaLanguageProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class JavaLanguageCommands extends LanguageProviderApplication
{
    private ILanguageProvider languageProvider;
    
    @Override
    public ILanguageProvider getLanguageProvider()
    {
        // Obtained lazily on first access
        if (languageProvider == null)
        {
            languageProvider = JavaLanguageProviderFactory.getLanguageProvider();
        }
        return languageProvider;
    }

    @Override
    public List<CommandProvider> createCommandProviders()
    {
        // Capacity 1 fits the single provider added, and each call builds and returns a new
        // mutable list.
        final List<CommandProvider> providers = new ArrayList<>(1);
        providers.add(new JavaSystemCommandProvider());
        return providers;
    }
}
