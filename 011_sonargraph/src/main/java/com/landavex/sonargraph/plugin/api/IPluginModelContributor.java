package com.landavex.sonargraph.plugin.api;

/**
 * Returned by ISonargraphPlugin.getModelContributor on the server instance. A null return there
 * skips both methods.
 */
public interface IPluginModelContributor
{
    /**
     * Called by the Sonargraph core to let the plugin build the model for a new software system.
     *
     * @param pluginContext the plugin context.
     * @param systemHandle the current software system.
     */
    void createModelElements(IPluginContext pluginContext, ISoftwareSystemHandle systemHandle);

    /**
     * Called by the Sonargraph core to let the plugin add dependencies on either its own artifacts or (!) on every other language parser.
     * @param pluginContext the plugin context.
     * @param systemHandle the current software system.
     */
    void createDependencies(IPluginContext pluginContext, ISoftwareSystemHandle systemHandle);
}
