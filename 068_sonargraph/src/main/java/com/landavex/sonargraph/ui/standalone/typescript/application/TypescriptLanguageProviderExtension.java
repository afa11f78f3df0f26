/*
 * Plugs TypeScript support into the standalone application by answering three queries: language
 * provider, resource adapter and command providers. The language provider is created once per
 * extension object and cached. The resource adapter is the shared TypeScript singleton, and the
 * command providers are rebuilt on every call.
 */
package com.landavex.sonargraph.ui.standalone.typescript.application;

import com.landavex.sonargraph.core.command.common.ICommandProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.foundation.common.StandaloneTypescriptResourceProviderAdapter;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.typescript.command.system.TypescriptCommandProvider;
import com.landavex.sonargraph.languageprovider.typescript.command.system.TypescriptLanguageProviderCreator;
import com.landavex.sonargraph.ui.standalone.application.StandaloneLanguageProviderExtension;

import java.util.ArrayList;
import java.util.List;

public final class TypescriptLanguageProviderExtension extends StandaloneLanguageProviderExtension
{
    private ILanguageProvider m_languageProvider;

    @Override
    public ILanguageProvider getLanguageProvider()
    {
        // Created on first access, so later calls on this extension return the same provider.
        if (m_languageProvider == null)
        {
            m_languageProvider = TypescriptLanguageProviderCreator.create();
        }
        return m_languageProvider;
    }

    @Override
    public ResourceProviderAdapter getResourceProviderAdapter()
    {
        return StandaloneTypescriptResourceProviderAdapter.getInstance();
    }

    @Override
    public List<ICommandProvider> getCommandProviders()
    {
        // Each call builds a new list and a new provider, so a caller that changes the list
        // affects no other caller.
        final List<ICommandProvider> result = new ArrayList<>(1);
        result.add(new TypescriptCommandProvider());
        return result;
    }
}
