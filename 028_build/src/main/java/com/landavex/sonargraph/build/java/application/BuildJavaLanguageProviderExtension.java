/*
 * Supplies the Java language provider and a Java command provider through the client's language
 * provider extension, creating the language provider only when first requested.
 */
package com.landavex.sonargraph.build.java.application;

import com.landavex.sonargraph.client.eclipse.application.LanguageProviderExtension;
import com.landavex.sonargraph.core.command.common.ICommandProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaCommandProvider;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaLanguageProviderCreator;

import java.util.ArrayList;
import java.util.List;

public class BuildJavaLanguageProviderExtension extends LanguageProviderExtension
{
    /**
     * Null until the first getLanguageProvider call, then holds the one instance returned from
     * then on.
     */
    private ILanguageProvider m_languageProvider;
    
    @Override
    public ILanguageProvider getLanguageProvider()
    {
        if (m_languageProvider == null)
        {
            m_languageProvider = JavaLanguageProviderCreator.create();
        }
        return m_languageProvider;
    }

    @Override
    public List<ICommandProvider> getCommandProviders()
    {
        // Each call builds a new one-element list holding a new JavaCommandProvider instance.
        final List<ICommandProvider> providers = new ArrayList<>(1);
        providers.add(new JavaCommandProvider());
        return providers;
    }
}
