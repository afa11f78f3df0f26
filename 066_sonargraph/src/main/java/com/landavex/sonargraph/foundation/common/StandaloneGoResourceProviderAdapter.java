/*
 * Lazily created singleton resource provider for the standalone Go bundle, built on top of the
 * standalone and the Go resource provider adapters, which it passes to its base as input adapters.
 */
package com.landavex.sonargraph.foundation.common;

import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.go.foundation.common.GoResourceProviderAdapter;

public class StandaloneGoResourceProviderAdapter extends ResourceProviderAdapter
{
    public static final String BUNDLE_ID = "com.landavex.sonargraph.standalone.go";

    private static StandaloneGoResourceProviderAdapter s_instance = null;

    private StandaloneGoResourceProviderAdapter()
    {
        // Private, so getInstance is the only way to get an instance; the two package entries
        // cover the root package and the images package.
        super(new String[]
        { "", //resource package for icons etc.
                "images" //resource package for images
        }, "StandaloneGoResourceBundle", //bundle name
                new ResourceProviderAdapter[] //input resource provider adapters
                {
                        StandaloneResourceProviderAdapter.getInstance(), GoResourceProviderAdapter.getInstance() });
    }

    public static StandaloneGoResourceProviderAdapter getInstance()
    {
        // Built on the first request; later calls return the same instance.
        if (s_instance == null)
        {
            s_instance = new StandaloneGoResourceProviderAdapter();
        }
        return s_instance;
    }
}
