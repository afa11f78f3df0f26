package com.landavex.sonargraph.plugin.api.csharp;

import com.landavex.sonargraph.plugin.api.IPluginAccessFactory;
import com.landavex.sonargraph.plugin.api.ISoftwareSystemHandle;
import com.landavex.sonargraph.plugin.api.ISonargraphPlugin;

/**
 * Creates the C# specific plugin access for a software system.
 */
public interface IPluginCSharpAccessFactory extends IPluginAccessFactory
{
    /**
     * Builds C# access for the given software system on behalf of the calling plugin.
     */
    IPluginCSharpAccess createPluginCSharpAccess(ISonargraphPlugin callingPlugin, ISoftwareSystemHandle softwareSystemHandle);
}
