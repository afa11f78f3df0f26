/*
 * Supplies one lazily created resource provider for the Eclipse plugin. It looks in a root
 * location and an images location, uses the bundle named IdeEclipseResourceBundle, and is given
 * three further adapters for SWT, core and Java resources.
 */
package com.landavex.sonargraph.ide.eclipse.foundation.common;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.foundation.common.SwtResourceProviderAdapter;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaResourceProviderAdapter;

public final class EclipsePluginResourceProviderAdapter extends ResourceProviderAdapter
{
    private static EclipsePluginResourceProviderAdapter s_instance;

    private EclipsePluginResourceProviderAdapter()
    {
        super(new String[]
        {
                "", "images"
        }, "IdeEclipseResourceBundle", new ResourceProviderAdapter[]
        {
                SwtResourceProviderAdapter.getInstance(), CoreResourceProviderAdapter.getInstance(), JavaResourceProviderAdapter.getInstance()
        });
    }

    public static EclipsePluginResourceProviderAdapter getInstance()
    {
        // The instance is created on the first call, and that same instance is returned on later
        // calls.
        if (s_instance == null)
        {
            s_instance = new EclipsePluginResourceProviderAdapter();
        }
        return s_instance;
    }
}
