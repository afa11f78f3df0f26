/*
 * Collects, for each installed plugin, the issue ids, metric ids and the programming-element and
 * dependency meta data that the plugin declares while it initializes. The constructor walks the
 * plugins from the plugin manager, records the plugin currently being initialized, and passes the
 * registry to that plugin's initialize method. The create callbacks then file each declaration
 * under that plugin's provider id. Later, initializeSoftwareSystemProvider hands each provider id
 * and its four collected sets to the installation's plugin extension. Meta data is also shared
 * across plugins by type string, so plugins declaring the same type receive the same instance.
 */
package com.landavex.sonargraph.core.application;

import com.landavex.sonargraph.api.IPluginIssueId;
import com.landavex.sonargraph.api.IPluginMetricId;
import com.landavex.sonargraph.api.PluginDependencyMetaData;
import com.landavex.sonargraph.api.PluginIssueSeverity;
import com.landavex.sonargraph.api.PluginIssueType;
import com.landavex.sonargraph.api.PluginMetricCharacteristic;
import com.landavex.sonargraph.api.PluginMetricLevel;
import com.landavex.sonargraph.api.PluginMetricRange;
import com.landavex.sonargraph.api.PluginProgrammingElementMetaData;
import com.landavex.sonargraph.core.controllerinterface.system.IPluginExtension;
import com.landavex.sonargraph.core.model.metrics.PluginMetricId;
import com.landavex.sonargraph.core.model.plugin.PluginIssueId;
import com.landavex.sonargraph.core.model.plugin.PluginProviderId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.plugin.ISonargraphPluginContributor;
import com.landavex.sonargraph.plugin.SonargraphPlugin;
import com.landavex.sonargraph.plugin.SonargraphPluginManager;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class SonargraphPluginRegistry implements ISonargraphPluginContributor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SonargraphPluginRegistry.class);

    /**
     * Filled in the constructor with one provider id per plugin. Every create callback looks up
     * the current plugin here, so a plugin missing from this map trips the "Plugin not installed"
     * assertion.
     */
    private final Map<SonargraphPlugin, PluginProviderId> m_pluginToProviderId;
    private final Map<PluginProviderId, Set<PluginIssueId>> m_pluginProviderIdToIssueIds;
    private final Map<PluginProviderId, Set<PluginMetricId>> m_pluginProviderIdToMetricId;
    /**
     * Keyed by type string across all plugins rather than per plugin: the first declaration of a
     * type creates the meta data and later declarations reuse that instance.
     */
    private final Map<String, PluginProgrammingElementMetaData> m_typeToProgrammingElementMetaData;
    private final Map<String, PluginDependencyMetaData> m_typeToDependencyMetaData;
    private final Map<PluginProviderId, Set<PluginDependencyMetaData>> m_pluginProviderIdToDependencyMetaData;
    private final Map<PluginProviderId, Set<PluginProgrammingElementMetaData>> m_pluginProviderIdToProgrammingElementMetaData;

    /**
     * Non-null only while one plugin's initialize call is running, and reset to null afterwards;
     * the create callbacks use it to find out which plugin is declaring something.
     */
    private SonargraphPlugin m_inInitialization;

    SonargraphPluginRegistry()
    {
        m_pluginToProviderId = new THashMap<>();
        m_pluginProviderIdToIssueIds = new THashMap<>();
        m_pluginProviderIdToMetricId = new THashMap<>();
        m_typeToProgrammingElementMetaData = new THashMap<>();
        m_typeToDependencyMetaData = new THashMap<>();
        m_pluginProviderIdToDependencyMetaData = new THashMap<>();
        m_pluginProviderIdToProgrammingElementMetaData = new THashMap<>();

        LOGGER.debug("Sonargraph plugin registry instantiated");
        for (SonargraphPlugin nextPlugin : SonargraphPluginManager.getInstance().getPlugins())
        {
            LOGGER.debug("Initialize plugin '" + nextPlugin.getId() + "'");
            m_inInitialization = nextPlugin;
            final PluginProviderId pluginProviderId = new PluginProviderId(nextPlugin.getId(), nextPlugin);

            // The provider id has to be registered before initialize runs, because the callbacks
            // made during initialize look it up by the current plugin.
            m_pluginToProviderId.put(nextPlugin, pluginProviderId);
            nextPlugin.initialize(this);

            // Cleared so that a callback made after initialization is not filed under the last
            // plugin that was initialized.
            m_inInitialization = null;
        }
    }

    /**
     * Creates the set on first use with an initial capacity of 5, so repeated calls for one
     * provider return the same mutable set; the callbacks add into it and
     * initializeSoftwareSystemProvider later reads it.
     */
    private Set<PluginIssueId> getOrCreateIssueIds(PluginProviderId pluginProviderId)
    {
        assert pluginProviderId != null : "Parameter 'pluginProviderId' of method 'getOrCreateIssueIds' must not be null";
        Set<PluginIssueId> pluginIssueIds = m_pluginProviderIdToIssueIds.get(pluginProviderId);
        if (pluginIssueIds == null)
        {
            pluginIssueIds = new THashSet<>(5);
            m_pluginProviderIdToIssueIds.put(pluginProviderId, pluginIssueIds);
        }
        return pluginIssueIds;
    }

    private Set<PluginDependencyMetaData> getOrCreateDependencyMetaData(PluginProviderId pluginProviderId)
    {
        assert pluginProviderId != null : "Parameter 'pluginProviderId' of method 'getOrCreateDependencyMetaData' must not be null";
        Set<PluginDependencyMetaData> metaData = m_pluginProviderIdToDependencyMetaData.get(pluginProviderId);
        if (metaData == null)
        {
            metaData = new THashSet<>(5);
            m_pluginProviderIdToDependencyMetaData.put(pluginProviderId, metaData);
        }
        return metaData;
    }

    private Set<PluginProgrammingElementMetaData> getOrCreateProgrammingElementMetaData(PluginProviderId pluginProviderId)
    {
        assert pluginProviderId != null : "Parameter 'pluginProviderId' of method 'getOrCreateProgrammingElementMetaData' must not be null";
        Set<PluginProgrammingElementMetaData> metaData = m_pluginProviderIdToProgrammingElementMetaData.get(pluginProviderId);
        if (metaData == null)
        {
            metaData = new THashSet<>(5);
            m_pluginProviderIdToProgrammingElementMetaData.put(pluginProviderId, metaData);
        }
        return metaData;
    }

    private Set<PluginMetricId> getOrCreateMetricIds(PluginProviderId pluginProviderId)
    {
        assert pluginProviderId != null : "Parameter 'pluginProviderId' of method 'getOrCreateMetricIds' must not be null";
        Set<PluginMetricId> metricIds = m_pluginProviderIdToMetricId.get(pluginProviderId);
        if (metricIds == null)
        {
            // Same lazy pattern as the other helpers, but the set uses Trove's default capacity.
            metricIds = new THashSet<>();
            m_pluginProviderIdToMetricId.put(pluginProviderId, metricIds);
        }
        return metricIds;
    }

    /**
     * Because it goes through the getOrCreate helpers, a plugin that declared nothing still passes
     * empty sets to initializePlugin rather than null.
     */
    void initializeSoftwareSystemProvider(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'initializeSoftwareSystemProvider' must not be null";

        // With no installed plugins, the plugin extension is never even looked up from the
        // installation.
        if (!m_pluginToProviderId.isEmpty())
        {
            final IPluginExtension pluginExtension = provider.getInstallation().getExtension(IPluginExtension.class);
            for (PluginProviderId next : m_pluginToProviderId.values())
            {
                pluginExtension.initializePlugin(
                        next,
                        getOrCreateIssueIds(next),
                        getOrCreateProgrammingElementMetaData(next),
                        getOrCreateDependencyMetaData(next),
                        getOrCreateMetricIds(next));
            }
        }
    }

    /*
     * ISonargraphPluginContributor
     */
    @Override
    public IPluginIssueId createIssueId(String id, String presentationName, PluginIssueSeverity severity, PluginIssueType type)
    {
        // Together with the constructor, this assertion restricts the callback to the time inside
        // a plugin's initialize call.
        assert m_inInitialization != null : "'m_inInitialization' of method 'createIssueId' must not be null";
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'createIssueId' must not be empty";
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'createIssueId' must not be empty";
        assert severity != null : "Parameter 'severity' of method 'createIssueId' must not be null";
        assert type != null : "Parameter 'type' of method 'createIssueId' must not be null";

        LOGGER.debug("Create issue id '{}:{}'", m_inInitialization.getId(), id);
        final PluginProviderId pluginProviderId = m_pluginToProviderId.get(m_inInitialization);
        assert pluginProviderId != null : "Plugin not installed: " + m_inInitialization.getId();
        final Set<PluginIssueId> pluginIssueIds = getOrCreateIssueIds(pluginProviderId);
        // The issue id carries both the plugin and its provider id, so the id string only has to
        // be unique within one plugin.
        final PluginIssueId issueId = new PluginIssueId(m_inInitialization, pluginProviderId, id, presentationName, severity, type);
        // Duplicates are detected through the set's equality on PluginIssueId. With assertions
        // disabled, a duplicate is not stored, but the new instance is still returned to the
        // caller.
        final boolean added = pluginIssueIds.add(issueId);
        assert added : "Plugin issue already added: " + id;
        LOGGER.debug("Create issue id '{}:{}' - done", m_inInitialization.getId(), id);
        return issueId;
    }

    /**
     * Unlike the other callbacks, this one does not assert that a plugin is initializing. A
     * duplicate is logged as an error instead of asserted, and the already-stored id is handed
     * back to the caller.
     */
    @Override
    public IPluginMetricId createMetricId(String name, String description, boolean isFloat, PluginMetricRange range,
            PluginMetricCharacteristic characteristic, Set<PluginMetricLevel> levels)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createMetricId' must not be empty";
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'createMetricId' must not be empty";
        assert range != null : "Parameter 'range' of method 'createMetricId' must not be null";
        assert characteristic != null : "Parameter 'characteristic' of method 'createMetricId' must not be null";
        assert levels != null && levels.size() > 0 : "Parameter 'levels' of method 'createMetricId' must not be empty";

        final PluginProviderId pluginProviderId = m_pluginToProviderId.get(m_inInitialization);
        assert pluginProviderId != null : "Plugin not installed: " + m_inInitialization.getId();

        final PluginMetricId id = new PluginMetricId(pluginProviderId, name, description, isFloat, range, characteristic, levels);

        LOGGER.debug("Create metric id '{}:{}'", m_inInitialization.getId(), id);

        // Does the same thing as getOrCreateMetricIds, written inline.
        Set<PluginMetricId> metrics = m_pluginProviderIdToMetricId.get(pluginProviderId);
        if (metrics == null)
        {
            metrics = new THashSet<>();
            m_pluginProviderIdToMetricId.put(pluginProviderId, metrics);
        }
        if (!metrics.add(id))
        {
            LOGGER.error("Metric '" + name + "' has already been added to plugin " + m_inInitialization.getPresentationName());
            // Searches the stored metrics by name, so the caller receives the instance that is
            // already registered instead of the rejected new one.
            return metrics.stream().filter(metricId -> metricId.getName().equals(name)).findFirst().get();
        }

        LOGGER.debug("Create metric id '{}:{}' - done", m_inInitialization.getId(), id);
        return id;
    }

    @Override
    public PluginProgrammingElementMetaData createProgrammingElementMetaData(String type, String imageResourceName, boolean isComponent)
    {
        assert m_inInitialization != null : "'m_inInitialization' of method 'createProgrammingElementMetaData' must not be null";
        assert type != null && type.length() > 0 : "Parameter 'type' of method 'createProgrammingElementMetaData' must not be empty";
        assert imageResourceName != null
                && imageResourceName.length() > 0 : "Parameter 'imageResourceName' of method 'createProgrammingElementMetaData' must not be empty";

        // This debug message names the plugin only; the type appears in the "done" message once
        // the meta data has been resolved.
        LOGGER.debug("Create plugin programming element meta data '" + m_inInitialization.getId() + "'");
        final PluginProviderId pluginProviderId = m_pluginToProviderId.get(m_inInitialization);
        assert pluginProviderId != null : "Plugin not installed: " + m_inInitialization.getId();
        final Set<PluginProgrammingElementMetaData> pluginMetaData = getOrCreateProgrammingElementMetaData(pluginProviderId);

        // Example: plugin A declares type "X" and creates the entry. Plugin B then declares "X"
        // with the same image and component flag, receives A's instance, and that instance is also
        // added to B's set.
        PluginProgrammingElementMetaData metaData = m_typeToProgrammingElementMetaData.get(type);
        if (metaData == null)
        {
            metaData = new PluginProgrammingElementMetaData(type, imageResourceName, isComponent);
            m_typeToProgrammingElementMetaData.put(type, metaData);
        }
        else
        {
            // The shared instance keeps the attributes from the first declaration. These
            // assertions require later declarations to agree; with assertions off, differing
            // values are ignored.
            assert imageResourceName.equals(metaData.getImageResourceName()) : "Different 'imageResourceName'";
            assert isComponent == metaData.isComponent() : "Different 'isComponent'";
        }
        // The same plugin declaring the same type twice finds the shared instance already in its
        // own set, so add returns false and the assertion fails.
        boolean added = pluginMetaData.add(metaData);
        assert added : "Already added programming element meta data: " + metaData;
        LOGGER.debug("Create plugin programming element meta data '" + m_inInitialization.getId() + "' - done: " + metaData);
        return metaData;
    }

    @Override
    public PluginDependencyMetaData createDependencyMetaData(String type, boolean isCompileTimeDependency, boolean isArchitectureRelevant,
            boolean includeInCycleAnalysis)
    {
        assert m_inInitialization != null : "'m_inInitialization' of method 'createDependencyMetaData' must not be null";
        // Only the type is checked here; the three boolean flags are stored as given on the first
        // declaration of the type.
        assert type != null && type.length() > 0 : "Parameter 'type' of method 'registerDependencyMetaData' must not be empty";
        LOGGER.debug("Create plugin dependency meta data '" + m_inInitialization.getId() + "'");
        final PluginProviderId pluginProviderId = m_pluginToProviderId.get(m_inInitialization);
        assert pluginProviderId != null : "Plugin not installed: " + m_inInitialization.getId();
        final Set<PluginDependencyMetaData> pluginMetaData = getOrCreateDependencyMetaData(pluginProviderId);

        // The same sharing by type as for programming elements applies: one
        // PluginDependencyMetaData instance per type string across all plugins.
        PluginDependencyMetaData metaData = m_typeToDependencyMetaData.get(type);
        if (metaData == null)
        {
            metaData = new PluginDependencyMetaData(type, isCompileTimeDependency, isArchitectureRelevant, includeInCycleAnalysis);
            m_typeToDependencyMetaData.put(type, metaData);
        }
        else
        {
            // A plugin that redeclares an existing type must repeat the first declaration's flags,
            // otherwise these assertions fail.
            assert isCompileTimeDependency == metaData.isCompileTimeDependency() : "Different 'isCompileTimeDependency'";
            assert isArchitectureRelevant == metaData.isArchiectureRelevant() : "Different 'isArchitectureRelevant'";
            assert includeInCycleAnalysis == metaData.includeInCycleAnalysis() : "Different 'includeInCycleAnalysis'";
        }
        // The add fails only if this plugin already declared the type, because other plugins keep
        // their own per-provider sets.
        boolean added = pluginMetaData.add(metaData);
        assert added : "Already added dependency meta data: " + metaData;
        LOGGER.debug("Create plugin dependency meta data '" + m_inInitialization.getId() + "' - done: " + metaData);
        return metaData;
    }
}
