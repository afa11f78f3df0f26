/*
 * Supplies the resource provider adapter for standalone Python as one instance, created lazily. It
 * passes its superclass a root path and "images", the bundle name
 * "StandalonePythonResourceBundle", and the standalone and Python adapters.
 */
package com.landavex.sonargraph.foundation.common;

import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonResourceProviderAdapter;

public final class StandalonePythonResourceProviderAdapter extends ResourceProviderAdapter
{
    public static final String BUNDLE_ID = "com.landavex.sonargraph.standalone.python";

    private static StandalonePythonResourceProviderAdapter s_instance;

    private StandalonePythonResourceProviderAdapter()
    {
        super(new String[] { "", "images" }, "StandalonePythonResourceBundle", new ResourceProviderAdapter[] { //
                StandaloneResourceProviderAdapter.getInstance(), //
                PythonResourceProviderAdapter.getInstance() });
    }

    public static StandalonePythonResourceProviderAdapter getInstance()
    {
        // The instance is created on the first call, and later calls return that same object.
        if (s_instance == null)
        {
            s_instance = new StandalonePythonResourceProviderAdapter();
        }
        return s_instance;
    }
}
