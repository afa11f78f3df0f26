/*
 * Holds constants only. SONARGRAPH_CSHARP_HOME is computed once at class initialization as the
 * user home directory from CoreResourceProviderAdapter, then the platform file separator, then
 * "csharp".
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;

public final class CSharpConfiguration
{
    public static final String FOLDER_NAME = "csharp";
    public static final String SONARGRAPH_CSHARP_HOME = CoreResourceProviderAdapter.getInstance().getSonargraphUserHomeDir()
            + System.getProperty("file.separator") + FOLDER_NAME;
    public static final String ENV_WINDIR = "WINDIR";

    private CSharpConfiguration()
    {
        // hide constructor
    }
}
