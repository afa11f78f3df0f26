/*
 * Supplies resource lookup for the standalone TypeScript bundle as one lazily created instance.
 * The instance is built from two search paths, a bundle name and two parent adapters: the general
 * standalone adapter and the TypeScript language adapter.
 */
package com.landavex.sonargraph.foundation.common;

import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptResourceProviderAdapter;

public class StandaloneTypescriptResourceProviderAdapter extends ResourceProviderAdapter
{
    public static final String BUNDLE_ID = "com.landavex.sonargraph.standalone.typescript";
    private static StandaloneTypescriptResourceProviderAdapter s_instance = null;

    private StandaloneTypescriptResourceProviderAdapter()
    {
        super(new String[] { "", "images" }, //
                "StandaloneTypescriptResourceBundle", //
                new ResourceProviderAdapter[] { StandaloneResourceProviderAdapter.getInstance(), TypescriptResourceProviderAdapter.getInstance() });
    }

    public static StandaloneTypescriptResourceProviderAdapter getInstance()
    {
        // The first call builds the instance, and every later call returns that same object.
        if (s_instance == null)
        {
            s_instance = new StandaloneTypescriptResourceProviderAdapter();
        }
        return s_instance;
    }
}
