/*
 * Builds the core access object for one plugin and its software system.
 */
package com.landavex.sonargraph.plugin.api;

public interface IPluginCoreAccessFactory extends IPluginAccessFactory
{
    IPluginCoreAccess createCoreAccess(ISonargraphPlugin plugin, ISoftwareSystemHandle pluginSystem);
}
