/*
 * Plugs Go support into the standalone application by handing out the Go language provider, the
 * standalone Go resource provider and the Go command provider. The language provider is created on
 * the first request and then cached, while each getCommandProviders call builds a new list holding
 * one fresh GoCommandProvider.
 */
package com.landavex.sonargraph.ui.standalone.go.application;

import com.landavex.sonargraph.core.command.common.ICommandProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.foundation.common.StandaloneGoResourceProviderAdapter;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.go.command.system.GoCommandProvider;
import com.landavex.sonargraph.languageprovider.go.command.system.GoLanguageProviderCreator;
import com.landavex.sonargraph.ui.standalone.application.StandaloneLanguageProviderExtension;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("nls")
public final class GoLanguageProviderExtension extends StandaloneLanguageProviderExtension
{
    /**
     * Null until getLanguageProvider first runs; after that, the same instance is returned on
     * every call.
     */
    private ILanguageProvider m_languageProvider = null;

    public GoLanguageProviderExtension()
    {
    }

    @Override
    public ILanguageProvider getLanguageProvider()
    {
        if (m_languageProvider == null)
        {
            m_languageProvider = GoLanguageProviderCreator.create();
        }
        return m_languageProvider;
    }

    @Override
    public ResourceProviderAdapter getResourceProviderAdapter()
    {
        return StandaloneGoResourceProviderAdapter.getInstance();
    }

    @Override
    public List<ICommandProvider> getCommandProviders()
    {
        // A capacity of one matches the single provider added below.
        final List<ICommandProvider> result = new ArrayList<>(1);
        result.add(new GoCommandProvider());
        return result;
    }
}
