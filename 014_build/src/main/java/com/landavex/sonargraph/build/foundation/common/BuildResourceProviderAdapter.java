/*
 * Lazily creates and hands out one shared resource provider for the build bundle. It is built over
 * the bundle name "BuildResourceBundle" and is given an array holding the core adapter's shared
 * instance.
 */
package com.landavex.sonargraph.build.foundation.common;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;

public final class BuildResourceProviderAdapter extends ResourceProviderAdapter
{
    public static final String BUNDLE_ID = "com.landavex.sonargraph.build";

    private static BuildResourceProviderAdapter s_instance = null;

    private BuildResourceProviderAdapter()
    {
        super(new String[] { "" }, "BuildResourceBundle", new ResourceProviderAdapter[] { CoreResourceProviderAdapter.getInstance() });
    }

    public static BuildResourceProviderAdapter getInstance()
    {
        // The first call builds the instance, and later calls return that same object.
        if (s_instance == null)
        {
            s_instance = new BuildResourceProviderAdapter();
        }
        return s_instance;
    }
}
