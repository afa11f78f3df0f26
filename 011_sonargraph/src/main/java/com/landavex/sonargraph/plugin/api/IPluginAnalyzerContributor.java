package com.landavex.sonargraph.plugin.api;

/**
 * analyze is declared to throw Throwable, so callers must catch Throwable, not just Exception.
 */
public interface IPluginAnalyzerContributor
{
    /**
     * Called during the analysis phase.<br>
     * Raise issues for source code elements.
     *
     * @param pluginContext the plugin context.
     * @param systemHandle the current software system.
     * @param resultSet where all issues have to be added which are relevant for parser dependencies.
     */
    void analyze(IPluginContext pluginContext, ISoftwareSystemHandle systemHandle, ResultSet resultSet) throws Throwable;
}
