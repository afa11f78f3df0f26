/*
 * Supplies the C# language provider and its system command to the client's command contributor
 * mechanism, creating the provider lazily on first request and caching it in a field so that later
 * calls return the same instance.
 */
package com.landavex.sonargraph.build.csharp;

import com.landavex.sonargraph.client.eclipse.application.AbstractCommandContributor;
import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpLanguageProviderFactory;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpSystemCommand;

import java.util.ArrayList;
import java.util.List;

public class CSharpLanguageCommands extends AbstractCommandContributor
{
    private ILanguageProvider languageProvider;

    @Override
    public ILanguageProvider getLanguageProvider()
    {

        // The factory runs only on the first call; after that the cached provider is returned.
        if (languageProvider == null)
        {
            languageProvider = CSharpLanguageProviderFactory.createLanguageProvider();
        }

        return languageProvider;

    }

    @Override
    public List<Command> getCommandProviders()
    {
        // Capacity one matches the single command added below; each call builds a new list and a
        // new command.
        final List<Command> providers = new ArrayList<>(1);

        providers.add(new CSharpSystemCommand());
        return providers;
    }
}
