/*
 * Gives the TypeScript language provider a lazily created singleton resource adapter. It reads
 * TypescriptResourceBundle from the root and images locations and is chained to the core resource
 * adapter instance.
 */
package com.landavex.sonargraph.languageprovider.typescript.foundation.common;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;

public final class TypescriptResourceProviderAdapter extends ResourceProviderAdapter
{
    public static final String BUNDLE_ID = "com.landavex.sonargraph.language.provider.typescript";
    /**
     * Stays null until the first getInstance call creates it; later calls reuse that instance.
     */
    private static TypescriptResourceProviderAdapter s_instance;

    private TypescriptResourceProviderAdapter()
    {
        super(new String[] { "", "images" }, "TypescriptResourceBundle", CoreResourceProviderAdapter.getInstance());
    }

    public static TypescriptResourceProviderAdapter getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new TypescriptResourceProviderAdapter();
        }
        return s_instance;
    }
}
