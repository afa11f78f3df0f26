/*
 * Computes size metrics for a software system and stores them in an analyzer result. The metrics
 * are counts of modules, components, types, source files, lines of code, directories, namespaces
 * and top-level logical elements, recorded on the system, its modules, components, directories and
 * namespaces. The adapter builds the metric descriptors once: core ones in fixed fields,
 * language-specific ones in maps keyed by metric id or metric level. languageAdded and
 * languageRemoved update those maps later. runJobs starts a SizeMetricsJob that reads the same
 * descriptors. Its internalRun prepares per-namespace value lists, walks every module and
 * component once, and then derives directory metrics from per-module pairs gathered in that walk.
 * After that it computes logical namespace metrics, recomputes system-level metrics and stores
 * language-provided extras, checking for cancellation between steps and returning early when
 * canceled.
 */
package com.landavex.sonargraph.core.controller.system.analysis.size;

import com.landavex.sonargraph.core.controller.system.analysis.SizeComputationUtility;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.base.IMetricAwareLanguageProvider;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetric;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.analysis.IValueList;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.filter.WorkspaceFilter;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.metrics.ValueList;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.InternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.LogicalSystemNamespaces;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.persistence.RestoreException;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Analyzer adapter for the size-metrics analyzer. It owns every descriptor the job writes values
 * for, so a descriptor must be registered here before the job can store a value under it. The
 * inner SizeMetricsJob and the directory processor reach these fields directly through the
 * enclosing instance.
 */
final public class SizeMetricsAdapter extends AnalyzerAdapter
{
    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.SIZE_METRICS;

    /**
     * Used only by verifyDisjunctSets, and only when debug logging is enabled.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SizeMetricsAdapter.class);

    /**
     * Filled in the constructor with every IMetric whose level is SYSTEM. internalRun calls
     * collectValues on each of them and spends one progress step per entry.
     */
    private final List<IMetric> m_metricsToBeCumulated = new ArrayList<>();
    /**
     * SYSTEM-level descriptors keyed by a language provider's metric id: directories, fully
     * analyzed directories, namespaces, fully analyzed namespaces and the provider's additional
     * system size ids. internalRun and its helpers look descriptors up here by the id the provider
     * reports, so a missing entry trips the assertions there.
     */
    private final Map<IMetricId, IMetricDescriptor> m_systemMetricIdToDescriptor = new LinkedHashMap<>();
    /**
     * MODULE-level counterpart of the system map, covering directories, fully analyzed
     * directories, namespaces and fully analyzed namespaces, but not the additional system size
     * ids.
     */
    private final Map<IMetricId, IMetricDescriptor> m_moduleMetricIdToDescriptor = new LinkedHashMap<>();
    /**
     * Keyed by the directory metric level a language provider reports; put replaces any earlier
     * entry for the same level. The types-per-directory descriptor is handed to the directory
     * processor, which stores one value per directory.
     */
    private final Map<IMetricLevel, IMetricDescriptor> m_metricLevelToTypesInDirectoryMetricDescriptor = new LinkedHashMap<>();
    /**
     * Same keying as the types-per-directory map, for the number of components stored on each
     * directory.
     */
    private final Map<IMetricLevel, IMetricDescriptor> m_metricLevelToComponentsInDirectoryMetricDescriptor = new LinkedHashMap<>();
    /**
     * Keyed by namespace metric level. The descriptors are built for CORE_TYPES_MODULE with a
     * predicate that only accepts LogicalModuleNamespace elements, and they back the per-module
     * value lists.
     */
    private final Map<IMetricLevel, IMetricDescriptor> m_metricLevelToTypesInNamespacePerModuleMetricDescriptor = new LinkedHashMap<>();
    /**
     * Keyed by namespace metric level. The descriptors are built for CORE_TYPES_SYSTEM with a
     * predicate that only accepts LogicalSystemNamespace elements, and they back the per-system
     * value list.
     */
    private final Map<IMetricLevel, IMetricDescriptor> m_metricLevelToTypesInNamespacePerSystemMetricDescriptor = new LinkedHashMap<>();

    /**
     * Core descriptors, assigned once in the constructor. The same CoreMetricId appears at several
     * levels because values are stored separately on the system, on modules and on components, and
     * each level needs its own descriptor.
     */
    private final IMetricDescriptor m_numberOfModulesInSystem;
    private final IMetricDescriptor m_numberOfComponentsInSystem;
    private final IMetricDescriptor m_numberOfComponentsIgnoringIssuesInSystem;
    private final IMetricDescriptor m_numberOfComponentsInSystemFullyAnalyzed;
    private final IMetricDescriptor m_numberOfComponentsInModule;
    private final IMetricDescriptor m_numberOfComponentsIgnoringIssuesInModule;
    private final IMetricDescriptor m_numberOfComponentsInModuleFullyAnalyzed;
    private final IMetricDescriptor m_numberOfTypesInSystem;
    private final IMetricDescriptor m_numberOfTypesInModule;
    private final IMetricDescriptor m_numberOfTypesInComponent;
    private final IMetricDescriptor m_numberOfSourceFiles;
    private final IMetricDescriptor m_numberOfSourceFilesFullAnalysis;
    private final IMetricDescriptor m_numberOfSourceFilesTest;
    private final IMetricDescriptor m_numberOfSourceFilesIssueIgnored;
    private final IMetricDescriptor m_numberOfSourceFilesExcluded;
    private final IMetricDescriptor m_fullyAnalyzedLoc;
    private final IMetricDescriptor m_fullyAnalyzedLocModule;
    private final IMetricDescriptor m_issueIgnoringLoc;
    private final IMetricDescriptor m_numberOfLogicalTopLevelProgrammingElementsInSystem;
    private final IMetricDescriptor m_numberOfLogicalTopLevelProgrammingElementsInModule;

    /**
     * Registration order: cumulated system metrics first, then the core descriptors, then the
     * language-specific ones for the controller's current language provider. Every field below is
     * final and must be assigned here.
     */
    public SizeMetricsAdapter(IAnalyzerController controller)
    {
        super(controller, ID);

        //system level metrics to be cumulated
        final IMetricsProvider metricsProvider = getInstallation().getExtension(IMetricsProvider.class);
        // Any SYSTEM-level metric known to the metrics provider is both registered as a descriptor
        // and remembered for the cumulation step at the end of internalRun.
        for (IMetric metric : metricsProvider.getMetricDescriptors(IMetric.class))
        {
            if (metric.getLevel() == CoreMetricLevel.SYSTEM)
            {
                m_metricsToBeCumulated.add(metric);
                addMetricDescriptor(metric);
            }
        }

        // Core descriptors come from the core provider, while language-specific descriptors come
        // from each language provider's own MetricProvider in
        // addLanguageSpecificMetricDescriptors.
        final MetricProvider coreMetricProvider = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);
        m_numberOfModulesInSystem = addMetricDescriptorIfNotExistent(coreMetricProvider, CoreMetricId.CORE_MODULES, CoreMetricLevel.SYSTEM);

        m_numberOfComponentsInSystem = addMetricDescriptorIfNotExistent(coreMetricProvider, CoreMetricId.CORE_COMPONENTS, CoreMetricLevel.SYSTEM);
        m_numberOfComponentsIgnoringIssuesInSystem = addMetricDescriptorIfNotExistent(coreMetricProvider, CoreMetricId.CORE_COMPONENTS_IGNORING_ISSUES,
                CoreMetricLevel.SYSTEM);
        m_numberOfComponentsInSystemFullyAnalyzed = addMetricDescriptorIfNotExistent(coreMetricProvider, CoreMetricId.CORE_COMPONENTS_FULLY_ANALYZED,
                CoreMetricLevel.SYSTEM);
        // Same metric id as m_numberOfComponentsInSystem but at MODULE level, so internalRun can
        // store one value per module and a separate summed value on the system.
        m_numberOfComponentsInModule = addMetricDescriptorIfNotExistent(coreMetricProvider, CoreMetricId.CORE_COMPONENTS, CoreMetricLevel.MODULE);
        m_numberOfComponentsIgnoringIssuesInModule = addMetricDescriptorIfNotExistent(coreMetricProvider, CoreMetricId.CORE_COMPONENTS_IGNORING_ISSUES,
                CoreMetricLevel.MODULE);
        m_numberOfComponentsInModuleFullyAnalyzed = addMetricDescriptorIfNotExistent(coreMetricProvider, CoreMetricId.CORE_COMPONENTS_FULLY_ANALYZED,
                CoreMetricLevel.MODULE);

