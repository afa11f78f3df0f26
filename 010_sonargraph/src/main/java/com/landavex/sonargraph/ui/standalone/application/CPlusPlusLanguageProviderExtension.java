/*
 * Supplies the standalone application with its C++ parts: a language provider built once on first
 * request, the shared C++ resource provider adapter, one command provider, one navigation view
 * filter and the set of C++ view ids.
 */
package com.landavex.sonargraph.ui.standalone.application;

import com.landavex.sonargraph.core.command.common.ICommandProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.foundation.common.StandaloneCPlusPlusResourceProviderAdapter;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.cplusplus.command.settings.CPlusPlusCommandProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusLanguageProviderCreator;
import com.landavex.sonargraph.ui.standalone.cplusplus.views.CppViewId;
import com.landavex.sonargraph.ui.swt.base.view.IViewBasedContentFilter;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class CPlusPlusLanguageProviderExtension extends StandaloneLanguageProviderExtension
{
    private ILanguageProvider m_languageProvider;

    @Override
    public ILanguageProvider getLanguageProvider()
    {
        // The provider is created on the first call, and the same instance is returned on every
        // later call.
        if (m_languageProvider == null)
        {
            m_languageProvider = CPlusPlusLanguageProviderCreator.create();
        }
        return m_languageProvider;
    }

    @Override
    public ResourceProviderAdapter getResourceProviderAdapter()
    {
        return StandaloneCPlusPlusResourceProviderAdapter.getInstance();
    }

    @Override
    public List<ICommandProvider> getCommandProviders()
    {
        // Each call builds a new one-element list, so a caller can change it without affecting
        // what later calls return.
        List<ICommandProvider> providers = new ArrayList<>(1);
        providers.add(new CPlusPlusCommandProvider());
        return providers;
    }

    @Override
    public List<IViewBasedContentFilter> getViewContentFilters()
    {
        List<IViewBasedContentFilter> filter = new ArrayList<>(1);
        filter.add(new CPlusPlusNavigationViewFilter());
        return filter;
    }

    @Override
    public Set<IViewId> getAvailableViewIds()
    {
        // LinkedHashSet keeps the declaration order of the CppViewId constants, and a fresh set is
        // returned on each call.
        return new LinkedHashSet<>(Arrays.asList(CppViewId.values()));
    }
}
