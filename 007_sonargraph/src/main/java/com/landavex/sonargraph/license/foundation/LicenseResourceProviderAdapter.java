/*
 * Holds one lazily created resource provider for the bundle "LicenseResourceBundle", built with
 * the common adapter's instance as its third argument. Because the constructor is private,
 * getInstance is the only way to obtain it.
 */
package com.landavex.sonargraph.license.foundation;

import com.landavex.sonargraph.foundation.utilities.CommonResourceProviderAdapter;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;

public final class LicenseResourceProviderAdapter extends ResourceProviderAdapter
{
    private static LicenseResourceProviderAdapter s_instance;

    private LicenseResourceProviderAdapter()
    {
        super(new String[] { "" }, "LicenseResourceBundle", CommonResourceProviderAdapter.getInstance());
    }

    public static LicenseResourceProviderAdapter getInstance()
    {
        // The first call creates the instance, and every later call returns that same object.
        if (s_instance == null)
        {
            s_instance = new LicenseResourceProviderAdapter();
        }
        return s_instance;
    }
}
