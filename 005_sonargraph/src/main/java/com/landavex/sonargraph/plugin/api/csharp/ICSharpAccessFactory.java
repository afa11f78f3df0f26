package com.landavex.sonargraph.plugin.api.csharp;

import com.landavex.sonargraph.plugin.api.IAccessFactory;
import com.landavex.sonargraph.plugin.api.ISoftwareSystemHandle;
import com.landavex.sonargraph.plugin.api.ISonargraphPlugin;

/**
 * Factory for level specific plugin-api.
 *
 */
public interface ICSharpAccessFactory extends IAccessFactory
{
    /**
     * Creates a {@link ICSharpAccess} object (for use by a particular plugin) that allows access to C# specific information, such as a list of metrics.
     *
     * @param plugin The plugin instance that calls the method.
     * @param handle The software system that contains the information.
     * @return The object that allows access to the information.
     */
    public ICSharpAccess createCSharpAccess(ISonargraphPlugin plugin, ISoftwareSystemHandle handle);
}
