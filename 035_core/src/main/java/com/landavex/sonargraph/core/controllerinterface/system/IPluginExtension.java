/*
 * Extends the plugin provider with one initialization call that hands over, for a single provider
 * id, its issue ids, programming element metadata, dependency metadata and metric ids.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.api.PluginDependencyMetaData;
import com.landavex.sonargraph.api.PluginProgrammingElementMetaData;
import com.landavex.sonargraph.core.model.metrics.PluginMetricId;
import com.landavex.sonargraph.core.model.plugin.IPluginProvider;
import com.landavex.sonargraph.core.model.plugin.PluginIssueId;
import com.landavex.sonargraph.core.model.plugin.PluginProviderId;

import java.util.Set;

public interface IPluginExtension extends IPluginProvider
{
    /**
     * Each kind arrives as a Set, so entries that are equal within one kind are collapsed before
     * the implementation sees them.
     */
    void initializePlugin(PluginProviderId providerId, Set<PluginIssueId> issueIds,
            Set<PluginProgrammingElementMetaData> programmingElementMetaData, Set<PluginDependencyMetaData> dependencyMetaData,
            Set<PluginMetricId> metricIds);

}