        // CORE_TYPES is registered at three levels: the system total, per module, and per
        // component where the count is first computed.
        m_numberOfTypesInSystem = addMetricDescriptorIfNotExistent(coreMetricProvider, CoreMetricId.CORE_TYPES, CoreMetricLevel.SYSTEM);
        m_numberOfTypesInModule = addMetricDescriptorIfNotExistent(coreMetricProvider, CoreMetricId.CORE_TYPES, CoreMetricLevel.MODULE);
        m_numberOfTypesInComponent = addMetricDescriptorIfNotExistent(coreMetricProvider, CoreMetricId.CORE_TYPES, CoreMetricLevel.COMPONENT);

        // The source-file descriptors are registered at SYSTEM level only; internalRun keeps
        // per-module tallies but stores only the system totals.
        m_numberOfSourceFiles = addMetricDescriptorIfNotExistent(coreMetricProvider, CoreMetricId.CORE_SOURCEFILES, CoreMetricLevel.SYSTEM);
        m_numberOfSourceFilesFullAnalysis = addMetricDescriptorIfNotExistent(coreMetricProvider, CoreMetricId.CORE_SOURCEFILES_FULLY_ANALYZED,
                CoreMetricLevel.SYSTEM);
        m_numberOfSourceFilesTest = addMetricDescriptorIfNotExistent(coreMetricProvider, CoreMetricId.CORE_SOURCEFILES_TEST, CoreMetricLevel.SYSTEM);
        m_numberOfSourceFilesIssueIgnored = addMetricDescriptorIfNotExistent(coreMetricProvider, CoreMetricId.CORE_SOURCEFILES_ISSUE_IGNORE,
                CoreMetricLevel.SYSTEM);
        m_numberOfSourceFilesExcluded = addMetricDescriptorIfNotExistent(coreMetricProvider, CoreMetricId.CORE_SOURCEFILES_EXCLUDED, CoreMetricLevel.SYSTEM);

        // Fully analyzed lines of code are stored per module and for the system. The system value
        // also serves as the marker checked in resultSuccessfullyRestored.
        m_fullyAnalyzedLoc = addMetricDescriptorIfNotExistent(coreMetricProvider, CoreMetricId.CORE_LINES_OF_CODE_FULLY_ANALYZED, CoreMetricLevel.SYSTEM);
        m_fullyAnalyzedLocModule = addMetricDescriptorIfNotExistent(coreMetricProvider, CoreMetricId.CORE_LINES_OF_CODE_FULLY_ANALYZED, CoreMetricLevel.MODULE);

        m_issueIgnoringLoc = addMetricDescriptorIfNotExistent(coreMetricProvider, CoreMetricId.CORE_LINES_OF_CODE_ISSUE_IGNORING, CoreMetricLevel.SYSTEM);

        m_numberOfLogicalTopLevelProgrammingElementsInSystem = addMetricDescriptorIfNotExistent(coreMetricProvider, CoreMetricId.CORE_LOGICAL_TOPLEVEL_ELEMENTS,
                CoreMetricLevel.SYSTEM);

        m_numberOfLogicalTopLevelProgrammingElementsInModule = addMetricDescriptorIfNotExistent(coreMetricProvider, CoreMetricId.CORE_LOGICAL_TOPLEVEL_ELEMENTS,
                CoreMetricLevel.MODULE);

