/*
 * Supplies one shared resource provider for the build package, built on first request from two
 * path entries, a bundle named BuildResourceBundle and the core adapter's shared instance.
 */
package com.landavex.sonargraph.build.foundation.common;

import com.landavex.foundation.utilities.ResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;

public final class BuildResourceProviderAdapter extends ResourceProviderAdapter
{
    public static final String packageName = "com.landavex.sonargraph.build";

    /**
     * Stays null until the first getInstance call, which creates it; later calls return this same
     * object.
     */
    private static BuildResourceProviderAdapter instance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private BuildResourceProviderAdapter()
    {
        super(new String[]
        { "src/main/resources", "" }, "BuildResourceBundle", new ResourceProviderAdapter[]
        { CoreResourceProviderAdapter.getInstance() });
    }

    public static BuildResourceProviderAdapter getInstance()
    {
        if (instance == null)
        {
            instance = new BuildResourceProviderAdapter();
        }
        return instance;
    }
}
