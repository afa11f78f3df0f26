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
     * Builds the C# access for one plugin and one software system handle, both given per call.
     */
    IPluginCSharpAccess createPluginCSharpAccess(ISonargraphPlugin plugin, ISoftwareSystemHandle systemHandle);
}
