/*
 * Plugs C# into the client's language support by handing out the shared C# language provider,
 * fetched once and then cached, and a single C# command provider.
 */
package com.landavex.sonargraph.build.provider.csharp;

import com.landavex.sonargraph.client.eclipse.LanguageSupport;
import com.landavex.sonargraph.core.command.common.CommandProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpCommandProvider;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpLanguageProvider;

import java.util.ArrayList;
import java.util.List;

public class CSharpBuildSupport extends LanguageSupport
{
    /**
     * Null until the first getLanguageProvider call fills it.
     */
    private ILanguageProvider languageProvider;

    @Override
    public ILanguageProvider getLanguageProvider()
    {
        // Created lazily on first access and cached afterwards
        if (languageProvider == null)
        {
            languageProvider = CSharpLanguageProvider.getInstance();
        }

        return languageProvider;
    }
    
    @Override
    public List<CommandProvider> getCommandProviders()
    {
        // Each call builds a new one-entry list with a new command provider, so callers never
        // share the list or the provider.
        final List<CommandProvider> providers = new ArrayList<>(1);
        providers.add(new CSharpCommandProvider());
        return providers;
    }
}
