/*
 * Supplies the standalone application with the C# language pieces. It provides a lazily created
 * language provider, the shared standalone C# resource adapter, one command id provider and one
 * navigation view filter. The provider is created once per extension instance and reused. The
 * command and filter lists are new on each call.
 */
package com.landavex.sonargraph.ui.standalone.application;

import com.landavex.sonargraph.core.command.common.ICommandProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.foundation.common.StandaloneCSharpResourceProviderAdapter;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpCommandIdProvider;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpLanguageProviderFactory;
import com.landavex.sonargraph.ui.swt.base.view.IViewBasedContentFilter;

import java.util.ArrayList;
import java.util.List;

public final class CSharpLanguageProviderExtension extends StandaloneLanguageProviderExtension
{

    /**
     * Null until getLanguageProvider is first called. It then holds the one provider that this
     * extension object returns from every later call.
     */
    private ILanguageProvider m_LanguageProvider;

    @Override
    public ILanguageProvider getLanguageProvider()
    {
        if (m_LanguageProvider == null)
        {
            // Each extension instance builds its own provider from the factory. Two extension
            // objects therefore get two separate providers.
            m_LanguageProvider = CSharpLanguageProviderFactory.createLanguageProvider();
        }
        return m_LanguageProvider;
    }

    @Override
    public ResourceProviderAdapter getResourceProviderAdapter()
    {
        return StandaloneCSharpResourceProviderAdapter.getInstance();
    }

    @Override
    public List<ICommandProvider> getCommandProviders()
    {
        // A fresh single-entry list is built on every call. A caller that changes it does not
        // affect later calls.
        List<ICommandProvider> providers = new ArrayList<ICommandProvider>(1);
        providers.add(new CSharpCommandIdProvider());
        return providers;
    }

    @Override
    public List<IViewBasedContentFilter> getViewContentFilters()
    {
        // This list also holds exactly one new filter per call, so filter instances are not shared
        // between callers.
        List<IViewBasedContentFilter> filters = new ArrayList<IViewBasedContentFilter>(1);
        filters.add(new CSharpStandardFilter());
        return filters;
    }
}
