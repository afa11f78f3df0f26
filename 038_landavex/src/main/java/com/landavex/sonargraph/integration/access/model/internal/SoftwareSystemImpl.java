/*
 * Top-level container for one analyzed software system. Besides fixed descriptive fields, it
 * collects modules, metric definitions and values, thresholds, issues, resolutions, files,
 * features, analyzers, plugins and configurations through add methods, and exposes them as
 * read-only views. Lists keep insertion order and accept duplicates. Every map is a LinkedHashMap,
 * so a repeated key replaces the value but keeps its first position. Two indexes tie the data
 * together: element to module, and issue to the resolution covering it, the latter filled only
 * inside addResolution.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.AnalyzerExecutionLevel;
import com.landavex.sonargraph.integration.access.model.IAnalyzer;
import com.landavex.sonargraph.integration.access.model.IAnalyzerConfiguration;
import com.landavex.sonargraph.integration.access.model.IComponentFilter;
import com.landavex.sonargraph.integration.access.model.IFeature;
import com.landavex.sonargraph.integration.access.model.IFilter;
import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.integration.access.model.IMetricId;
import com.landavex.sonargraph.integration.access.model.IMetricLevel;
import com.landavex.sonargraph.integration.access.model.IMetricThreshold;
import com.landavex.sonargraph.integration.access.model.IMetricValue;
import com.landavex.sonargraph.integration.access.model.IModule;
import com.landavex.sonargraph.integration.access.model.INamedElement;
import com.landavex.sonargraph.integration.access.model.IPlugin;
import com.landavex.sonargraph.integration.access.model.IPluginConfiguration;
import com.landavex.sonargraph.integration.access.model.IResolution;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.ISystemFile;
import com.landavex.sonargraph.integration.access.model.ISystemFileElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class SoftwareSystemImpl extends NamedElementImpl implements ISoftwareSystem
{
    private final String m_systemId;
    private final String m_description;
    private final String m_version;
    private final long m_timestamp;
    private final String m_contextInfo;
    private final AnalyzerExecutionLevel m_analyzerExecutionLevel;
    private final String m_virtualModel;
    private final Map<String, String> m_metaData = new LinkedHashMap<>();
    private final Map<String, IModule> m_modules = new LinkedHashMap<>();
    /**
     * Index from element to owning module, filled by addElementOfModule and read by getModuleOf.
     */
    private final Map<INamedElement, IModule> m_elementToModule = new LinkedHashMap<>();
    private final List<IMetricLevel> m_metricLevels = new ArrayList<>();
    private final List<IMetricId> m_metricIds = new ArrayList<>();
    /**
     * Values grouped by level, then metric id, then element; addMetricValue creates the inner maps
     * on demand.
     */
    private final Map<IMetricLevel, Map<IMetricId, Map<INamedElement, IMetricValue>>> m_metricValues = new LinkedHashMap<>();
    private final List<IMetricThreshold> m_metricThresholds = new ArrayList<>();
    private final List<IIssue> m_issues = new ArrayList<>();
    private final List<IResolution> m_resolutions = new ArrayList<>();
    /**
     * Reverse index from issue to resolution, built only inside addResolution from the
     * resolution's issue list at that moment.
     */
    private final Map<IIssue, IResolution> m_issueToResolution = new LinkedHashMap<>();
    private final List<ISystemFile> m_systemFiles = new ArrayList<>();
    private final List<ISystemFileElement> m_systemFileElements = new ArrayList<>();
    private final List<IFeature> m_features = new ArrayList<>();
    private final List<IAnalyzer> m_analyzers = new ArrayList<>();
    private final List<IPlugin> m_plugins = new ArrayList<>();
    private final Map<String, IAnalyzerConfiguration> m_analyzerConfigurations = new LinkedHashMap<>();
    private final Map<String, IPluginConfiguration> m_pluginConfigurations = new LinkedHashMap<>();
    /**
     * Maps a configuration name to its entries; each list is a separate copy made in
     * setConfigurationEntries.
     */
    private final Map<String, List<String>> m_configurationEntries = new LinkedHashMap<>();
    /**
     * The three filters stay null until setFilters runs, and their getters wrap them in Optional
     * rather than returning null.
     */
    private IFilter m_workspaceFilter;
    private IComponentFilter m_productionCodeFilter;
    private IComponentFilter m_issueFilter;

    public SoftwareSystemImpl(final String kind, final String imageResourceName, final String name, final String presentationName, final String systemId,
            final String description, final String path, final String version, final long timestamp, final String contextInfo,
            final AnalyzerExecutionLevel analyzerExecutionLevel, final String virtualModel)
    {
        // The name doubles as the fully qualified name, so a system named Demo has fqName Demo.
        // Because NamedElementImpl asserts a non-empty fqName, the name must be non-empty too.
        super(kind, imageResourceName, name, presentationName, name);
        m_systemId = systemId;
        // A null description and a null context info become empty strings. The system id, version,
        // virtual model and analyzer execution level are stored as given and may be null.
        m_description = description != null ? description : "";
        // The path is stored through NamedElementImpl; a null path makes getPath fall back to the
        // presentation name.
        setPath(path);
        m_version = version;
        m_timestamp = timestamp;
        m_contextInfo = contextInfo != null ? contextInfo : "";
        m_analyzerExecutionLevel = analyzerExecutionLevel;
        m_virtualModel = virtualModel;
    }

    @Override
    public String getSystemId()
    {
        return m_systemId;
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }

    @Override
    public String getVersion()
    {
        return m_version;
    }

    @Override
    public long getTimestamp()
    {
        return m_timestamp;
    }

    @Override
    public String getContextInfo()
    {
        return m_contextInfo;
    }

    @Override
    public AnalyzerExecutionLevel getAnalyzerExecutionLevel()
    {
        return m_analyzerExecutionLevel;
    }

    @Override
    public String getVirtualModel()
    {
        return m_virtualModel;
    }

    public void addMetaData(final String key, final String value)
    {
        assert key != null && key.length() > 0 : "Parameter 'key' of method 'addMetaData' must not be empty";
        // A null value is accepted and stored. Reusing a key overwrites its value while keeping
        // its original position in iteration order.
        m_metaData.put(key, value);
    }

    @Override
    public Map<String, String> getMetaData()
    {
        // Returns a read-only view of the live map, so metadata added later shows through views
        // already handed out. The other collection getters here wrap their contents the same way.
        return Collections.unmodifiableMap(m_metaData);
    }

    public void addModule(final IModule module)
    {
        assert module != null : "Parameter 'module' of method 'addModule' must not be null";
        // Modules are keyed by name, so adding a second module with the same name replaces the
        // first in getModules while keeping the first one's position.
        m_modules.put(module.getName(), module);
    }

    @Override
    public Map<String, IModule> getModules()
    {
        return Collections.unmodifiableMap(m_modules);
    }

    /**
     * All three filters are replaced together. Passing null for one clears it, so its getter then
     * returns an empty Optional.
     */
    public void setFilters(final IFilter workspaceFilter, final IComponentFilter productionCodeFilter, final IComponentFilter issueFilter)
    {
        m_workspaceFilter = workspaceFilter;
        m_productionCodeFilter = productionCodeFilter;
        m_issueFilter = issueFilter;
    }

    @Override
    public Optional<IFilter> getWorkspaceFilter()
    {
        return Optional.ofNullable(m_workspaceFilter);
    }

    @Override
    public Optional<IComponentFilter> getProductionCodeFilter()
    {
        return Optional.ofNullable(m_productionCodeFilter);
    }

    @Override
    public Optional<IComponentFilter> getIssueFilter()
    {
        return Optional.ofNullable(m_issueFilter);
    }

    public void addElementOfModule(final INamedElement element, final IModule module)
    {
        assert element != null : "Parameter 'element' of method 'addElementOfModule' must not be null";
        assert module != null : "Parameter 'module' of method 'addElementOfModule' must not be null";
        // Each element maps to one module; registering it again with another module replaces the
        // earlier mapping.
        m_elementToModule.put(element, module);
    }

    public IModule getModuleOf(final INamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getModuleOf' must not be null";
        // Returns null, not an exception, for an element that was never registered.
        return m_elementToModule.get(element);
    }

    public void addMetricLevel(final IMetricLevel level)
    {
        assert level != null : "Parameter 'level' of method 'addMetricLevel' must not be null";
        // Levels keep insertion order and are not checked for duplicates; addMetricId appends the
        // same way.
        m_metricLevels.add(level);
    }

    public List<IMetricLevel> getMetricLevels()
    {
        return Collections.unmodifiableList(m_metricLevels);
    }

    public void addMetricId(final IMetricId metricId)
    {
        assert metricId != null : "Parameter 'metricId' of method 'addMetricId' must not be null";
        m_metricIds.add(metricId);
    }

    public List<IMetricId> getMetricIds()
    {
        return Collections.unmodifiableList(m_metricIds);
    }

    public void addMetricValue(final INamedElement element, final IMetricValue value)
    {
        assert element != null : "Parameter 'element' of method 'addMetricValue' must not be null";
        assert value != null : "Parameter 'value' of method 'addMetricValue' must not be null";
        // Walks from level to metric id, creating each inner map on first use, then stores the
        // value under the element. The level and id come from the value itself: a value with level
        // L and id M ends up at level L, metric M, element key. A second value for the same
        // element, level and metric replaces the first.
        m_metricValues.computeIfAbsent(value.getLevel(), l -> new LinkedHashMap<>()).computeIfAbsent(value.getId(), m -> new LinkedHashMap<>())
                .put(element, value);
    }

    public Map<IMetricId, Map<INamedElement, IMetricValue>> getMetricValues(final IMetricLevel level)
    {
        assert level != null : "Parameter 'level' of method 'getMetricValues' must not be null";
        // An unknown level yields an empty map rather than null. The read-only wrapper covers only
        // this outer map; the per-metric maps inside are returned as stored.
        return Collections.unmodifiableMap(m_metricValues.getOrDefault(level, Collections.emptyMap()));
    }

    public void addMetricThreshold(final IMetricThreshold threshold)
    {
        assert threshold != null : "Parameter 'threshold' of method 'addMetricThreshold' must not be null";
        m_metricThresholds.add(threshold);
    }

    public List<IMetricThreshold> getMetricThresholds()
    {
        return Collections.unmodifiableList(m_metricThresholds);
    }

    public void addIssue(final IIssue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'addIssue' must not be null";
        // Issues keep insertion order, and the same issue added twice appears twice.
        m_issues.add(issue);
    }

    public List<IIssue> getIssues()
    {
        return Collections.unmodifiableList(m_issues);
    }

    public void addResolution(final IResolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'addResolution' must not be null";
        // Registering indexes every issue the resolution holds right now, so issues added to it
        // later are not found by getResolution. If one issue belongs to two registered
        // resolutions, the one added last wins.
        m_resolutions.add(resolution);
        for (final IIssue next : resolution.getIssues())
        {
            m_issueToResolution.put(next, resolution);
        }
    }

    public List<IResolution> getResolutions()
    {
        return Collections.unmodifiableList(m_resolutions);
    }

    public IResolution getResolution(final IIssue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'getResolution' must not be null";
        // Returns null for an issue that no registered resolution covers.
        return m_issueToResolution.get(issue);
    }

    public void addSystemFile(final ISystemFile systemFile)
    {
        assert systemFile != null : "Parameter 'systemFile' of method 'addSystemFile' must not be null";
        m_systemFiles.add(systemFile);
    }

    public List<ISystemFile> getSystemFiles()
    {
        return Collections.unmodifiableList(m_systemFiles);
    }

    public void addSystemFileElement(final ISystemFileElement element)
    {
        assert element != null : "Parameter 'element' of method 'addSystemFileElement' must not be null";
        m_systemFileElements.add(element);
    }

    public List<ISystemFileElement> getSystemFileElements()
    {
        return Collections.unmodifiableList(m_systemFileElements);
    }

    public void addFeature(final IFeature feature)
    {
        assert feature != null : "Parameter 'feature' of method 'addFeature' must not be null";
        m_features.add(feature);
    }

    public List<IFeature> getFeatures()
    {
        return Collections.unmodifiableList(m_features);
    }

    public void addAnalyzer(final IAnalyzer analyzer)
    {
        assert analyzer != null : "Parameter 'analyzer' of method 'addAnalyzer' must not be null";
        // Appends in insertion order and keeps duplicates, as do addFeature, addPlugin and
        // addSystemFile.
        m_analyzers.add(analyzer);
    }

    public List<IAnalyzer> getAnalyzers()
    {
        return Collections.unmodifiableList(m_analyzers);
    }

    public void addPlugin(final IPlugin plugin)
    {
        assert plugin != null : "Parameter 'plugin' of method 'addPlugin' must not be null";
        m_plugins.add(plugin);
    }

    public List<IPlugin> getPlugins()
    {
        return Collections.unmodifiableList(m_plugins);
    }

    public void addAnalyzerConfiguration(final IAnalyzerConfiguration configuration)
    {
        assert configuration != null : "Parameter 'configuration' of method 'addAnalyzerConfiguration' must not be null";
        // Keyed by configuration name, so a later configuration with the same name replaces the
        // earlier one in place; addPluginConfiguration behaves the same way.
        m_analyzerConfigurations.put(configuration.getName(), configuration);
    }

    public Map<String, IAnalyzerConfiguration> getAnalyzerConfigurations()
    {
        return Collections.unmodifiableMap(m_analyzerConfigurations);
    }

    public void addPluginConfiguration(final IPluginConfiguration configuration)
    {
        assert configuration != null : "Parameter 'configuration' of method 'addPluginConfiguration' must not be null";
        m_pluginConfigurations.put(configuration.getName(), configuration);
    }

    public Map<String, IPluginConfiguration> getPluginConfigurations()
    {
        return Collections.unmodifiableMap(m_pluginConfigurations);
    }

    public void setConfigurationEntries(final String configurationName, final List<String> entries)
    {
        assert configurationName != null && configurationName.length() > 0 : "Parameter 'configurationName' of method 'setConfigurationEntries' must not be empty";
        assert entries != null : "Parameter 'entries' of method 'setConfigurationEntries' must not be null";
        // Stores a copy of the entries, so later changes to the caller's list do not show here.
        // Calling again with the same name replaces the whole list.
        m_configurationEntries.put(configurationName, new ArrayList<>(entries));
    }

    public List<String> getConfigurationEntries(final String configurationName)
    {
        assert configurationName != null && configurationName.length() > 0 : "Parameter 'configurationName' of method 'getConfigurationEntries' must not be empty";
        // An unknown configuration name yields an empty list rather than null.
        return Collections.unmodifiableList(m_configurationEntries.getOrDefault(configurationName, Collections.emptyList()));
    }
}
