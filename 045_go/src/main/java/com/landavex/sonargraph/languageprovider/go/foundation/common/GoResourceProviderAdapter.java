/*
 * Gives Go code access to its resource bundle and images. It looks up resources under the root and
 * "images" paths, and falls back to the core provider's resources.
 */
package com.landavex.sonargraph.languageprovider.go.foundation.common;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;

public final class GoResourceProviderAdapter extends ResourceProviderAdapter
{
    public static final String BUNDLE_ID = "com.landavex.sonargraph.language.provider.go";
    private static GoResourceProviderAdapter s_instance = null;

    private GoResourceProviderAdapter()
    {
        // The core adapter passed here is what lets lookups that fail in the Go bundle be answered
        // by core resources.
        super(new String[]
        { "", "images" }, "GoResourceBundle", new ResourceProviderAdapter[]
        { CoreResourceProviderAdapter.getInstance() });
    }

    public static GoResourceProviderAdapter getInstance()
    {
        // The instance is made on the first call, and each later call returns that same object.
        if (s_instance == null)
        {
            s_instance = new GoResourceProviderAdapter();
        }
        return s_instance;
    }
}
