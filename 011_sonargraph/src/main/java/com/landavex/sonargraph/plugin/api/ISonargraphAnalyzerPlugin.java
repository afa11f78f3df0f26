package com.landavex.sonargraph.plugin.api;

/**
 * Interface of a plugin that can be executed by TaskAnalyze.
 */
public interface ISonargraphAnalyzerPlugin extends ISonargraphPlugin
{
    /**
     * This method is called from the TaskAnalyze and will inject a ResultSet into the plugin transferring the analysis result.
     * @param context Context to be able to log messages
     * @param softwareSystem The SoftwareSystem for which the plugin has to be executed. 
     * @param results ResultSet to hold all results that the plugin has to inject
     */
    void analyze(IPluginContext context, ISoftwareSystemHandle softwareSystem, ResultSet results);
}