        // Only the provider current at construction is registered here; providers for other
        // languages are added through languageAdded.
        addLanguageSpecificMetricDescriptors(getController().getLanguageProvider());
    }

    /**
     * Registers descriptors for one language provider. Directory descriptors are added only when
     * the provider reports a directories metric id, and namespace descriptors only when it reports
     * a namespaces metric id. The provider's additional system size ids are always added. When a
     * directories id is present, the assertions require a directory metric level and a fully
     * analyzed directories id. When a namespaces id is present, they require a namespace metric
     * level and a fully analyzed namespaces id.
     */
    private void addLanguageSpecificMetricDescriptors(IMetricAwareLanguageProvider languageProvider)
    {
        assert languageProvider != null : "Parameter 'languageProvider' of method 'addMetricDescriptors' must not be null";

        final MetricProvider metricProvider = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(languageProvider.getProviderId());

        final IMetricId directoriesMetricId = languageProvider.getDirectoriesMetricId();
        // A null directories id means the language has no directory metrics. Its modules then get
        // no directory descriptors, and internalRun skips the directory walk for them through the
        // same null check.
        if (directoriesMetricId != null)
        {
            //directories
            m_systemMetricIdToDescriptor.put(directoriesMetricId, addMetricDescriptorIfNotExistent(metricProvider, directoriesMetricId, CoreMetricLevel.SYSTEM));
            m_moduleMetricIdToDescriptor.put(directoriesMetricId, addMetricDescriptorIfNotExistent(metricProvider, directoriesMetricId, CoreMetricLevel.MODULE));

            //types per directory & components per directory
            final IMetricLevel metricLevel = languageProvider.getDirectoryMetricLevel();
            assert metricLevel != null : "'metricLevel' of method 'addMetricDescriptors' must not be null for: " + languageProvider.getLanguage();
            m_metricLevelToTypesInDirectoryMetricDescriptor.put(metricLevel, addMetricDescriptorIfNotExistent(metricProvider, CoreMetricId.CORE_TYPES, metricLevel));
            m_metricLevelToComponentsInDirectoryMetricDescriptor.put(metricLevel,
                    addMetricDescriptorIfNotExistent(metricProvider, CoreMetricId.CORE_COMPONENTS, metricLevel));

            //fully analyzed directories
            final IMetricId fullyAnalyzedDirectoriesMetricId = languageProvider.getFullyAnalyzedDirectoriesMetricId();
            assert fullyAnalyzedDirectoriesMetricId != null : "Missing metric id for fully analyzed directories for language " + languageProvider.getLanguage();
            m_systemMetricIdToDescriptor.put(fullyAnalyzedDirectoriesMetricId, addMetricDescriptorIfNotExistent(metricProvider, fullyAnalyzedDirectoriesMetricId,
                    CoreMetricLevel.SYSTEM));
            m_moduleMetricIdToDescriptor.put(fullyAnalyzedDirectoriesMetricId, addMetricDescriptorIfNotExistent(metricProvider, fullyAnalyzedDirectoriesMetricId,
                    CoreMetricLevel.MODULE));
        }

        //namespaces
        final IMetricId namespacesMetricId = languageProvider.getNamespacesMetricId();
        // A null namespaces id means the language has no namespace metrics, and none of the
        // namespace-related maps get an entry for it.
        if (namespacesMetricId != null)
        {
            //namespaces
            m_systemMetricIdToDescriptor.put(namespacesMetricId, addMetricDescriptorIfNotExistent(metricProvider, namespacesMetricId, CoreMetricLevel.SYSTEM));
            m_moduleMetricIdToDescriptor.put(namespacesMetricId, addMetricDescriptorIfNotExistent(metricProvider, namespacesMetricId, CoreMetricLevel.MODULE));

            //fully analyzed namespaces
            final IMetricId fullyAnalyzedNamespacesMetricId = languageProvider.getFullyAnalyzedNamespacesMetricId();
            assert fullyAnalyzedNamespacesMetricId != null : "'fullyAnalyzedNamespacesMetricId' of method 'addMetricDescriptors' must not be null for: "
                    + languageProvider.getLanguage();
            m_systemMetricIdToDescriptor.put(fullyAnalyzedNamespacesMetricId, addMetricDescriptorIfNotExistent(metricProvider, fullyAnalyzedNamespacesMetricId,
                    CoreMetricLevel.SYSTEM));
            m_moduleMetricIdToDescriptor.put(fullyAnalyzedNamespacesMetricId, addMetricDescriptorIfNotExistent(metricProvider, fullyAnalyzedNamespacesMetricId,
                    CoreMetricLevel.MODULE));

            //types per namespace
            final IMetricLevel namespaceMetricLevel = languageProvider.getNamespaceMetricLevel();
            assert namespaceMetricLevel != null : "'namespaceMetricLevel' of method 'addMetricDescriptors' must not be null for: " + languageProvider.getLanguage();
            // Both types-per-namespace descriptors use the same namespace level. The predicates
            // keep them apart: one applies to system namespaces and the other to module
            // namespaces.
            m_metricLevelToTypesInNamespacePerSystemMetricDescriptor.put(namespaceMetricLevel,
                    addMetricDescriptorIfNotExistent(metricProvider, CoreMetricId.CORE_TYPES_SYSTEM, namespaceMetricLevel, (e) -> e instanceof LogicalSystemNamespace));
            m_metricLevelToTypesInNamespacePerModuleMetricDescriptor.put(namespaceMetricLevel,
                    addMetricDescriptorIfNotExistent(metricProvider, CoreMetricId.CORE_TYPES_MODULE, namespaceMetricLevel, (e) -> e instanceof LogicalModuleNamespace));
        }

        //additional system size metrics of the language provider
        final Set<IMetricId> systemSizeMetricIds = languageProvider.getAdditionalSystemSizeMetricIds();
        // Each additional id gets a SYSTEM-level descriptor. internalRun later stores the values
        // returned by calculateAdditionalSizeMetrics under these descriptors, looked up by the
        // same ids.
        for (IMetricId nextMetricId : systemSizeMetricIds)
        {
            m_systemMetricIdToDescriptor.put(nextMetricId, addMetricDescriptorIfNotExistent(metricProvider, nextMetricId, CoreMetricLevel.SYSTEM));
        }
    }

    /**
     * Takes the descriptors of the given providers out of the language-specific maps, collects the
     * ones that were actually present and hands them to the base class in a single remove call.
     * Unlike the add path, this asserts that every provider reports a non-null namespaces id and
     * namespace metric level.
     */
    private void removeMetricDescriptors(Collection<? extends IMetricAwareLanguageProvider> languageProviders)
    {
        assert languageProviders != null : "Parameter 'languageProviders' of method 'removeMetricDescriptors' must not be null";

        final List<IMetricDescriptor> metricDescriptorsToRemove = new ArrayList<>();
        for (IMetricAwareLanguageProvider nextLp : languageProviders)
        {
            // Reused for each map removal; a null result means the map had no entry for that key,
            // and nothing is collected.
            IMetricDescriptor nextMetricDescriptor = null;

            // Directory entries are only looked up when the provider has a directories id,
            // matching the condition used when they were added.
            final IMetricId nextDirectoriesMetricId = nextLp.getDirectoriesMetricId();
            if (nextDirectoriesMetricId != null)
            {
                nextMetricDescriptor = m_systemMetricIdToDescriptor.remove(nextDirectoriesMetricId);
                if (nextMetricDescriptor != null)
                {
                    metricDescriptorsToRemove.add(nextMetricDescriptor);
                }
                nextMetricDescriptor = m_moduleMetricIdToDescriptor.remove(nextDirectoriesMetricId);
                if (nextMetricDescriptor != null)
                {
                    metricDescriptorsToRemove.add(nextMetricDescriptor);
                }
                // The per-directory maps are keyed by level, so the level is fetched from the
                // provider rather than using the metric id.
                final IMetricLevel nextMetricLevel = nextLp.getDirectoryMetricLevel();
                assert nextMetricLevel != null : "'nextMetricLevel' of method 'removeMetricDescriptors' must not be null for: " + nextLp.getLanguage();
                nextMetricDescriptor = m_metricLevelToTypesInDirectoryMetricDescriptor.remove(nextMetricLevel);
                if (nextMetricDescriptor != null)
                {
                    metricDescriptorsToRemove.add(nextMetricDescriptor);
                }

                nextMetricDescriptor = m_metricLevelToComponentsInDirectoryMetricDescriptor.remove(nextMetricLevel);
                if (nextMetricDescriptor != null)
                {
                    metricDescriptorsToRemove.add(nextMetricDescriptor);
                }
            }

            final IMetricId nextNamespacesMetricId = nextLp.getNamespacesMetricId();
            assert nextNamespacesMetricId != null : "'nextNamespacesMetricId' of method 'removeMetricDescriptors' must not be null for: " + nextLp.getLanguage();
            nextMetricDescriptor = m_systemMetricIdToDescriptor.remove(nextNamespacesMetricId);
            if (nextMetricDescriptor != null)
            {
                metricDescriptorsToRemove.add(nextMetricDescriptor);
            }
            nextMetricDescriptor = m_moduleMetricIdToDescriptor.remove(nextNamespacesMetricId);
            if (nextMetricDescriptor != null)
            {
                metricDescriptorsToRemove.add(nextMetricDescriptor);
            }

            final IMetricLevel nextNamespaceMetricLevel = nextLp.getNamespaceMetricLevel();
            assert nextNamespaceMetricLevel != null : "'nextNamespaceMetricLevel' of method 'removeMetricDescriptors' must not be null for: "
                    + nextLp.getLanguage();
            nextMetricDescriptor = m_metricLevelToTypesInNamespacePerSystemMetricDescriptor.remove(nextNamespaceMetricLevel);
            if (nextMetricDescriptor != null)
            {
                metricDescriptorsToRemove.add(nextMetricDescriptor);
            }
            nextMetricDescriptor = m_metricLevelToTypesInNamespacePerModuleMetricDescriptor.remove(nextNamespaceMetricLevel);
            if (nextMetricDescriptor != null)
            {
                metricDescriptorsToRemove.add(nextMetricDescriptor);
            }

            // Additional system size ids were only put into the system map, so only that map is
            // checked here.
            final Set<IMetricId> nextSystemSizeMetricIds = nextLp.getAdditionalSystemSizeMetricIds();
            for (IMetricId nextMetricId : nextSystemSizeMetricIds)
            {
                nextMetricDescriptor = m_systemMetricIdToDescriptor.remove(nextMetricId);
                if (nextMetricDescriptor != null)
                {
                    metricDescriptorsToRemove.add(nextMetricDescriptor);
                }
            }
        }
        // The base class is only called when at least one descriptor was found in the maps.
        if (!metricDescriptorsToRemove.isEmpty())
        {
            super.remove(metricDescriptorsToRemove);
        }
    }

    /**
     * Registers the new provider's descriptors first and then lets the base class handle the added
     * language.
     */
    @Override
    public void languageAdded(IMetricAwareLanguageProvider languageProvider)
    {
        assert languageProvider != null : "Parameter 'languageProvider' of method 'languageAdded' must not be null";
        addLanguageSpecificMetricDescriptors(languageProvider);
        super.languageAdded(languageProvider);
    }

    /**
     * removeMetricDescriptors works on a collection, so the single provider is wrapped in a
     * singleton set before the base class is notified.
     */
    @Override
    public void languageRemoved(IMetricAwareLanguageProvider languageProvider)
    {
        assert languageProvider != null : "Parameter 'languageProvider' of method 'languageRemoved' must not be null";
        removeMetricDescriptors(Collections.singleton(languageProvider));
        super.languageRemoved(languageProvider);
    }

    /**
     * This analyzer supplies no issue filter for its results.
     */
    @Override
    protected IssueFilter getIssueFilter(AnalyzerResult result)
    {
        return null;
    }

    /**
     * Results of this analyzer may be stored. resultSuccessfullyRestored checks a restored result
     * before accepting it.
     */
    @Override
    public boolean canStoreResult()
    {
        return true;
    }

    /**
     * internalRun stores fully analyzed lines of code on the system once the module walk is done,
     * and this value is used as the marker of a usable result. When it is missing, restoring fails
     * with RestoreException and the base class never sees the result.
     */
    @Override
    protected void resultSuccessfullyRestored(AnalyzerResult result) throws RestoreException
    {
        assert result != null : "Parameter 'result' of method 'resultSuccessfullyRestored' must not be null";

        if (result.getMetricValue(getSoftwareSystem(), m_fullyAnalyzedLoc) == null)
        {
            throw new RestoreException("Missing expected metric value for fully analyzed lines of code.");
        }

        super.resultSuccessfullyRestored(result);
    }

    /**
     * Each call creates a fresh job bound to this adapter's group, the given result and the
     * controller. All computation happens in SizeMetricsJob.internalRun.
     */
    @Override
    public void runJobs(AnalyzerResult result)
    {
        final SizeMetricsJob job = new SizeMetricsJob(getGroup(), result, getController());
        job.start();
    }

    /**
     * Visitor handed to RootDirectoryPath.accept. The base class calls processInternalDirectory
     * with each directory's component, type and issue-ignoring-component counts. It stores
     * components and types per directory and keeps two running counters that the job reads after
     * each root directory and then resets.
     */
    private class SizeMetricsInternalDirectoryProcessor extends InternalDirectoryProcessor
    {
        private final IMetricDescriptor m_numberOfTypesMetricDescriptor;
        private final IMetricDescriptor m_numberOfComponentsMetricDescriptor;
        /**
         * Result that receives the per-directory values; it is the job's result, passed in at
         * construction.
         */
        private final AnalyzerResult m_analyzerResult;

        /**
         * Number of visited directories that contain source files since the last reset.
         */
        private int m_numberOfDirectoriesWithComponents;
        /**
         * Subset of the directories above in which not every component ignores issues.
         */
        private int m_numberOfDirectoriesFullyAnalyzed;

        SizeMetricsInternalDirectoryProcessor(IMetricDescriptor numberOfComponentsMetricDescriptor, IMetricDescriptor numberOfTypesMetricDescriptor,
                AnalyzerResult analyzerResult)
        {
            super(true);

            assert numberOfComponentsMetricDescriptor != null : "Parameter 'numberOfComponentsMetricDescriptor' of method 'SizeMetricsInternalDirectoryProcessor' must not be null";
            assert numberOfTypesMetricDescriptor != null : "Parameter 'numberOfTypesMetricDescriptor' of method 'SizeMetricsInternalDirectoryProcessor' must not be null";
            assert analyzerResult != null : "Parameter 'analyzerResult' of method 'SizeMetricsInternalDirectoryProcessor' must not be null";

            m_numberOfComponentsMetricDescriptor = numberOfComponentsMetricDescriptor;
            m_numberOfTypesMetricDescriptor = numberOfTypesMetricDescriptor;
            m_analyzerResult = analyzerResult;
        }

        /**
         * Values are stored for every visited directory, but only directories containing source
         * files count toward the two totals. Such a directory counts as fully analyzed when fewer
         * components ignore issues than it holds. For example, 3 components with 2 ignoring
         * counts, while 3 with 3 ignoring does not.
         */
        @Override
        protected void processInternalDirectory(IDirectoryPath directory, int components, int types, int issueIgnoringComponents)
        {
            assert directory != null : "Parameter 'directory' of method 'processInternalDirectory' must not be null";
            // Zero types is valid; only negative counts are rejected.
            assert types > -1 : "Unexpected number of types: " + types;

            if (directory.containsSourceFiles())
            {
                m_numberOfDirectoriesWithComponents++;
                if (issueIgnoringComponents < components)
                {
                    m_numberOfDirectoriesFullyAnalyzed++;
                }
            }
            // These two stores sit outside the source-file check, so directories without source
            // files still receive component and type values.
            storeMetricValue(m_analyzerResult, directory.getNamedElement(), components, m_numberOfComponentsMetricDescriptor);
            storeMetricValue(m_analyzerResult, directory.getNamedElement(), types, m_numberOfTypesMetricDescriptor);
        }

        int getNumberOfDirectoriesWithComponents()
        {
            return m_numberOfDirectoriesWithComponents;
        }

        int getNumberOfFullyAnalyzedDirectories()
        {
            return m_numberOfDirectoriesFullyAnalyzed;
        }

        /**
         * The job reuses one visitor for all root directories of a module and adds the counters
         * after each root. Without reset, earlier roots would be added again: roots giving 2 and 3
         * sum to 5 with reset, but to 2 + 5 = 7 without.
         */
        void reset()
        {
            m_numberOfDirectoriesWithComponents = 0;
            m_numberOfDirectoriesFullyAnalyzed = 0;
        }
    }

    /**
     * Inner job that does the actual computation. It reads the enclosing adapter's descriptor
     * fields and maps, and writes every value into getResult().
     */
    private class SizeMetricsJob extends AnalyzerJob
    {
        private SizeMetricsJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
        {
            super(group, result, controller);
        }

        /**
         * Depth-first walk that collects every logical element whose primary programming element
         * is an IType. It keeps descending below types, so nested types count too. For example,
         * class A holding inner class B adds 2 elements.
         */
        private void collectLogicalTypesRecursively(LogicalProgrammingElement element, List<LogicalProgrammingElement> collector)
        {
            assert element != null : "Parameter 'element' of method 'collectLogicalTypesRecursively' must not be null";
            assert collector != null : "Parameter 'collector' of method 'collectLogicalTypesRecursively' must not be null";

            if (element.getPrimaryProgrammingElement() instanceof IType)
            {
                collector.add(element);
            }

            element.getChildren(LogicalProgrammingElement.class).forEach(c -> collectLogicalTypesRecursively(c, collector));
        }

        /**
         * The walk starts at the namespace's children, so the namespace element itself is never
         * tested as a type. The returned value is the collected list's size, boxed for
         * ValueList.addValue.
         */
        private Integer getNumberOfLogicalTypes(LogicalNamespace logicalNamespace)
        {
            assert logicalNamespace != null : "Parameter 'logicalNamespace' of method 'getNumberOfLogicalTypes' must not be null";

            final List<LogicalProgrammingElement> types = new ArrayList<>();
            logicalNamespace.getChildren(LogicalProgrammingElement.class).forEach(c -> collectLogicalTypesRecursively(c, types));
            return types.size();
        }

        /**
         * Creates the value lists that will hold the type count per namespace. One list is keyed
         * by the used provider's language and attached to the system; one list per module is keyed
         * by module and attached to it. Each list uses the types-per-namespace descriptor for its
         * provider's namespace level. calculateLogicalNamespaceMetrics expects these entries and
         * asserts they are present.
         */
        private void initializeValueLists(IWorkerContext workerContext, SoftwareSystem softwareSystem, IMetricAwareLanguageProvider usedLanguageProvider,
                Map<Language, ValueList> languageToTypesInNamespacePerSystemValueList,
                Map<Module, ValueList> languageToTypesInNamespacePerModuleValueList)
        {
            assert workerContext != null : "Parameter 'workerContext' of method 'initializeValueLists' must not be null";
            assert softwareSystem != null : "Parameter 'softwareSystem' of method 'initializeValueLists' must not be null";
            assert usedLanguageProvider != null : "Parameter 'usedLanguageProvider' of method 'initializeValueLists' must not be null";
            assert languageToTypesInNamespacePerSystemValueList != null : "Parameter 'languageToTypesInNamespacePerSystemValueList' of method 'initializeValueLists' must not be null";
            assert languageToTypesInNamespacePerModuleValueList != null : "Parameter 'languageToTypesInNamespacePerModuleValueList' of method 'initializeValueLists' must not be null";

            final IMetricLevel namespaceMetricLevel = usedLanguageProvider.getNamespaceMetricLevel();
            assert namespaceMetricLevel != null : "'nextNamespaceMetricLevel' of method 'internalRun' must not be null for: " + usedLanguageProvider.getLanguage();
            // The descriptor must already exist for this level, which requires the provider to
            // have reported a namespaces id when addLanguageSpecificMetricDescriptors ran.
            final IMetricDescriptor descriptor = m_metricLevelToTypesInNamespacePerSystemMetricDescriptor.get(namespaceMetricLevel);
            assert descriptor != null : "'nextDescriptor' of method 'internalRun' must not be null for: " + usedLanguageProvider.getLanguage();
            languageToTypesInNamespacePerSystemValueList.put(usedLanguageProvider.getLanguage(), createValueList(getResult(), descriptor, softwareSystem));

            // When canceled, this returns with only part of the module map filled; internalRun
            // checks for cancellation right after this call and stops.
            for (Module nextModule : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(Module.class))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                // Each module's provider is looked up by the module's own language, so modules of
                // different languages get descriptors for their own namespace level.
                final IMetricAwareLanguageProvider nextLp = SizeMetricsAdapter.this.getController().getLanguageProvider(nextModule.getLanguage());
                assert nextLp != null : "'nextLp' of method 'internalRun' must not be null for: " + nextModule.getLanguage();
                final IMetricLevel nextNamespaceMetricLevel = nextLp.getNamespaceMetricLevel();
                assert nextNamespaceMetricLevel != null : "'nextNamespaceMetricLevel' of method 'internalRun' must not be null for: " + nextLp.getLanguage();
                final IMetricDescriptor nextDescriptor = m_metricLevelToTypesInNamespacePerModuleMetricDescriptor.get(nextNamespaceMetricLevel);
                assert nextDescriptor != null : "'nextDescriptor' of method 'internalRun' must not be null for: " + nextLp.getLanguage();
                languageToTypesInNamespacePerModuleValueList.put(nextModule, createValueList(getResult(), nextDescriptor, nextModule));
            }
        }

        /**
         * Runs two passes. The first goes over the system's internal logical namespace roots, the
         * second over the module-based roots. For each root it stores the number of non-part
         * namespaces, the number of those holding at least one element that does not ignore
         * issues, and the type count of every namespace in the matching value list. Top-level
         * logical elements are counted for the system across all roots and per module for each
         * module root. Cancellation returns at once, and later values are not stored.
         */
        private void calculateLogicalNamespaceMetrics(IWorkerContext workerContext, SoftwareSystem softwareSystem,
                Map<Language, ValueList> languageToTypesInNamespacePerSystemValueList, Map<Module, ValueList> languageToTypesInNamespacePerModuleValueList)
        {
            assert workerContext != null : "Parameter 'workerContext' of method 'calculateLogicalNamespaceMetrics' must not be null";
            assert softwareSystem != null : "Parameter 'softwareSystem' of method 'calculateLogicalNamespaceMetrics' must not be null";
            assert languageToTypesInNamespacePerSystemValueList != null : "Parameter 'languageToTypesInNamespacePerSystemValueList' of method 'calculateLogicalNamespaceMetrics' must not be null";
            assert languageToTypesInNamespacePerModuleValueList != null : "Parameter 'languageToTypesInNamespacePerModuleValueList' of method 'calculateLogicalNamespaceMetrics' must not be null";

            // A single counter visits every system root, so its number is the total across all
            // roots. That total is stored only once at the end of the method.
            final InternalTopLevelLogicalElementCounter systemCounter = new InternalTopLevelLogicalElementCounter(workerContext);
            for (InternalLogicalNamespaceRoot nextInternalLogicalNamespaceRoot : softwareSystem.getUniqueExistingChild(LogicalSystemNamespaces.class).getChildren(
                    InternalLogicalNamespaceRoot.class))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                nextInternalLogicalNamespaceRoot.accept(systemCounter);

                final IMetricAwareLanguageProvider languageProvider = SizeMetricsAdapter.this.getController().getLanguageProvider(
                        nextInternalLogicalNamespaceRoot.getLanguage());

                final IMetricId namespacesMetricId = languageProvider.getNamespacesMetricId();
                assert namespacesMetricId != null : "'namespacesMetricId' of method 'calculateLogicalNamespaceMetrics' must not be null for: "
                        + languageProvider.getLanguage();
                final IMetricDescriptor metricDescriptor = m_systemMetricIdToDescriptor.get(namespacesMetricId);
                assert metricDescriptor != null : "'metricDescriptor' of method 'calculateLogicalNamespaceMetrics' must not be null for: "
                        + languageProvider.getLanguage();
                // Only non-part namespaces are counted and given type values; the same list feeds
                // the fully analyzed filter below.
                final List<LogicalNamespace> nonPartLogicalNamespaces = nextInternalLogicalNamespaceRoot.getNonPartLogicalNamespaces();
                storeMetricValue(getResult(), softwareSystem, nonPartLogicalNamespaces.size(), metricDescriptor);

                final IMetricId namespacesFullyAnalyzedMetricId = languageProvider.getFullyAnalyzedNamespacesMetricId();
                assert namespacesFullyAnalyzedMetricId != null : "'namespacesFullyAnalyzedMetricId' of method 'calculateLogicalNamespaceMetrics' must not be null for: "
                        + languageProvider.getLanguage();
                final IMetricDescriptor fullyAnalyzedNamespacesMetricDescriptor = m_systemMetricIdToDescriptor.get(namespacesFullyAnalyzedMetricId);
                assert namespacesFullyAnalyzedMetricId != null : "'namespacesFullyAnalyzedMetricId' of method 'calculateLogicalNamespaceMetrics' must not be null for: "
                        + languageProvider.getLanguage();
                // A null list means the filter saw a cancellation. Returning here also skips the
                // module pass and the system top-level count.
                final List<LogicalNamespace> namespacesInFullAnalysis = removeNamespacesWithOnlyIgnoredElements(nonPartLogicalNamespaces);
                if (namespacesInFullAnalysis == null)
                {
                    return;
                }

                storeMetricValue(getResult(), softwareSystem, namespacesInFullAnalysis.size(), fullyAnalyzedNamespacesMetricDescriptor);

                // The list was created in initializeValueLists under the used provider's language,
                // and this root's language must match it for the lookup to succeed.
                final ValueList valueList = languageToTypesInNamespacePerSystemValueList.get(languageProvider.getLanguage());
                assert valueList != null : "'nextValueList' of method 'calculateLogicalNamespaceMetrics' must not be null for: " + languageProvider.getLanguage();
                for (LogicalNamespace nextLogicalNamespace : nonPartLogicalNamespaces)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    valueList.addValue(nextLogicalNamespace, getNumberOfLogicalTypes(nextLogicalNamespace));
                }
            }

            // Second pass: module-based roots store their values on the owning module, which is
            // the root's physical element, using MODULE-level descriptors.
            for (ModuleBasedLogicalNamespaceRoot nextModuleBasedLogicalNamespaceRoot : softwareSystem.getUniqueExistingChild(LogicalModuleNamespaces.class).getChildren(
                    ModuleBasedLogicalNamespaceRoot.class))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                final Module module = nextModuleBasedLogicalNamespaceRoot.getPhysicalElement();
                final IMetricAwareLanguageProvider languageProvider = SizeMetricsAdapter.this.getController().getLanguageProvider(module.getLanguage());

                final IMetricId namespacesMetricId = languageProvider.getNamespacesMetricId();
                assert namespacesMetricId != null : "'namespacesMetricId' of method 'calculateLogicalNamespaceMetrics' must not be null for: "
                        + languageProvider.getLanguage();
                final IMetricDescriptor metricDescriptor = m_moduleMetricIdToDescriptor.get(namespacesMetricId);
                assert metricDescriptor != null : "'nextMetricDescriptor' of method 'calculateLogicalNamespaceMetrics' must not be null";
                final List<LogicalNamespace> nonPartLogicalNamespaces = nextModuleBasedLogicalNamespaceRoot.getNonPartLogicalNamespaces();
                storeMetricValue(getResult(), module, nonPartLogicalNamespaces.size(), metricDescriptor);

                final IMetricId namespacesFullyAnalyzedMetricId = languageProvider.getFullyAnalyzedNamespacesMetricId();
                assert namespacesFullyAnalyzedMetricId != null : "'namespacesFullyAnalyzedMetricId' of method 'calculateLogicalNamespaceMetrics' must not be null for: "
                        + languageProvider.getLanguage();
                final IMetricDescriptor fullyAnalyzedNamespacesMetricDescriptor = m_moduleMetricIdToDescriptor.get(namespacesFullyAnalyzedMetricId);
                assert namespacesFullyAnalyzedMetricId != null : "'namespacesFullyAnalyzedMetricId' of method 'calculateLogicalNamespaceMetrics' must not be null for: "
                        + languageProvider.getLanguage();
                final List<LogicalNamespace> namespacesInFullAnalysis = removeNamespacesWithOnlyIgnoredElements(nonPartLogicalNamespaces);
                // The cancellation check must come before namespacesInFullAnalysis is used,
                // because the filter returns null when canceled.
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                storeMetricValue(getResult(), module, namespacesInFullAnalysis.size(), fullyAnalyzedNamespacesMetricDescriptor);

                // Looked up by module because initializeValueLists keyed the per-module lists by
                // module.
                final ValueList valueList = languageToTypesInNamespacePerModuleValueList.get(module);
                assert valueList != null : "'nextValueList' of method 'calculateLogicalNamespaceMetrics' must not be null for: " + module;
                for (LogicalNamespace nextLogicalNamespace : nonPartLogicalNamespaces)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    valueList.addValue(nextLogicalNamespace, getNumberOfLogicalTypes(nextLogicalNamespace));
                }

                // A fresh counter per module keeps each module's count limited to its own root,
                // unlike the system counter that sums all roots.
                final InternalTopLevelLogicalElementCounter nextModuleCounter = new InternalTopLevelLogicalElementCounter(workerContext);
                nextModuleBasedLogicalNamespaceRoot.accept(nextModuleCounter);
                storeMetricValue(getResult(), module, nextModuleCounter.getNumber(), m_numberOfLogicalTopLevelProgrammingElementsInModule);
            }

            // The system counter may have stopped part way when canceled, so its number is only
            // stored after a complete run.
            if (!workerContext.hasBeenCanceled())
            {
                storeMetricValue(getResult(), softwareSystem, systemCounter.getNumber(), m_numberOfLogicalTopLevelProgrammingElementsInSystem);
            }
        }

        /**
         * Returns a new list of the namespaces that hold at least one logical element whose
         * ignoreIssues() is false; the argument list is only read. Namespaces with no logical
         * elements are left out. For example, a namespace whose 3 elements all ignore issues is
         * dropped, while one with 1 of 3 not ignoring is kept. Returns null when the work is
         * canceled.
         */
        private List<LogicalNamespace> removeNamespacesWithOnlyIgnoredElements(List<LogicalNamespace> logicalNamespaces)
        {
            assert logicalNamespaces != null : "Parameter 'logicalNamespaces' of method 'removeNamespacesWithOnlyIgnoredElements' must not be null";

            final List<LogicalNamespace> namespaceContainingFullyAnalyzedElements = new ArrayList<>();

            for (LogicalNamespace next : logicalNamespaces)
            {
                if (getWorkerContext().hasBeenCanceled())
                {
                    return null;
                }
                final List<LogicalProgrammingElement> children = next.getChildrenRecursively(LogicalProgrammingElement.class, LogicalProgrammingElement.class);
                if (children.isEmpty())
                {
                    //ignore empty namespaces
                    continue;
                }
                // anyMatch stops at the first element that does not ignore issues, and the
                // parallel stream spreads the check over the children of one namespace.
                final boolean anyFullyAnalyzed = children.parallelStream().anyMatch(pe -> (!pe.ignoreIssues()));
                if (anyFullyAnalyzed)
                {
                    namespaceContainingFullyAnalyzedElements.add(next);
                }
            }
            return namespaceContainingFullyAnalyzedElements;
        }

        /**
         * Receives, per module, a pair of directories with source files (first) and fully analyzed
         * directories (second), built in internalRun. Both numbers are stored on the module and
         * summed per SYSTEM-level descriptor. Modules whose providers report the same directories
         * metric id therefore share one system descriptor and add into one value: modules with 4
         * and 6 directories give 10. System values are stored only after every module has been
         * added.
         */
        private void calculateDirectoryMetrics(IWorkerContext workerContext, SoftwareSystem softwareSystem,
                Map<Module, StrictPair<Integer, Integer>> moduleToNumberOfDirectories)
        {
            assert workerContext != null : "Parameter 'workerContext' of method 'calculateDirectoryMetrics' must not be null";
            assert softwareSystem != null : "Parameter 'softwareSystem' of method 'calculateDirectoryMetrics' must not be null";
            assert moduleToNumberOfDirectories != null : "Parameter 'moduleToNumberOfDirectories' of method 'calculateDirectoryMetrics' must not be null";

            // Keyed by the system descriptor rather than by language, so the sums group by shared
            // descriptor.
            final Map<IMetricDescriptor, Integer> languageToNumberOfDirectories = new THashMap<>();
            final Map<IMetricDescriptor, Integer> languageToNumberOfDirectoriesFullyAnalyzed = new THashMap<>();

            for (Map.Entry<Module, StrictPair<Integer, Integer>> nextEntry : moduleToNumberOfDirectories.entrySet())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                final Module module = nextEntry.getKey();
                final IMetricAwareLanguageProvider languageProvider = SizeMetricsAdapter.this.getController().getLanguageProvider(module.getLanguage());
                assert languageProvider != null : "'languageProvider' of method 'internalRun' must not be null";

                //number of directories per module
                final Integer numberOfDirectoriesInModule = nextEntry.getValue().getFirst();
                // The module's provider must have a directories id, which holds because
                // internalRun only puts modules with one into this map.
                final IMetricDescriptor moduleMetricDescriptor = m_moduleMetricIdToDescriptor.get(languageProvider.getDirectoriesMetricId());
                assert moduleMetricDescriptor != null : "'moduleMetricDescriptor' of method 'calculateDirectoryMetrics' must not be null";
                storeMetricValue(getResult(), module, numberOfDirectoriesInModule, moduleMetricDescriptor);

                final IMetricDescriptor systemMetricDescriptor = m_systemMetricIdToDescriptor.get(languageProvider.getDirectoriesMetricId());
                assert systemMetricDescriptor != null : "'systemMetricDescriptor' of method 'calculateDirectoryMetrics' must not be null";
                final Integer numberInSystem = languageToNumberOfDirectories.get(systemMetricDescriptor);
                // The first module for a descriptor starts its sum, and later modules add to it.
                final Integer newNumberInSystem = (numberInSystem == null) ? numberOfDirectoriesInModule.intValue() : numberOfDirectoriesInModule.intValue()
                        + numberInSystem.intValue();
                languageToNumberOfDirectories.put(systemMetricDescriptor, newNumberInSystem);

                //number fully analyzed directories in module
                final Integer numberOfDirectoriesInModuleFullyAnalyzed = nextEntry.getValue().getSecond();
                final IMetricDescriptor moduleMetricDescriptorFullyAnalyzed = m_moduleMetricIdToDescriptor.get(languageProvider.getFullyAnalyzedDirectoriesMetricId());
                assert moduleMetricDescriptorFullyAnalyzed != null : "'moduleMetricDescriptorFullyAnalyzed' of method 'calculateDirectoryMetrics' must not be null";
                storeMetricValue(getResult(), module, numberOfDirectoriesInModuleFullyAnalyzed, moduleMetricDescriptorFullyAnalyzed);
                final IMetricDescriptor systemMetricDescriptorFullyAnalyzed = m_systemMetricIdToDescriptor.get(languageProvider.getFullyAnalyzedDirectoriesMetricId());
                assert systemMetricDescriptorFullyAnalyzed != null : "'systemMetricDescriptorFullyAnalyzed' of method 'calculateDirectoryMetrics' must not be null";
                final Integer numberInSystemFullyAnalyzed = languageToNumberOfDirectoriesFullyAnalyzed.get(systemMetricDescriptorFullyAnalyzed);
                // Same summation for the fully analyzed count, kept in its own map under the fully
                // analyzed system descriptor.
                final Integer newNumberInSystemFullyAnalyzed = (numberInSystemFullyAnalyzed == null) ? numberOfDirectoriesInModuleFullyAnalyzed.intValue()
                        : numberOfDirectoriesInModuleFullyAnalyzed.intValue() + numberInSystemFullyAnalyzed.intValue();
                languageToNumberOfDirectoriesFullyAnalyzed.put(systemMetricDescriptorFullyAnalyzed, newNumberInSystemFullyAnalyzed);
            }

            // Runs after all modules so each system value is the complete sum.
            for (Map.Entry<IMetricDescriptor, Integer> nextEntry : languageToNumberOfDirectories.entrySet())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                storeMetricValue(getResult(), softwareSystem, nextEntry.getValue(), nextEntry.getKey());
            }
            for (Map.Entry<IMetricDescriptor, Integer> nextEntry : languageToNumberOfDirectoriesFullyAnalyzed.entrySet())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                storeMetricValue(getResult(), softwareSystem, nextEntry.getValue(), nextEntry.getKey());
            }
        }

        /**
         * Runs the whole computation in order. First the value lists are prepared and one pass
         * over all modules and components stores the module, component and system counts and lines
         * of code. Then come directory metrics, then logical namespace metrics, then the
         * recomputed system-level metrics and finally the provider's additional size metrics.
         * Values are stored as they are computed, so a cancellation leaves the values of the
         * finished steps in the result.
         */
        @Override
        protected void internalRun()
        {
            final IMetricAwareLanguageProvider usedLanguageProvider = SizeMetricsAdapter.this.getController().getLanguageProvider();
            final SoftwareSystem softwareSystem = getSoftwareSystem();
            final IWorkerContext workerContext = getWorkerContext();
            // Matches the endStep calls below: one each after the value lists, the module walk,
            // the directory metrics and the namespace metrics, one per cumulated metric, and one
            // at the end. With 3 cumulated metrics that is 4 + 3 + 1 = 8 steps.
            workerContext.setNumberOfSteps(4 + m_metricsToBeCumulated.size() + 1);

            // Filled by initializeValueLists and read by calculateLogicalNamespaceMetrics; the
            // second map is keyed by module.
            final Map<Language, ValueList> languageToTypesInNamespacePerSystemValueList = new THashMap<>();
            final Map<Module, ValueList> languageToTypesInNamespacePerModuleValueList = new THashMap<>();

            initializeValueLists(workerContext, softwareSystem, usedLanguageProvider, languageToTypesInNamespacePerSystemValueList,
                    languageToTypesInNamespacePerModuleValueList);
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            workerContext.endStep();

            // Gets an entry only for modules whose language has a directories metric id.
            final Map<Module, StrictPair<Integer, Integer>> moduleToNumberOfDirectories = new THashMap<>();

            int numberOfModulesInSystem = 0;
            int numberOfComponentsInSystem = 0;
            int numberOfComponentsIgnoringIssuesInSystem = 0;
            int numberOfTypesInSystem = 0;
            int numberOfSourceFiles = 0;
            int numberOfSourceFilesTest = 0;
            int numberOfSourceFilesIssueIgnore = 0;

            // Sets hold each source file once, so fully analyzed file count and lines of code do
            // not count a file twice. The plain source-file counts, in contrast, add up
            // per-component sizes.
            final Set<SourceFile> fullyAnalyzedSourceFiles = new THashSet<>();
            final Set<SourceFile> issueIgnoringSourceFiles = new THashSet<>();

            for (Module nextModule : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(Module.class))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                // Automatic modules are still walked and add to every other total, but not to the
                // module count.
                if (!nextModule.isAutomatic())
                {
                    numberOfModulesInSystem++;
                }
                int numberOfComponentsInModule = 0;
                int numberOfComponentsIgnoringIssuesInModule = 0;
                int numberOfTypesInModule = 0;
                int numberOfSourceFilesModule = 0;
                int numberOfSourceFilesTestModule = 0;
                int numberOfSourceFilesIssueIgnoreModule = 0;
                final Set<SourceFile> fullyAnalyzedSourceFilesModule = new THashSet<>();

                // Per-component loop. Non-excluded components add to the component, type and
                // source-file tallies and split their files between issue-ignoring and fully
                // analyzed. Excluded components only add their file count to the
                // numberOfSourceFilesTest tally.
                for (IComponent nextComponent : nextModule.getChildrenRecursively(IComponent.class, ProgrammingElement.class))
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    // The size of this list is what gets added to whichever tally the component
                    // falls into.
                    final List<SourceFile> sourceFiles = SizeComputationUtility.getInternalNotExcludedSourceFiles(nextComponent);
                    final int numberOfSourceFilesForComponent = sourceFiles.size();

                    if (!nextComponent.isExcluded())
                    {
                        numberOfComponentsInModule++;

                        // Files of issue-ignoring components go straight into the system-wide set.
                        // Files of other components go into the module's set first so that module
                        // lines of code can be computed before merging.
                        if (nextComponent.ignoreIssues())
                        {
                            numberOfComponentsIgnoringIssuesInModule++;
                            numberOfSourceFilesIssueIgnoreModule += numberOfSourceFilesForComponent;

                            issueIgnoringSourceFiles.addAll(sourceFiles);
                        }
                        else
                        {
                            fullyAnalyzedSourceFilesModule.addAll(sourceFiles);
                        }

                        // Types are counted as the IType descendants of the component's named
                        // element; the count is stored on that element and then added to the
                        // module total.
                        final int nextNumberOfTypesInComponent = nextComponent.getNamedElement().getChildrenRecursively(IType.class).size();
                        storeMetricValue(getResult(), nextComponent.getNamedElement(), nextNumberOfTypesInComponent, m_numberOfTypesInComponent);

                        numberOfTypesInModule += nextNumberOfTypesInComponent;
                        numberOfSourceFilesModule += numberOfSourceFilesForComponent;
                    }
                    else
                    {
                        numberOfSourceFilesTestModule += numberOfSourceFilesForComponent;
                    }
                }
                storeMetricValue(getResult(), nextModule, numberOfComponentsInModule, m_numberOfComponentsInModule);
                storeMetricValue(getResult(), nextModule, numberOfComponentsIgnoringIssuesInModule, m_numberOfComponentsIgnoringIssuesInModule);
                // Fully analyzed components are derived rather than counted: 5 components with 2
                // ignoring issues store 3.
                storeMetricValue(getResult(), nextModule, (numberOfComponentsInModule - numberOfComponentsIgnoringIssuesInModule),
                        m_numberOfComponentsInModuleFullyAnalyzed);
                storeMetricValue(getResult(), nextModule, numberOfTypesInModule, m_numberOfTypesInModule);

                // Computed from this module's set alone, before it is merged into the system set
                // below.
                final int fullyAnalyzedLocInModule = SizeComputationUtility.computeLinesOfCode(fullyAnalyzedSourceFilesModule);
                storeMetricValue(getResult(), nextModule, fullyAnalyzedLocInModule, m_fullyAnalyzedLocModule);

                //cumulation per module
                fullyAnalyzedSourceFiles.addAll(fullyAnalyzedSourceFilesModule);
                numberOfTypesInSystem += numberOfTypesInModule;
                numberOfComponentsInSystem += numberOfComponentsInModule;
                numberOfComponentsIgnoringIssuesInSystem += numberOfComponentsIgnoringIssuesInModule;
                numberOfSourceFiles += numberOfSourceFilesModule;
                numberOfSourceFilesTest += numberOfSourceFilesTestModule;
                numberOfSourceFilesIssueIgnore += numberOfSourceFilesIssueIgnoreModule;

                //directories
                final IMetricAwareLanguageProvider nextLp = SizeMetricsAdapter.this.getController().getLanguageProvider(nextModule.getLanguage());
                assert nextLp != null : "'nextLp' of method 'internalRun' must not be null for: " + nextModule.getLanguage();

                final IMetricId nextDirectoriesMetricId = nextLp.getDirectoriesMetricId();
                if (nextDirectoriesMetricId != null)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    final IMetricLevel nextDirectoryMetricLevel = nextLp.getDirectoryMetricLevel();
                    assert nextDirectoryMetricLevel != null : "'nextDirectoryMetricLevel' of method 'internalRun' must not be null for: " + nextLp.getLanguage();
                    final IMetricDescriptor nextNumberOfComponentsMetricDescriptor = m_metricLevelToComponentsInDirectoryMetricDescriptor.get(nextDirectoryMetricLevel);
                    assert nextNumberOfComponentsMetricDescriptor != null : "'nextNumberOfComponentsMetricDescriptor' of method 'internalRun' must not be null";
                    final IMetricDescriptor nextNumberOfTypesMetricDescriptor = m_metricLevelToTypesInDirectoryMetricDescriptor.get(nextDirectoryMetricLevel);
                    assert nextNumberOfTypesMetricDescriptor != null : "'nextNumberOfTypesMetricDescriptor' of method 'internalRun' must not be null";

                    // One visitor per module; its counters are read and reset after each root
                    // directory.
                    final SizeMetricsInternalDirectoryProcessor visitor = new SizeMetricsInternalDirectoryProcessor(nextNumberOfComponentsMetricDescriptor,
                            nextNumberOfTypesMetricDescriptor, getResult());

                    int numberOfDirectories = 0;
                    int numberOfDirectoriesFullyAnalyzed = 0;

                    for (RootDirectoryPath nextRootDirectoryPath : nextModule.getChildren(RootDirectoryPath.class))
                    {
                        if (workerContext.hasBeenCanceled())
                        {
                            return;
                        }
                        nextRootDirectoryPath.accept(visitor);
                        numberOfDirectories += visitor.getNumberOfDirectoriesWithComponents();
                        numberOfDirectoriesFullyAnalyzed += visitor.getNumberOfFullyAnalyzedDirectories();
                        visitor.reset();
                    }
                    // The first value is directories with source files, the second is fully
                    // analyzed directories; calculateDirectoryMetrics reads them in that order.
                    moduleToNumberOfDirectories.put(nextModule, new StrictPair<>(numberOfDirectories, numberOfDirectoriesFullyAnalyzed));
                }
            }

            // System totals are stored only after every module has been added.
            storeMetricValue(getResult(), softwareSystem, numberOfModulesInSystem, m_numberOfModulesInSystem);
            storeMetricValue(getResult(), softwareSystem, numberOfComponentsInSystem, m_numberOfComponentsInSystem);
            storeMetricValue(getResult(), softwareSystem, numberOfComponentsIgnoringIssuesInSystem, m_numberOfComponentsIgnoringIssuesInSystem);
            // Fully analyzed components for the system, derived the same way as per module: total
            // minus issue-ignoring.
            storeMetricValue(getResult(), softwareSystem, (numberOfComponentsInSystem - numberOfComponentsIgnoringIssuesInSystem),
                    m_numberOfComponentsInSystemFullyAnalyzed);
            storeMetricValue(getResult(), softwareSystem, numberOfTypesInSystem, m_numberOfTypesInSystem);
            storeMetricValue(getResult(), softwareSystem, numberOfSourceFiles, m_numberOfSourceFiles);
            storeMetricValue(getResult(), softwareSystem, fullyAnalyzedSourceFiles.size(), m_numberOfSourceFilesFullAnalysis);
            storeMetricValue(getResult(), softwareSystem, numberOfSourceFilesTest, m_numberOfSourceFilesTest);
            storeMetricValue(getResult(), softwareSystem, numberOfSourceFilesIssueIgnore, m_numberOfSourceFilesIssueIgnored);
            // Excluded files are taken from the workspace filter rather than from the walk,
            // because the walk only looks at non-excluded source files.
            storeMetricValue(getResult(), softwareSystem, getNumberOfExcludedSourceFiles(), m_numberOfSourceFilesExcluded);

            //LOC in system
            verifyDisjunctSets(fullyAnalyzedSourceFiles, issueIgnoringSourceFiles);
            final int fullyAnalyzedLoc = SizeComputationUtility.computeLinesOfCode(fullyAnalyzedSourceFiles);
            storeMetricValue(getResult(), softwareSystem, fullyAnalyzedLoc, m_fullyAnalyzedLoc);

            final int issueIgnoringLoc = SizeComputationUtility.computeLinesOfCode(issueIgnoringSourceFiles);
            storeMetricValue(getResult(), softwareSystem, issueIgnoringLoc, m_issueIgnoringLoc);

            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            workerContext.endStep();

            calculateDirectoryMetrics(workerContext, softwareSystem, moduleToNumberOfDirectories);
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            workerContext.endStep();

            calculateLogicalNamespaceMetrics(workerContext, softwareSystem, languageToTypesInNamespacePerSystemValueList, languageToTypesInNamespacePerModuleValueList);
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            workerContext.endStep();

            //cumulate system level metrics
            for (IMetric nextMetric : m_metricsToBeCumulated)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                // Each cumulated metric collects its values over the system. When the returned
                // list's element has a unique IMetricValue child with a non-null value, that value
                // is stored in this result under its own associated element and descriptor. The
                // step is ended either way, so progress stays in line with the count set earlier.
                workerContext.beginSubTask("Cumulating " + nextMetric.getPresentationName());
                final IValueList nextValueList = nextMetric.collectValues(workerContext, softwareSystem);
                final NamedElement nextValueListElement = nextValueList.getElement();
                final IMetricValue nextValueListElementMetricValue = nextValueListElement.getUniqueChild(IMetricValue.class);
                if (nextValueListElementMetricValue != null)
                {
                    final Number nextMetricValue = nextValueListElementMetricValue.getValue();
                    if (nextMetricValue != null)
                    {
                        storeMetricValue(getResult(), nextValueListElementMetricValue.getAssociatedElement(), nextValueListElementMetricValue.getValue(),
                                nextValueListElementMetricValue.getMetricDescriptor());
                    }
                }
                workerContext.endSubTask();
                workerContext.endStep();
            }

            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            //additional size metrics calculated by the language provider
            final Map<IMetricId, Number> nextMetrics = usedLanguageProvider.calculateAdditionalSizeMetrics(softwareSystem);
            // Only the used language provider contributes here. Each returned id must have a
            // SYSTEM descriptor, registered from its getAdditionalSystemSizeMetricIds.
            for (Map.Entry<IMetricId, Number> nextEntry : nextMetrics.entrySet())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                final IMetricDescriptor nextMetricDescriptor = m_systemMetricIdToDescriptor.get(nextEntry.getKey());
                assert nextMetricDescriptor != null : "'nextMetricDescriptor' of method 'internalRun' must not be null";
                storeMetricValue(getResult(), softwareSystem, nextEntry.getValue(), nextMetricDescriptor);
            }
            // The final step counted in setNumberOfSteps.
            workerContext.endStep();
        }

        /**
         * Active only when debug logging is enabled. It logs, at error level, every source file
         * found in both the fully analyzed set and the issue-ignoring set. The intersection is
         * built on a copy, so neither input set is modified.
         */
        private void verifyDisjunctSets(Set<SourceFile> fullyAnalyzedSourceFiles, Set<SourceFile> issueIgnoringSourceFiles)
        {
            if (!SizeMetricsAdapter.LOGGER.isDebugEnabled())
            {
                return;
            }

            if (!Collections.disjoint(fullyAnalyzedSourceFiles, issueIgnoringSourceFiles))
            {
                final Set<SourceFile> join = new THashSet<>(fullyAnalyzedSourceFiles);
                join.retainAll(issueIgnoringSourceFiles);
                for (SourceFile next : join)
                {
                    SizeMetricsAdapter.LOGGER.error("Source that is both fully-analyzed and issue ignoring: " + next);
                }
                return;
            }
        }

        /**
         * The number of excluded files comes from the workspace's WorkspaceFilter child; 0 is
         * returned when the workspace has none.
         */
        private Number getNumberOfExcludedSourceFiles()
        {
            final Workspace workspace = getSoftwareSystem().getUniqueExistingChild(Workspace.class);
            final WorkspaceFilter excludeFilter = workspace.getUniqueChild(WorkspaceFilter.class);
            if (excludeFilter != null)
            {
                return excludeFilter.getNumberOfExcludedFiles();
            }
            return 0;
        }
    }
}
