/*
 * Lazily created singleton that gives the Java language provider its resource bundle and image
 * paths. It passes the core resource adapter to the superclass together with the search paths and
 * bundle name, and callers reach it only through getInstance.
 */
package com.landavex.sonargraph.languageprovider.java.foundation.common;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;

public final class JavaResourceProviderAdapter extends ResourceProviderAdapter
{
    public static final String BUNDLE_ID = "com.landavex.sonargraph.language.provider.java";

    private static JavaResourceProviderAdapter s_instance;

    private JavaResourceProviderAdapter()
    {
        super(new String[] { "", "images" }, "JavaResourceBundle", new ResourceProviderAdapter[] { CoreResourceProviderAdapter.getInstance() });
    }

    /**
     * Creates the instance on first call and returns that same object afterwards.
     */
    public static JavaResourceProviderAdapter getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new JavaResourceProviderAdapter();
        }
        return s_instance;
    }
}
