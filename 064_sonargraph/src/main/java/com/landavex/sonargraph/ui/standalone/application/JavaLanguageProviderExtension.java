/*
 * Plugs Java support into the standalone application. It supplies a Java language provider that is
 * created on first request and then cached, the shared standalone-Java resource adapter, one Java
 * command provider, and one navigation-view content filter. Each call to the list getters builds a
 * new list, so the command provider and filter objects are new on every call.
 */
package com.landavex.sonargraph.ui.standalone.application;

import com.landavex.sonargraph.core.command.common.ICommandProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.foundation.common.StandaloneJavaResourceProviderAdapter;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaCommandProvider;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaLanguageProviderCreator;
import com.landavex.sonargraph.ui.swt.base.view.IViewBasedContentFilter;

import java.util.ArrayList;
import java.util.List;

public final class JavaLanguageProviderExtension extends StandaloneLanguageProviderExtension
{
    private ILanguageProvider m_languageProvider;

    public JavaLanguageProviderExtension()
    {
    }

    @Override
    public ILanguageProvider getLanguageProvider()
    {
        // The provider is created once by JavaLanguageProviderCreator and reused afterwards, so
        // every caller of this extension sees the same language provider object.
        if (m_languageProvider == null)
        {
            m_languageProvider = JavaLanguageProviderCreator.create();
        }
        return m_languageProvider;
    }

    @Override
    public ResourceProviderAdapter getResourceProviderAdapter()
    {
        return StandaloneJavaResourceProviderAdapter.getInstance();
    }

    @Override
    public List<ICommandProvider> getCommandProviders()
    {
        // Each call returns a new list, sized for its single entry, so a caller can modify it
        // without affecting later calls.
        final List<ICommandProvider> providers = new ArrayList<>(1);
        providers.add(new JavaCommandProvider());
        return providers;
    }

    @Override
    public List<IViewBasedContentFilter> getViewContentFilters()
    {
        final List<IViewBasedContentFilter> filter = new ArrayList<>(1);
        filter.add(new JavaStandardFilter());
        return filter;
    }
}
