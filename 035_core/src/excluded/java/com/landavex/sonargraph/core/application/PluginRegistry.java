/*
 * Collects, per plugin, the issue ids, metric ids, parser dependency types and meta classes that
 * each plugin contributes, and later hands them to newly added software systems. The constructor
 * walks the plugins known to the SonargraphPluginManager singleton, records a PluginProviderId for
 * each, and passes itself to that plugin's initialize call while currentPlugin names the plugin.
 * The create and register methods use currentPlugin to find the provider id and add to that
 * provider's set, which the getOrCreate helpers create lazily. onSoftwareSystemAdded then reads
 * the four maps and pushes each provider's sets to the installation's PluginProviderUpdater.
 */
package com.landavex.sonargraph.core.application;

import com.landavex.foundation.activity.DefaultWorkerContext;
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
import com.landavex.sonargraph.core.controllerinterface.system.PluginProviderUpdater;
import com.landavex.sonargraph.core.model.metrics.PluginMetricId;
import com.landavex.sonargraph.core.model.plugin.ParserDependencyTypeMapper;
import com.landavex.sonargraph.core.model.plugin.PluginDependencyType;
import com.landavex.sonargraph.core.model.plugin.PluginIssueId;
import com.landavex.sonargraph.core.model.plugin.PluginProviderId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.plugin.ISonargraphPluginContributor;
import com.landavex.sonargraph.plugin.SonargraphPlugin;
import com.landavex.sonargraph.plugin.SonargraphPluginManager;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class PluginRegistry implements ISonargraphPluginContributor
{
    private static final Logger logger = LoggerFactory.getLogger(PluginRegistry.class);

    /**
     * Filled in the constructor with one entry per plugin; its values drive the loop in
     * onSoftwareSystemAdded, and the contributor methods use it to turn currentPlugin into a
     * provider id.
     */
    private final Map<SonargraphPlugin, PluginProviderId> providerIdsByPlugin = new THashMap<>();
    /**
     * These four maps hold one lazily created set per provider, keyed by the ids from
     * providerIdsByPlugin; this class only adds to them and never removes or clears entries.
     */
    private final Map<PluginProviderId, Set<PluginIssueId>> issueIdsByProvider = new THashMap<>();
    private final Map<PluginProviderId, Set<IParserDependencyType>> parserDependencyTypesByProvider = new THashMap<>();
    private final Map<PluginProviderId, Set<IMetaClass>> metaClassesByProvider = new THashMap<>();
    private final Map<PluginProviderId, Set<PluginMetricId>> metricIdsByProvider = new THashMap<>();

    /**
     * Non-null only while the constructor is inside a plugin's initialize call; it tells the
     * contributor methods which plugin is registering.
     */
    private SonargraphPlugin currentPlugin;

    /**
     * The provider id is stored before initialize runs because the plugin receives this registry
     * as its contributor and may call back from initialize, and each callback looks the id up via
     * currentPlugin. Resetting currentPlugin afterwards marks that no plugin is initializing.
     */
    PluginRegistry()
    {
        logger.debug("Sonargraph plugin registry instantiated");

        for (SonargraphPlugin nextPlugin : SonargraphPluginManager.getInstance().getPlugins())
        {
            logger.debug("Initialize plugin '" + nextPlugin.getId() + "'");
            currentPlugin = nextPlugin;
            final PluginProviderId pluginProviderId = new PluginProviderId(nextPlugin.getId(), nextPlugin);
            providerIdsByPlugin.put(nextPlugin, pluginProviderId);
            nextPlugin.initialize(this);

            currentPlugin = null;
        }
    }

    /**
     * For every registered provider it makes sure all four sets exist, so a plugin that
     * contributed nothing still yields empty sets rather than null. It then passes the live sets
     * held in the maps, not copies, to the updater together with DefaultWorkerContext.INSTANCE.
     */
    void onSoftwareSystemAdded(ISoftwareSystemProvider softwareSystemProvider)
    {
        assert softwareSystemProvider != null : "Parameter 'provider' of method 'added' must not be null";
        final Installation installation = softwareSystemProvider.getInstallation();

        for (PluginProviderId nextPluginProviderId : providerIdsByPlugin.values())
        {
            Set<PluginIssueId> issueIds = issueIdsByProvider.get(nextPluginProviderId);
            if (issueIds == null)
            {
                issueIds = getOrCreateIssueIds(nextPluginProviderId);
            }
            assert issueIds != null : "Parameter 'issueIds' of method 'added' must not be null";

            final Set<IMetaClass> metaClasses = getOrCreateMetaClasses(nextPluginProviderId);
            final Set<IParserDependencyType> parserDependencyTypes = getOrCreateParserDependencyTypes(nextPluginProviderId);
            final Set<PluginMetricId> metricIds = getOrCreateMetricIds(nextPluginProviderId);

            // The updater comes from the added system's installation, so each system receives an
            // update for every provider.
            final PluginProviderUpdater providerUpdater = installation.getExtension(PluginProviderUpdater.class);
            providerUpdater.updatePluginProvider(DefaultWorkerContext.INSTANCE, nextPluginProviderId, issueIds, metaClasses,
                    parserDependencyTypes, metricIds);
        }
    }

    /**
     * Requires a plugin to be initializing and a non-empty id and presentation name. The new
     * PluginIssueId carries both the plugin and its provider id; an equal id already in the
     * provider's set trips the assertion at the add, so each issue id is registered once per
     * plugin.
     */
    @Override
    public IPluginIssueId createIssueId(String id, String presentationName, PluginIssueSeverity severity, PluginIssueType type)
    {
        assert currentPlugin != null : "'m_inInitialization' of method 'createIssueId' must not be null";
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'createIssueId' must not be empty";
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'createIssueId' must not be empty";
        assert severity != null : "Parameter 'severity' of method 'createIssueId' must not be null";
        assert type != null : "Parameter 'type' of method 'createIssueId' must not be null";
        logger.debug("Create issue id '{}:{}'", currentPlugin.getId(), id);

        final PluginProviderId pluginProviderId = providerIdsByPlugin.get(currentPlugin);
        assert pluginProviderId != null : "Plugin not installed: " + currentPlugin.getId();

        final Set<PluginIssueId> pluginIssueIds = getOrCreateIssueIds(pluginProviderId);
        final PluginIssueId issueId = new PluginIssueId(currentPlugin, pluginProviderId, id, presentationName, severity, type);
        final boolean added = pluginIssueIds.add(issueId);
        assert added : "Plugin issue already added: " + id;
        logger.debug("Create issue id '{}:{}' - done", currentPlugin.getId(), id);
        return issueId;
    }

    /**
     * Builds the metric id from the provider id and the given attributes, then adds it to the
     * provider's metric set, creating the set on first use; levels must hold at least one entry.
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

        final PluginProviderId pluginProviderId = providerIdsByPlugin.get(currentPlugin);
        assert pluginProviderId != null : "Plugin not installed: " + currentPlugin.getId();

        final PluginMetricId id = new PluginMetricId(pluginProviderId, name, description, isFloat, range, characteristic, levels);

        logger.debug("Create metric id '{}:{}'", currentPlugin.getId(), id);

        // Same get-or-create step as getOrCreateMetricIds, written inline, so both paths share one
        // set per provider.
        Set<PluginMetricId> metrics = metricIdsByProvider.get(pluginProviderId);
        if (metrics == null)
        {
            metrics = new THashSet<>();
            metricIdsByProvider.put(pluginProviderId, metrics);
        }

        // When add returns false, an equal metric id is already registered: the error is logged
        // and the registered metric with the same name is returned instead of the new instance, so
        // repeated calls hand back the first registration.
        if (!metrics.add(id))
        {
            logger.error("Metric '" + name + "' has already been added to plugin " + currentPlugin.getPresentationName());
            // Return the already registered metric with the same name
            return metrics.stream().filter(metricId -> metricId.getName().equals(name)).findFirst().get();
        }
        logger.debug("Create metric id '{}:{}' - done", currentPlugin.getId(), id);
        return id;
    }

    /**
     * The plugin-specific kind is kept as given while the generic DependencyKind is translated by
     * ParserDependencyTypeMapper. The type is tagged with the plugin's id string, not the provider
     * id object, and a duplicate in the provider's set trips the assertion.
     */
    @Override
    public IParserDependencyType createParserDependencyType(IDependencyKind kind, DependencyKind genericKind)
    {
        assert currentPlugin != null : "'m_inInitialization' of method 'createParserDependencyType' must not be null";
        assert kind != null : "Parameter 'kind' of method 'createParserDependencyType' must not be null";
        assert genericKind != null : "Parameter 'genericKind' of method 'createParserDependencyType' must not be null";
        logger.debug("Create parser dependency type '{}:{}'", currentPlugin.getId(), kind.name());

        final PluginProviderId pluginProviderId = providerIdsByPlugin.get(currentPlugin);
        assert pluginProviderId != null : "Plugin not installed: " + currentPlugin.getId();

        final Set<IParserDependencyType> parserDependencies = getOrCreateParserDependencyTypes(pluginProviderId);
        final PluginDependencyType pluginDependencyType = new PluginDependencyType(currentPlugin.getId(), kind,
                ParserDependencyTypeMapper.map(genericKind));
        final boolean added = parserDependencies.add(pluginDependencyType);
        assert added : "Already added parser dependency kind: " + kind.name();
        logger.debug("Create parser dependency type '{}:{}' - done", currentPlugin.getId(), kind.name());
        return pluginDependencyType;
    }

    /**
     * The meta class instance itself goes into the provider's set; its runtime class name serves
     * only logging and the assertion message. Registering an equal meta class twice for one plugin
     * trips the assertion.
     */
    @Override
    public void registerMetaClass(IMetaClass metaClass)
    {
        assert currentPlugin != null : "'m_inInitialization' of method 'registerMetaClass' must not be null";
        assert metaClass != null : "Parameter 'metaClass' of method 'registerMetaClass' must not be null";
        final String metaClassName = metaClass.getClass().getName();
        logger.debug("Register meta class '{}:{}'", currentPlugin.getId(), metaClassName);

        final PluginProviderId pluginProviderId = providerIdsByPlugin.get(currentPlugin);
        assert pluginProviderId != null : "Plugin not installed: " + currentPlugin.getId();

        final Set<IMetaClass> nameToMetaClass = getOrCreateMetaClasses(pluginProviderId);
        final boolean added = nameToMetaClass.add(metaClass);
        assert added : "Already added meta class: " + metaClassName;
        logger.debug("Register meta class '{}:{}' - done", currentPlugin.getId(), metaClassName);
    }

    /**
     * Lazily creates and stores the provider's issue set with an initial capacity of 5, so later
     * calls for the same provider return that same instance and additions accumulate there.
     */
    private Set<PluginIssueId> getOrCreateIssueIds(PluginProviderId pluginProviderId)
    {
        assert pluginProviderId != null : "Parameter 'pluginProviderId' of method 'getOrCreateIssueIds' must not be null";
        Set<PluginIssueId> pluginIssueIds = issueIdsByProvider.get(pluginProviderId);
        if (pluginIssueIds == null)
        {
            pluginIssueIds = new THashSet<>(5);
            issueIdsByProvider.put(pluginProviderId, pluginIssueIds);
        }
        return pluginIssueIds;
    }

    /**
     * Same lazy get-or-create pattern as getOrCreateIssueIds, applied to parser dependency types.
     */
    private Set<IParserDependencyType> getOrCreateParserDependencyTypes(PluginProviderId pluginProviderId)
    {
        assert pluginProviderId != null : "Parameter 'pluginProviderId' of method 'getOrCreateParserDependencyTypes' must not be null";
        Set<IParserDependencyType> parserDependencyTypes = parserDependencyTypesByProvider.get(pluginProviderId);
        if (parserDependencyTypes == null)
        {
            parserDependencyTypes = new THashSet<>(5);
            parserDependencyTypesByProvider.put(pluginProviderId, parserDependencyTypes);
        }
        return parserDependencyTypes;
    }

    /**
     * Same lazy get-or-create pattern as getOrCreateIssueIds, applied to meta classes.
     */
    private Set<IMetaClass> getOrCreateMetaClasses(PluginProviderId pluginProviderId)
    {
        assert pluginProviderId != null : "Parameter 'pluginProviderId' of method 'getOrCreateMetaClasses' must not be null";
        Set<IMetaClass> metaClasses = metaClassesByProvider.get(pluginProviderId);
        if (metaClasses == null)
        {
            metaClasses = new THashSet<>(5);
            metaClassesByProvider.put(pluginProviderId, metaClasses);
        }
        return metaClasses;
    }

    /**
     * Metric sets use the default THashSet capacity; createMetricId fills the same map inline, so
     * a set created by either path is shared.
     */
    private Set<PluginMetricId> getOrCreateMetricIds(PluginProviderId pluginProviderId)
    {
        assert pluginProviderId != null : "Parameter 'pluginProviderId' of method 'getOrCreateMetricIds' must not be null";
        Set<PluginMetricId> metricIds = metricIdsByProvider.get(pluginProviderId);
        if (metricIds == null)
        {
            metricIds = new THashSet<>();
            metricIdsByProvider.put(pluginProviderId, metricIds);
        }
        return metricIds;
    }
}
