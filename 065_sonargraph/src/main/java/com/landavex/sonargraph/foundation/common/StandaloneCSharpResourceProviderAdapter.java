/*
 * Gives the standalone C# bundle one shared resource adapter, built on the first call to
 * getInstance and returned on every later call. Its private constructor passes the base class a
 * root path and an "images" path, the bundle name, and the standalone and C# adapters, each taken
 * from its own getInstance.
 */
package com.landavex.sonargraph.foundation.common;

import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpResourceProviderAdapter;

public final class StandaloneCSharpResourceProviderAdapter extends ResourceProviderAdapter
{
    public static final String BUNDLE_ID = "com.landavex.sonargraph.standalone.csharp";

    private static StandaloneCSharpResourceProviderAdapter s_instance;

    private StandaloneCSharpResourceProviderAdapter()
    {
        super(new String[]
        {
                "", "images"
        }, "StandaloneCSharpResourceBundle", StandaloneResourceProviderAdapter.getInstance(), CSharpResourceProviderAdapter.getInstance());
    }

    public static StandaloneCSharpResourceProviderAdapter getInstance()
    {
        // The instance is created lazily, so neither adapter it depends on is built until this
        // method is first called.
        if (s_instance == null)
        {
            s_instance = new StandaloneCSharpResourceProviderAdapter();
        }
        return s_instance;
    }
}
