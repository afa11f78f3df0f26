/*
 * Builds the standalone application's per-language view setup by pairing the navigation view with
 * the language provider's physical categories and the logical namespaces view with its logical
 * categories; content filters and extra view ids default to empty, and subclasses supply the
 * resource adapter.
 */
package com.landavex.sonargraph.ui.standalone.application;

import com.landavex.sonargraph.client.eclipse.application.LanguageProviderExtension;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;
import com.landavex.sonargraph.ui.swt.base.view.IViewBasedContentFilter;
import com.landavex.sonargraph.ui.swt.base.view.IViewCategoryProvider;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public abstract class StandaloneLanguageProviderExtension extends LanguageProviderExtension
{
    public List<IViewCategoryProvider> getViewCategoryProviders()
    {
        // A fresh list is built on every call, so callers may change it without affecting later
        // calls.
        final List<IViewCategoryProvider> categoryProviders = new ArrayList<>(2);
        categoryProviders.add(new com.landavex.sonargraph.ui.swt.base.view.ViewCategoryProvider(ViewId.NAVIGATION_VIEW, getLanguageProvider().getPhysicalCategoryProvider()));
        categoryProviders.add(new com.landavex.sonargraph.ui.swt.base.view.ViewCategoryProvider(ViewId.LOGICAL_NAMESPACES_VIEW, getLanguageProvider().getLogicalCategoryProvider()));
        return categoryProviders;
    }

    public List<IViewBasedContentFilter> getViewContentFilters()
    {
        // Collections.emptyList is immutable, so callers must not add to it.
        return Collections.emptyList();
    }

    public Set<IViewId> getAvailableViewIds()
    {
        return Collections.emptySet();
    }

    /**
     * Subclasses must implement this.
     */
    public abstract ResourceProviderAdapter getResourceProviderAdapter();
}
