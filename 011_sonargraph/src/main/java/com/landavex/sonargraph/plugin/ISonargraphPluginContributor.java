package com.landavex.sonargraph.plugin;

import com.landavex.sonargraph.api.DependencyKind;
import com.landavex.sonargraph.api.IDependencyKind;
import com.landavex.sonargraph.api.IMetaClass;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.api.IPluginIssueId;
import com.landavex.sonargraph.api.IPluginMetricId;
import com.landavex.sonargraph.api.PluginIssueSeverity;
import com.landavex.sonargraph.api.PluginIssueType;
import com.landavex.sonargraph.api.PluginMetricCharacteristic;
import com.landavex.sonargraph.api.PluginMetricLevel;
import com.landavex.sonargraph.api.PluginMetricRange;

import java.util.Set;

/**
 * Plugin interface to Sonargraph
 */
public interface ISonargraphPluginContributor
{
    /** 
     * Creates a new {@link IParserDependencyType} for a provided {@link IDependencyKind}.
     *  
     * @param dependencyKind assigned to {@link IDependencyKind}
     * @param valueToResolveFor that will determine the resolver
     * @return a {@link IParserDependencyType}
     */
    IParserDependencyType createParserDependencyType(IDependencyKind dependencyKind, DependencyKind valueToResolveFor);

    /**
     * Creates the identifier under which a plugin reports issues of the given severity and type.
     */
    IPluginIssueId createIssueId(String issueId, String presentationName, PluginIssueSeverity severity, PluginIssueType type);

    /**
     * Registers an {@link IMetaClass}.
     */
    void registerMetaClass(IMetaClass metaClass);

    /**
     * Creates the identifier for a plugin metric; higherIsBetter states the direction in which
     * values improve.
     */
    IPluginMetricId createMetricId(String metricId, String presentationName, boolean higherIsBetter, PluginMetricRange range,
            PluginMetricCharacteristic characteristic, Set<PluginMetricLevel> defaultLevels);
}
