/*
 * Adds Go support to the client's language provider extension point. The language provider is
 * built on the first request and then reused. Each request for command providers returns a new
 * one-element list holding a new Go command provider.
 */
package com.landavex.sonargraph.build.go.application;

import com.landavex.sonargraph.client.eclipse.application.LanguageProviderExtension;
import com.landavex.sonargraph.core.command.common.ICommandProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.languageprovider.go.command.system.GoCommandProvider;
import com.landavex.sonargraph.languageprovider.go.command.system.GoLanguageProviderCreator;

import java.util.ArrayList;
import java.util.List;

public final class BuildGoLanguageProviderExtension extends LanguageProviderExtension
{
    private ILanguageProvider m_languageProvider;

    @Override
    public ILanguageProvider getLanguageProvider()
    {
        // Built only on the first call; later calls return the same cached instance.
        if (m_languageProvider == null)
        {
            m_languageProvider = GoLanguageProviderCreator.create();
        }

        return m_languageProvider;
    }

    @Override
    public List<ICommandProvider> getCommandProviders()
    {
        // The capacity of one matches the single entry; the list is new on every call.
        List<ICommandProvider> providers = new ArrayList<>(1);
        providers.add(new GoCommandProvider());
        return providers;
    }
}
