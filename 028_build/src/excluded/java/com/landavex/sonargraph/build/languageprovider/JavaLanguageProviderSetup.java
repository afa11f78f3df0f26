/*
 * Supplies the Java language provider and the Java system command provider to the
 * LanguageProviderApplication base class through its two overridden hooks; the provider is cached
 * in a field, while the command list is rebuilt on every call.
 */
package com.landavex.sonargraph.build.languageprovider;

import com.landavex.sonargraph.client.eclipse.application.LanguageProviderApplication;
import com.landavex.sonargraph.core.command.common.CommandProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaSystemCommandProvider;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaLanguageProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class JavaLanguageProviderSetup extends LanguageProviderApplication
{
    private ILanguageProvider languageProvider;

    @Override
    public ILanguageProvider getLanguageProvider()
    {
        // Created lazily on first access
        if (languageProvider == null)
        {
            // Every later call returns this same stored instance instead of asking the factory
            // again.
            languageProvider = JavaLanguageProviderFactory.create();
        }

        return languageProvider;
    }

    @Override
    public List<CommandProvider> createProviders()
    {
        // Capacity one matches the single provider added; each call builds and returns a fresh
        // list.
        final List<CommandProvider> providers = new ArrayList<>(1);
        providers.add(new JavaSystemCommandProvider());
        return providers;
    }
}
