/*
 * Plugs TypeScript support into the Eclipse client's language provider extension, creating the
 * language provider lazily and caching it in a field for later calls, while building the command
 * provider list anew on every request.
 */
package com.landavex.sonargraph.build.typescript.application;

import com.landavex.sonargraph.client.eclipse.application.LanguageProviderExtension;
import com.landavex.sonargraph.core.command.common.ICommandProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.languageprovider.typescript.command.system.TypescriptCommandProvider;
import com.landavex.sonargraph.languageprovider.typescript.command.system.TypescriptLanguageProviderCreator;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("nls")
public final class BuildTypescriptLanguageProviderExtension extends LanguageProviderExtension
{
    /**
     * Stays null until the first getLanguageProvider call, then holds the created provider for
     * reuse.
     */
    private ILanguageProvider m_languageProvider;

    @Override
    public ILanguageProvider getLanguageProvider()
    {
        if (m_languageProvider == null)
        {
            m_languageProvider = TypescriptLanguageProviderCreator.create();
        }
        return m_languageProvider;
    }

    @Override
    public List<ICommandProvider> getCommandProviders()
    {
        // Each call returns a new list holding one new TypescriptCommandProvider.
        final List<ICommandProvider> providers = new ArrayList<>(1);
        providers.add(new TypescriptCommandProvider());
        return providers;
    }
}
