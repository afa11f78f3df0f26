package com.landavex.sonargraph.plugin;

import com.landavex.sonargraph.api.IPluginCoreAccess;
import com.landavex.sonargraph.api.ResultSet;

/**
 * Interface to contribute analyzers from a {@link SonargraphPlugin}
 */
public interface IPluginAnalyzerContributor
{
    /**
     * @param pluginContext context providing access to all services to be used by the plugin analyzer
     * @param resultSet {@link ResultSet} the analysis results shall be added to.
     */
    void analyze(IAnalyzerPluginContext pluginContext, ResultSet resultSet) throws Throwable;

    /**
     * Override this method in case the analyzer needs to run.
     * @return true if the analyzer needs to run, false by default
     */
    default boolean analyzerNeedsToRun(IPluginCoreAccess access)
    {
        // Default false: an implementation that does not override this reports that it does not
        // need to run.
        return false;
    }
}
