package com.landavex.sonargraph.plugin.api;

/**
 * Gives access to functions that the plugin manager needs.
 */
public interface IPluginManagerContext extends IPluginContext
{
    void started(ISonargraphPlugin plugin);

    void finished();

    void setNumberOfSteps(int numberOfSteps);

}
