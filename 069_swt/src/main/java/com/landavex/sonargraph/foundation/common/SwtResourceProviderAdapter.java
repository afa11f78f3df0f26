/*
 * Gives the SWT UI layer one lazily created resource provider that reads the UiSwtResourceBundle
 * from the root and images locations, with the core provider passed in as a further provider.
 */
package com.landavex.sonargraph.foundation.common;

import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;

public final class SwtResourceProviderAdapter extends ResourceProviderAdapter
{
    public final static String basePackage = "com.landavex.sonargraph";
    /**
     * Evaluates to com.landavex.sonargraph.ui.swt.
     */
    public final static String uiSwtPackage = basePackage + ".ui.swt";
    private static SwtResourceProviderAdapter instance;

    private SwtResourceProviderAdapter()
    {
        super(new String[] { "", "images" }, "UiSwtResourceBundle", new ResourceProviderAdapter[] { CoreResourceProviderAdapter.getInstance() });
    }

    public static SwtResourceProviderAdapter getInstance()
    {
        // The constructor runs on the first call only, and every later call returns the same
        // object.
        if (instance == null)
        {
            instance = new SwtResourceProviderAdapter();
        }
        return instance;
    }
}
