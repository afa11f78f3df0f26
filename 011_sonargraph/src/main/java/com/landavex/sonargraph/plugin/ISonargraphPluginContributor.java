package com.landavex.sonargraph.plugin;

import com.landavex.sonargraph.api.IPluginIssueId;
import com.landavex.sonargraph.api.IPluginMetricId;
import com.landavex.sonargraph.api.PluginDependencyMetaData;
import com.landavex.sonargraph.api.PluginIssueSeverity;
import com.landavex.sonargraph.api.PluginIssueType;
import com.landavex.sonargraph.api.PluginMetricCharacteristic;
import com.landavex.sonargraph.api.PluginMetricLevel;
import com.landavex.sonargraph.api.PluginMetricRange;
import com.landavex.sonargraph.api.PluginProgrammingElementMetaData;

import java.util.Set;

/**
 * Plugin interface to Sonargraph
 */
public interface ISonargraphPluginContributor
{
    /**
     * Creates the identifier under which a plugin reports issues of the given severity and type.
     */
    IPluginIssueId createIssueId(String issueId, String presentationName, PluginIssueSeverity severity, PluginIssueType type);

    /**
     * Creates the meta data of a programming element type that the plugin adds to the model.
     */
    PluginProgrammingElementMetaData createProgrammingElementMetaData(String type, String imageResourceName, boolean isComponent);

    /**
     * Creates the meta data of a dependency type that the plugin adds to the model.
     */
    PluginDependencyMetaData createDependencyMetaData(String type, boolean isCompileTimeDependency, boolean isArchitectureRelevant,
            boolean includeInCycleAnalysis);

    /**
     * Creates the identifier for a plugin metric; higherIsBetter states the direction in which
     * values improve.
     */
    IPluginMetricId createMetricId(String metricId, String presentationName, boolean higherIsBetter, PluginMetricRange range,
            PluginMetricCharacteristic characteristic, Set<PluginMetricLevel> defaultLevels);
}
