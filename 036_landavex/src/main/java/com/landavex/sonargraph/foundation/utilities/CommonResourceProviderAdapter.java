/*
 * Creates the adapter over the bundle named "CommonResourceBundle" on the first getInstance call
 * and returns that same instance afterwards.
 */
package com.landavex.sonargraph.foundation.utilities;

public final class CommonResourceProviderAdapter extends ResourceProviderAdapter
{
    private static CommonResourceProviderAdapter s_instance;

    private CommonResourceProviderAdapter()
    {
        super(new String[] { "" }, "CommonResourceBundle");
    }

    public static CommonResourceProviderAdapter getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new CommonResourceProviderAdapter();
        }
        return s_instance;
    }
}
