/*
 * Hooks C++ support into the application's language provider extension, supplying a lazily built
 * language provider and one command provider.
 */
package com.landavex.sonargraph.build.cplusplus.application;

import com.landavex.sonargraph.client.eclipse.application.LanguageProviderExtension;
import com.landavex.sonargraph.core.command.common.ICommandProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.settings.CPlusPlusCommandProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusLanguageProviderCreator;

import java.util.ArrayList;
import java.util.List;

public class BuildCPlusPlusLanguageProviderExtension extends LanguageProviderExtension
{
    /**
     * Stays null until first requested.
     */
    private ILanguageProvider m_languageProvider;

    @Override
    public ILanguageProvider getLanguageProvider()
    {
        // Built on the first call only; later calls return that same cached instance.
        if (m_languageProvider == null)
        {
            m_languageProvider = CPlusPlusLanguageProviderCreator.create();
        }
        return m_languageProvider;
    }

    @Override
    public List<ICommandProvider> getCommandProviders()
    {
        // Each call returns a new list holding a new command provider, sized for its one entry.
        final List<ICommandProvider> providers = new ArrayList<ICommandProvider>(1);
        providers.add(new CPlusPlusCommandProvider());
        return providers;
    }
}
