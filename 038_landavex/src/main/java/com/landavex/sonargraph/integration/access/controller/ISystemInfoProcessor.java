/*
 * Extends the scoped queries to the whole report: modules, metric ids and thresholds, resolutions,
 * system files, features, analyzers, plugins with their configurations, and configuration entry
 * lists looked up by name. createModuleInfoProcessor narrows the same report down to one module.
 * IIssueComparator orders issues by position, then by name, then by description.
 */
package com.landavex.sonargraph.integration.access.controller;

import com.landavex.sonargraph.integration.access.model.IAnalyzer;
import com.landavex.sonargraph.integration.access.model.IAnalyzerConfiguration;
import com.landavex.sonargraph.integration.access.model.IFeature;
import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.integration.access.model.IMetricId;
import com.landavex.sonargraph.integration.access.model.IMetricThreshold;
import com.landavex.sonargraph.integration.access.model.IModule;
import com.landavex.sonargraph.integration.access.model.IPlugin;
import com.landavex.sonargraph.integration.access.model.IPluginConfiguration;
import com.landavex.sonargraph.integration.access.model.IResolution;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.ISystemFile;
import com.landavex.sonargraph.integration.access.model.ISystemFileElement;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public interface ISystemInfoProcessor extends IInfoProcessor
{
    public ISoftwareSystem getSoftwareSystem();

    public Map<String, IModule> getModules();

    public IModuleInfoProcessor createModuleInfoProcessor(IModule module);

    public List<IMetricId> getMetricIds();

    public List<IMetricThreshold> getMetricThresholds();

    /**
     * Filters an issue set given by the caller instead of the whole report.
     */
    public List<IIssue> getIssues(Set<IIssue> issues, Predicate<IIssue> filter);

    public IResolution getResolution(IIssue issue);

    /**
     * Returns only the resolutions that are instances of resolutionClass and pass filter, already
     * cast to that type.
     */
    public <T extends IResolution> List<T> getResolutions(Predicate<IResolution> filter, Class<T> resolutionClass);

    public List<ISystemFile> getSystemFiles();

    public List<ISystemFileElement> getSystemFileElements();

    public List<IFeature> getFeatures();

    public List<IAnalyzer> getAnalyzers();

    public List<IPlugin> getPlugins();

    public Map<String, IAnalyzerConfiguration> getAnalyzerConfigurations();

    public Map<String, IPluginConfiguration> getPluginConfigurations();

    public List<String> getDuplicateCodeConfigurationEntries();

    public List<String> getArchitectureCheckConfigurationEntries();

    public List<String> getScriptRunnerConfigurationEntries();

    /**
     * Orders issues by line, then column, then name ignoring case, then description with case.
     */
    public static class IIssueComparator implements Comparator<IIssue>
    {
        public IIssueComparator()
        {
            super();
        }

        @Override
        public int compare(final IIssue i1, final IIssue i2)
        {
            assert i1 != null : "Parameter 'i1' of method 'compare' must not be null";
            assert i2 != null : "Parameter 'i2' of method 'compare' must not be null";

            // When both arguments are the same instance, this returns early and none of the
            // getters is called.
            if (i1 == i2)
            {
                return 0;
            }

            int compared = Integer.compare(i1.getLine(), i2.getLine());
            if (compared == 0)
            {
                compared = Integer.compare(i1.getColumn(), i2.getColumn());
                if (compared == 0)
                {
                    // The comparison ignores case, so the names Foo and foo tie here and fall
                    // through to the description.
                    compared = i1.getName().compareToIgnoreCase(i2.getName());
                    if (compared == 0)
                    {
                        // Two distinct issues with equal line, column, name and description
                        // compare as 0, so a sorted set built on this comparator keeps only one of
                        // them.
                        compared = i1.getDescription().compareTo(i2.getDescription());
                    }
                }
            }
            return compared;
        }
    }
}
