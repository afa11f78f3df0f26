/*
 * Declares a factory, extending the general plugin access factory, that creates the Java metric
 * access for a given plugin and software system handle.
 */
package com.landavex.sonargraph.plugin.api.java;

import com.landavex.sonargraph.plugin.api.IPluginAccessFactory;
import com.landavex.sonargraph.plugin.api.ISoftwareSystemHandle;
import com.landavex.sonargraph.plugin.api.ISonargraphPlugin;

public interface IPluginJavaAccessFactory extends IPluginAccessFactory
{
    IPluginJavaAccess createPluginJavaAccess(ISonargraphPlugin plugin, ISoftwareSystemHandle softwareSystemHandle);
}
