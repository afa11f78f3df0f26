/*
 * Gives one shared resource adapter for scripts, created on the first call to getInstance and
 * returned on every later call.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;

public class ScriptResourceProviderAdapter extends ResourceProviderAdapter
{
    private static ScriptResourceProviderAdapter s_instance;

    private ScriptResourceProviderAdapter()
    {
        // Hands the base class two search locations, one of them images, the bundle name
        // ScriptResourceBundle and an empty array of further adapters.
        super(new String[]
        { "", "images" }, "ScriptResourceBundle", new ResourceProviderAdapter[]
        {});
    }

    public static ScriptResourceProviderAdapter getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new ScriptResourceProviderAdapter();
        }

        return s_instance;
    }
}
