/*
 * Supplies the client's language provider extension with a C# language provider, made on first
 * request and then reused, and with one C# command id provider.
 */
package com.landavex.sonargraph.build.csharp.application;

import com.landavex.sonargraph.client.eclipse.application.LanguageProviderExtension;
import com.landavex.sonargraph.core.command.common.ICommandProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpCommandIdProvider;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpLanguageProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class BuildCSharpLanguageProviderExtension extends LanguageProviderExtension
{
    private ILanguageProvider languageProvider;

    @Override
    public ILanguageProvider getLanguageProvider()
    {
        // The factory runs only on the first call; later calls return that same cached instance.
        if (languageProvider == null)
        {
            languageProvider = CSharpLanguageProviderFactory.createLanguageProvider();
        }
        return languageProvider;
    }

    @Override
    public List<ICommandProvider> getCommandProviders()
    {
        // Each call builds a new one-element list holding a new CSharpCommandIdProvider, so
        // callers never share the list.
        final List<ICommandProvider> providers = new ArrayList<>(1);
        providers.add(new CSharpCommandIdProvider());
        return providers;
    }
}
