/*
 * Provides one shared resource provider for the standalone bundle id. It hands its superclass two
 * path entries, the resource bundle name and an array holding the shared SWT provider instance.
 */
package com.landavex.sonargraph.foundation.common;

import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;

public final class StandaloneResourceProviderAdapter extends ResourceProviderAdapter
{
    public static final String BUNDLE_PREFIX = "com.landavex.sonargraph";
    /**
     * Yields "com.landavex.sonargraph.standalone".
     */
    public static final String BUNDLE_ID = BUNDLE_PREFIX + ".standalone";

    private static StandaloneResourceProviderAdapter s_instance = null;

    private StandaloneResourceProviderAdapter()
    {
        super(
                new String[] { "", "images" }, //$NON-NLS-1$ //$NON-NLS-2$
                "StandaloneResourceBundle", //$NON-NLS-1$
                new ResourceProviderAdapter[] { SwtResourceProviderAdapter.getInstance() });//NOPMD
    }

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static StandaloneResourceProviderAdapter getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new StandaloneResourceProviderAdapter();
        }
        return s_instance;
    }
}
