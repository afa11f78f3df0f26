/*
 * Supplies resources for the Python provider from "PythonResourceBundle", searching the root path
 * and the "images" path, and passes the core adapter instance to the superclass. A single instance
 * is created lazily on the first call to getInstance.
 */
package com.landavex.sonargraph.languageprovider.python.foundation.common;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;

public class PythonResourceProviderAdapter extends ResourceProviderAdapter
{
    public static final String BUNDLE_ID = "com.landavex.sonargraph.language.provider.python";

    private PythonResourceProviderAdapter()
    {
        // The empty string and "images" are the two paths the superclass receives for finding
        // resources.
        super(new String[]
        { "", "images" }, "PythonResourceBundle", CoreResourceProviderAdapter.getInstance());
    }

    private static PythonResourceProviderAdapter s_instance = null;

    public static PythonResourceProviderAdapter getInstance()
    {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (s_instance == null)
        {
            s_instance = new PythonResourceProviderAdapter();
        }
        return s_instance;
    }
}
