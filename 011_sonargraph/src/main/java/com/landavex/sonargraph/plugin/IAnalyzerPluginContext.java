package com.landavex.sonargraph.plugin;

/**
 * Context handed to a {@link IPluginAnalyzerContributor} while it analyzes.
 */
public interface IAnalyzerPluginContext extends IPluginContext
{
    void started(SonargraphPlugin plugin);

    void finished();

    void setNumberOfSteps(int numberOfSteps);
}
