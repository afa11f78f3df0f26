package com.landavex.sonargraph.plugin;

/**
 * Context handed to a {@link IPluginModelContributor} while it creates model elements and dependencies.
 */
public interface IModelPluginContext extends IPluginContext
{
}
