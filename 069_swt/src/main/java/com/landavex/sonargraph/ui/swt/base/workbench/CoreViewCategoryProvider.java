/*
 * Builds the list of view category providers for the core views. A new list is returned on each
 * call. It holds a single provider for the navigation view, whose CategoryProvider assigns
 * PluginExternal the category value 10000.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.plugin.PluginExternal;
import com.landavex.sonargraph.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.ui.swt.base.view.IViewCategoryProvider;
import com.landavex.sonargraph.ui.swt.base.view.ViewCategoryProvider;

import java.util.ArrayList;
import java.util.List;

public final class CoreViewCategoryProvider
{
    private CoreViewCategoryProvider()
    {
    }

    public static List<IViewCategoryProvider> getViewCategoryProviders()
    {
        final List<IViewCategoryProvider> providers = new ArrayList<>();

        final CategoryProvider categoryProvider = new CategoryProvider();
        categoryProvider.setCategory(PluginExternal.class, 10000);

        providers.add(new ViewCategoryProvider(ViewId.NAVIGATION_VIEW, categoryProvider));

        return providers;
    }
}
