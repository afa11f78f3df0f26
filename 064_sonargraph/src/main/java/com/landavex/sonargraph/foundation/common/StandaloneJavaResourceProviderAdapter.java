/*
 * Provides one shared, lazily created resource provider for the standalone Java application. Its
 * constructor passes the root and "images" resource paths, the "StandaloneJavaResourceBundle"
 * bundle name, and the standalone and Java resource adapters as parent adapters to the base class.
 */
package com.landavex.sonargraph.foundation.common;

import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaResourceProviderAdapter;

public final class StandaloneJavaResourceProviderAdapter extends ResourceProviderAdapter
{
    public static final String BUNDLE_ID = "com.landavex.sonargraph.standalone.java"; //$NON-NLS-1$
    private static StandaloneJavaResourceProviderAdapter s_instance;

    private StandaloneJavaResourceProviderAdapter()
    {
        super(new String[] { "", "images" }, "StandaloneJavaResourceBundle", //$NON-NLS-1$ //$NON-NLS-2$
                new ResourceProviderAdapter[] { StandaloneResourceProviderAdapter.getInstance(), JavaResourceProviderAdapter
                        .getInstance() });
    }

    public static StandaloneJavaResourceProviderAdapter getInstance()
    {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (s_instance == null)
        {
            s_instance = new StandaloneJavaResourceProviderAdapter();
        }

        return s_instance;
    }
}
