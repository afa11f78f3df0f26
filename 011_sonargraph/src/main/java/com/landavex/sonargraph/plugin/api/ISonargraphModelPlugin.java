package com.landavex.sonargraph.plugin.api;

/**
 * Interface of a plugin that can access the model of an opened software system.
 */
public interface ISonargraphModelPlugin extends ISonargraphPlugin
{
    /**
     * This method is called from the administration panel of Sonargraph. 
     * @param context Context to be able to log messages
     * @param softwareSystem The SoftwareSystem which the plugin has to access.
     */
    void execute(IPluginContext context, ISoftwareSystemHandle softwareSystem);
}
