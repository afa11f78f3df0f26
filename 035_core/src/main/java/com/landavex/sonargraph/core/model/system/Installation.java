/*
 * Keeps an installation-wide registry of provider ids, issue ids, issue-affected element types and
 * plugin metadata, together with a cache of metric descriptor lookups. The constructor adds three
 * child elements: a read-only model, notifications and metric providers. Later getters find each
 * child again by its class. Every method that reads or changes the registry or the cache is
 * synchronized on the instance. Most set getters return copies, but getAvailableIssueTypes returns
 * a live view. Neither this root nor its model persists: persist returns false and store and
 * retrieve only assert. Metric lookups cache misses as well as hits, and metricDescriptorsChanged
 * evicts cached entries that no longer report valid.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.api.PluginDependencyMetaData;
import com.landavex.sonargraph.api.PluginProgrammingElementMetaData;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IIssueAffectedElementType;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.Version;

import gnu.trove.map.hash.THashMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class Installation extends Root
{
    public static final String NAME = "Installation";

    /**
     * A single instance of this model serves as both the issue manager and the current model of
     * the installation. Every persistence and refactoring hook here refuses work.
     */
    static final class InstallationModel extends UnmodifiableRootModel
    {
        InstallationModel(final NamedElement parent)
        {
            super(parent);
        }

        @Override
        public boolean persist(final ISnapshotProcessor.Mode mode)
        {
            // Returns false for every mode, which matches store and retrieve below, since those
            // only assert.
            return false;
        }

        @Override
        public void store(final ISnapshotWriter writer) throws IOException
        {
            // With assertions disabled (the JVM default) the call returns without writing
            // anything; with -ea it throws AssertionError.
            assert false : "Store not supported";
        }

        @Override
        public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
        {
            assert false : "Retrieve not supported";
        }

        @Override
        public String getShortName()
        {
            return NAME;
        }

        @Override
        @Property
        public String getDescription()
        {
            return "Represents the unmodifiable installation model";
        }

        @Override
        public synchronized void refactoringsModified()
        {
            // The method is synchronized but does nothing except assert, so it only matters when
            // assertions are enabled.
            assert false : "No refactorings expected";
        }
    }

    /**
     * A sentinel put into the metric cache to mark a lookup that found nothing, so repeated misses
     * skip the recursive search. Because isValid() returns false, metricDescriptorsChanged evicts
     * it like any invalid descriptor.
     */
    private final static IMetricDescriptor NO_DESCRIPTOR = new IMetricDescriptor()
    {

        @Override
        public boolean isValid()
        {
            return false;
        }

        @Override
        public boolean isFloat()
        {
            return false;
        }

        @Override
        public String getShortName()
        {
            return null;
        }

        @Override
        public IAnalyzerId getProvidingAnalyzerId()
        {
            return null;
        }

        @Override
        public NamedElement getNamedElement()
        {
            return null;
        }

        @Override
        public String getName()
        {
            return null;
        }

        @Override
        public IMetricId getMetricId()
        {
            return null;
        }

        @Override
        public IMetricLevel getLevel()
        {
            return null;
        }

        @Override
        public Language getLanguage()
        {
            return null;
        }

        @Override
        public String getFullyQualifiedName()
        {
            return null;
        }

        @Override
        public String getDescription()
        {
            return null;
        }

        @Override
        public String getId()
        {
            // This is the only non-null value the sentinel returns, and getDebugInfo prints it for
            // each cached miss.
            return "<NO-DESCRIPTOR>";
        }
    };

    /**
     * The sets keep insertion order and ignore elements already present by equals, so adding the
     * same id twice has no effect.
     */
    private final Set<IProviderId> m_providers = new LinkedHashSet<>();
    private final Set<IIssueId> m_issueIds = new LinkedHashSet<>();
    private final Set<IIssueAffectedElementType> m_issueAffectedElementTypes = new LinkedHashSet<>();
    /**
     * The outer map is wrapped as synchronized. The inner level maps are plain THashMaps, created
     * in findMetricByIdAndLevel and touched only inside this class's synchronized methods.
     */
    private final Map<String, Map<String, IMetricDescriptor>> m_metricToLevelToDescriptor = Collections
            .synchronizedMap(new THashMap<String, Map<String, IMetricDescriptor>>());
    /**
     * Each metadata entry maps to the set of providers that registered it, which makes these two
     * fields multimaps filled by the add methods below.
     */
    private final Map<PluginProgrammingElementMetaData, Set<IProviderId>> m_pluginProgrammingElementMetaData = new LinkedHashMap<>(3);
    private final Map<PluginDependencyMetaData, Set<IProviderId>> m_pluginDependencyMetaData = new LinkedHashMap<>(3);
    private final Version m_version;

    public Installation(final Version version)
    {
        assert version != null : "Parameter 'version' of method 'Installation' must not be null";
        m_version = version;

        // Each child class is added exactly once, because getIssueManager, getCurrentModel,
        // getNotifications and getMetricProviders look them up as unique children by class.
        addChild(new InstallationModel(this));
        addChild(new Notifications(this));
        addChild(new MetricProviders(this));
    }

    @Override
    public String getShortName()
    {
        return NAME;
    }

    public Version getVersion()
    {
        return m_version;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public ElementWithIssues.IIssueManager getIssueManager()
    {
        // Returns the same InstallationModel instance as getCurrentModel.
        return getUniqueExistingChild(InstallationModel.class);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public VirtualModel getCurrentModel()
    {
        return getUniqueExistingChild(InstallationModel.class);
    }

    @Override
    public boolean persist(final ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        assert false : "Store not supported";
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        assert false : "Retrieve not supported";
    }

    public synchronized void addProviderIds(final Set<IProviderId> providers)
    {
        assert providers != null : "Parameter 'providers' of method 'addProviderIds' must not be null";

        m_providers.addAll(providers);
    }

    public synchronized void removeProviderIds(final Set<IProviderId> providers)
    {
        assert providers != null : "Parameter 'providers' of method 'removeProviderIds' must not be null";

        // Ids in the argument that were never added are ignored.
        m_providers.removeAll(providers);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends IProviderId> List<T> getProviderIds(final Class<T> providerClass)
    {
        assert providerClass != null : "Parameter 'providerClass' of method 'getProviderIds' must not be null";

        final List<T> issueProviderIds = new ArrayList<>();
        for (IProviderId next : m_providers)
        {
            // The check uses the runtime class, so subclasses and implementers of providerClass
            // also match. For example, passing IProviderId.class returns every registered
            // provider. The result is a new list in insertion order.
            if (providerClass.isAssignableFrom(next.getClass()))
            {
                issueProviderIds.add((T) next);
            }
        }

        return issueProviderIds;
    }

    public synchronized void addIssueIds(final Set<? extends IIssueId> issueIds)
    {
        assert issueIds != null : "Parameter 'issueIds' of method 'addIssueIds' must not be null";

        m_issueIds.addAll(issueIds);
    }

    public synchronized void removeIssueIds(final Collection<? extends IIssueId> ids)
    {
        assert ids != null : "Parameter 'ids' of method 'removedIssueIds' must not be null";

        // Ids that are not present are ignored. An empty collection leaves the set unchanged.
        m_issueIds.removeAll(ids);
    }

    public synchronized IIssueId getFirstIssueId(final Predicate<IIssueId> filter)
    {
        assert filter != null : "Parameter 'filter' of method 'getFirstIssueId' must not be null";
        // Returns the first match in insertion order, or null when the set is empty or nothing
        // matches.
        return m_issueIds.stream().filter(filter).findFirst().orElse(null);
    }

    public synchronized void addPluginProgrammingElementMetaData(final IProviderId providerId,
            final Set<PluginProgrammingElementMetaData> metaData)
    {
        assert providerId != null : "Parameter 'providerId' of method 'addPluginProgrammingElementMetaData' must not be null";
        assert metaData != null : "Parameter 'metaData' of method 'addPluginProgrammingElementMetaData' must not be null";

        Set<IProviderId> nextProviders;

        for (PluginProgrammingElementMetaData nextMetaData : metaData)
        {
            // The pattern is get-or-create: each metadata entry gets a small provider set the
            // first time it is seen. Registering the same provider and metadata pair again leaves
            // the set unchanged, and an empty metaData set changes nothing.
            nextProviders = m_pluginProgrammingElementMetaData.get(nextMetaData);
            if (nextProviders == null)
            {
                nextProviders = new LinkedHashSet<>(2);
                m_pluginProgrammingElementMetaData.put(nextMetaData, nextProviders);
            }

            nextProviders.add(providerId);
        }
    }

    public synchronized void addPluginDependencyMetaData(final IProviderId providerId, final Set<PluginDependencyMetaData> metaData)
    {
        assert providerId != null : "Parameter 'providerId' of method 'addPluginDependencyMetaData' must not be null";
        assert metaData != null : "Parameter 'metaData' of method 'addPluginDependencyMetaData' must not be null";

        Set<IProviderId> nextProviders;

        for (PluginDependencyMetaData nextMetaData : metaData)
        {
            // Same get-or-create multimap pattern as addPluginProgrammingElementMetaData, but
            // applied to the dependency metadata map.
            nextProviders = m_pluginDependencyMetaData.get(nextMetaData);
            if (nextProviders == null)
            {
                nextProviders = new LinkedHashSet<>(2);
                m_pluginDependencyMetaData.put(nextMetaData, nextProviders);
            }

            nextProviders.add(providerId);
        }
    }

    /**
     * @return the available <b>copy</b> at the point of time this method is called.
     */
    public synchronized Set<IProviderId> getAvailableIssueProviderIds()
    {
        // The copy is taken under the lock, so callers can iterate it while other threads add or
        // remove providers.
        return new LinkedHashSet<>(m_providers);
    }

    public synchronized Set<IIssueId> getAvailableIssueIds()
    {
        return new LinkedHashSet<>(m_issueIds);
    }

    public synchronized void addAvailableIssueTypes(final Set<IIssueAffectedElementType> issueAffectedElementTypes)
    {
        assert issueAffectedElementTypes != null : "Parameter 'issueAffectedElementTypes' of method 'addAvailableIssueTypes' must not be null";
        m_issueAffectedElementTypes.addAll(issueAffectedElementTypes);
    }

    public synchronized Collection<IIssueAffectedElementType> getAvailableIssueTypes()
    {
        // This returns a read-only view of the live set, not a copy, so types added later show
        // through. Attempts to modify the view throw.
        return Collections.unmodifiableSet(m_issueAffectedElementTypes);
    }

    public Notifications getNotifications()
    {
        return getUniqueExistingChild(Notifications.class);
    }

    public List<Notification> getAllNotifications()
    {
        // Delegates to the Notifications child created in the constructor.
        return getNotifications().getChildren(Notification.class);
    }

    public MetricProviders getMetricProviders()
    {
        return getUniqueExistingChild(MetricProviders.class);
    }

    public synchronized void metricDescriptorsChanged()
    {
        // Drops every cached entry whose descriptor now reports invalid, including NO_DESCRIPTOR
        // misses, so the next lookup for those keys searches again. Outer keys stay, even when
        // their level map becomes empty.
        Iterator<Map.Entry<String, IMetricDescriptor>> nextIter;

        for (final Map<String, IMetricDescriptor> nextLevelToDescriptor : m_metricToLevelToDescriptor.values())
        {
            nextIter = nextLevelToDescriptor.entrySet().iterator();
            while (nextIter.hasNext())
            {
                final Map.Entry<String, IMetricDescriptor> nextEntry = nextIter.next();
                if (!nextEntry.getValue().isValid())
                {
                    nextIter.remove();
                }
            }
        }
    }

    public synchronized IMetricDescriptor findMetricByIdAndLevel(final String metricIdStandardName, final String levelStandardName)
    {
        // Both checks run only with assertions enabled; an empty name is otherwise not rejected
        // here.
        assert metricIdStandardName != null
                && metricIdStandardName.length() > 0 : "Parameter 'metricIdStandardName' of method 'findMetricByIdAndLevel' must not be empty";
        assert levelStandardName != null
                && levelStandardName.length() > 0 : "Parameter 'levelStandardName' of method 'findMetricByIdAndLevel' must not be empty";

        // The cache has two levels: metric standard name, then level standard name, then
        // descriptor. The level map is created on the first lookup of a metric, even if that
        // lookup later misses.
        Map<String, IMetricDescriptor> levelToDescriptor = m_metricToLevelToDescriptor.get(metricIdStandardName);
        if (levelToDescriptor == null)
        {
            levelToDescriptor = new THashMap<>();
            m_metricToLevelToDescriptor.put(metricIdStandardName, levelToDescriptor);
        }

        IMetricDescriptor found = levelToDescriptor.get(levelStandardName);
        if (found == null)
        {
            // A linear search over all descriptors beneath the MetricProviders child. The first
            // descriptor whose metric id and level standard names both match is cached and
            // returned.
            for (final IMetricDescriptor nextMetricDescriptor : getUniqueExistingChild(MetricProviders.class)
                    .getChildrenRecursively(IMetricDescriptor.class))
            {
                if (nextMetricDescriptor.getMetricId().getStandardName().equals(metricIdStandardName)
                        && nextMetricDescriptor.getLevel().getStandardName().equals(levelStandardName))
                {
                    found = nextMetricDescriptor;
                    levelToDescriptor.put(levelStandardName, found);
                    break;
                }
            }
            if (found == null)
            {
                // Example: a lookup for ("NoSuchMetric", "Module") finds nothing, so it caches
                // NO_DESCRIPTOR and returns null. A second identical call hits that entry and
                // skips the search, until metricDescriptorsChanged evicts it.
                found = NO_DESCRIPTOR;
                levelToDescriptor.put(levelStandardName, found);
            }
        }
        // The sentinel never leaves this method, so callers see null for a miss.
        if (found == NO_DESCRIPTOR)
        {
            return null;
        }
        return found;
    }

    public void removeIssuesOfInvalidElements()
    {
        // Delegates to the InstallationModel child, which acts as this root's issue manager.
        getUniqueExistingChild(InstallationModel.class).removeIssuesOfInvalidElements();
    }

    @Override
    public boolean isValid()
    {
        // Always returns true, unlike NO_DESCRIPTOR, so the installation itself is never treated
        // as invalid.
        return true;
    }

    @Override
    public synchronized String getDebugInfo()
    {
        // Output order after the inherited info: providers, issue ids, both kinds of plugin
        // metadata with the providers that registered them, then every cached metric lookup.
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());

        for (final IProviderId next : m_providers)
        {
            builder.append("\n");
            builder.append("Provider: ").append(next.getDebugInfo());
        }

        for (final IIssueId next : m_issueIds)
        {
            builder.append("\n");
            builder.append("Issue id: ").append(next.getDebugInfo());
        }

        for (final Map.Entry<PluginProgrammingElementMetaData, Set<IProviderId>> nextEntry : m_pluginProgrammingElementMetaData.entrySet())
        {
            builder.append("\n");
            builder.append(nextEntry.getKey().getDebugInfo());
            builder.append("\n used by:");
            for (final IProviderId nextProviderId : nextEntry.getValue())
            {
                builder.append(" ").append(nextProviderId.getStandardName());
            }
        }

        for (final Map.Entry<PluginDependencyMetaData, Set<IProviderId>> nextEntry : m_pluginDependencyMetaData.entrySet())
        {
            builder.append("\n");
            builder.append(nextEntry.getKey().getDebugInfo());
            builder.append("\n used by:");
            for (final IProviderId nextProviderId : nextEntry.getValue())
            {
                builder.append(" ").append(nextProviderId.getStandardName());
            }
        }

        String nextMetricId;
        String nextLevel;
        IMetricDescriptor nextMetricDescriptor;
        // The count covers both real descriptors and cached NO_DESCRIPTOR misses.
        int numberOfCachedMetricDescriptors = 0;

        for (final Map.Entry<String, Map<String, IMetricDescriptor>> nextMetricToLevelToDescriptor : m_metricToLevelToDescriptor.entrySet())
        {
            nextMetricId = nextMetricToLevelToDescriptor.getKey();
            for (final Map.Entry<String, IMetricDescriptor> nextLevelToDescriptor : nextMetricToLevelToDescriptor.getValue().entrySet())
            {
                nextLevel = nextLevelToDescriptor.getKey();
                nextMetricDescriptor = nextLevelToDescriptor.getValue();
                builder.append("\n");
                // For a cached miss this prints the sentinel id with null language and analyzer,
                // because both getters return null.
                builder.append("Cached metric descriptor: ").append(nextMetricId).append("|").append(nextLevel).append(": ")
                        .append(nextMetricDescriptor.getId()).append(" [Language=")
                        .append(nextMetricDescriptor.getLanguage()).append(", Analyzer=")
                        .append(nextMetricDescriptor.getProvidingAnalyzerId()).append("]");
                numberOfCachedMetricDescriptors++;
            }
        }
        // The summary line is always appended, so an empty cache is reported explicitly rather
        // than leaving the section blank.
        if (numberOfCachedMetricDescriptors == 0)
        {
            builder.append("\nNo cached metric descriptors");
        }
        else
        {
            builder.append("\n").append(numberOfCachedMetricDescriptors).append(" cached metric descriptor(s)");
        }

        return builder.toString();
    }
}
