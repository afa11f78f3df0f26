/*
 * Plugs Python support into the standalone application by supplying its language provider, its
 * resource provider adapter and its command providers. The language provider is created on first
 * request and kept in a field. The resource adapter is the shared single instance. Each call for
 * command providers builds a new one-element list.
 */
package com.landavex.sonargraph.ui.standalone.python.application;

import com.landavex.sonargraph.core.command.common.ICommandProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.foundation.common.StandalonePythonResourceProviderAdapter;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.python.command.system.PythonCommandProvider;
import com.landavex.sonargraph.languageprovider.python.command.system.PythonLanguageProviderCreator;
import com.landavex.sonargraph.ui.standalone.application.StandaloneLanguageProviderExtension;

import java.util.ArrayList;
import java.util.List;

public final class PythonLanguageProviderExtension extends StandaloneLanguageProviderExtension
{
    private ILanguageProvider m_languageProvider;

    @Override
    public ILanguageProvider getLanguageProvider()
    {
        // The provider is created once per extension object and reused on later calls.
        if (m_languageProvider == null)
        {
            m_languageProvider = PythonLanguageProviderCreator.create();
        }
        return m_languageProvider;
    }

    @Override
    public ResourceProviderAdapter getResourceProviderAdapter()
    {
        return StandalonePythonResourceProviderAdapter.getInstance();
    }

    @Override
    public List<ICommandProvider> getCommandProviders()
    {
        final List<ICommandProvider> result = new ArrayList<>(1);
        result.add(new PythonCommandProvider());
        return result;
    }
}
