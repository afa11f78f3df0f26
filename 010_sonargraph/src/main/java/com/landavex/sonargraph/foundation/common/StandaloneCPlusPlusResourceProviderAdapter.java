/*
 * Creates one shared resource provider adapter for the standalone C++ product on first request and
 * returns that same object afterwards. Its setup hands the base class two path entries, a bundle
 * name and two other adapters.
 */
package com.landavex.sonargraph.foundation.common;

import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusResourceProviderAdapter;

public final class StandaloneCPlusPlusResourceProviderAdapter extends ResourceProviderAdapter
{
    public static final String BUNDLE_ID = "com.landavex.sonargraph.standalone.cplusplus";
    /**
     * Holds the single adapter, which stays null until getInstance first runs.
     */
    private static StandaloneCPlusPlusResourceProviderAdapter s_instance = null;

    private StandaloneCPlusPlusResourceProviderAdapter()
    {
        // The two parent adapters come from their own getInstance calls, so they exist before this
        // adapter is built.
        super(new String[]
        { "", "images" }, "StandaloneCPlusPlusResourceBundle", new ResourceProviderAdapter[]
        { StandaloneResourceProviderAdapter.getInstance(), CPlusPlusResourceProviderAdapter.getInstance() });
    }

    public static StandaloneCPlusPlusResourceProviderAdapter getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new StandaloneCPlusPlusResourceProviderAdapter();
        }
        return s_instance;
    }
}
