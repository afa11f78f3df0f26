/*
 * Supplies the Java language support to the host application. The language provider is created on
 * first request and the same instance is returned afterwards. Each call for command providers
 * builds a new one-element list holding a fresh JavaCommandProvider.
 */
package com.landavex.sonargraph.ide.eclipse.plugin;

import com.landavex.sonargraph.client.eclipse.application.LanguageProviderExtension;
import com.landavex.sonargraph.core.command.common.ICommandProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaCommandProvider;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaLanguageProviderCreator;

import java.util.ArrayList;
import java.util.List;

public final class EclipseJavaLanguageProviderExtension extends LanguageProviderExtension
{
    private ILanguageProvider m_languageProvider;

    @Override
    public ILanguageProvider getLanguageProvider()
    {
        // Lazy creation: the first call builds the provider, and later calls reuse the cached
        // instance.
        if (m_languageProvider == null)
        {
            m_languageProvider = JavaLanguageProviderCreator.create();
        }
        return m_languageProvider;
    }

    @Override
    public List<ICommandProvider> getCommandProviders()
    {
        // A new list on every call means callers can change it without affecting later results.
        List<ICommandProvider> providers = new ArrayList<ICommandProvider>(1);
        providers.add(new JavaCommandProvider());
        return providers;
    }
}
