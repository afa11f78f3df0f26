/*
 * Supplies the Python provider's resources through one lazily created adapter, built on the
 * PythonResourceBundle name.
 */
package com.landavex.foundation.common;

import com.landavex.foundation.utilities.ResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;

public class PythonResourceProviderAdapter extends ResourceProviderAdapter
{
    public static final String BUNDLE_ID = "com.landavex.sonargraph.language.provider.python";
    private static PythonResourceProviderAdapter s_instance = null;

    private PythonResourceProviderAdapter()
    {
        // Passes the base constructor two lookup paths, the bundle name and a one-entry array that
        // holds the core adapter.
        super(new String[] { "", "images" }, "PythonResourceBundle", new ResourceProviderAdapter[] { CoreResourceProviderAdapter.getInstance() });
    }

    public static PythonResourceProviderAdapter getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new PythonResourceProviderAdapter();
        }
        return s_instance;
    }
}
