/*
 * Computes size metrics for a software system: counts of modules, components, types, directories
 * and namespaces at system, module, component, directory and namespace level. It also stores
 * values cumulated from system-level metrics and values supplied by each language provider. The
 * analyzer builds its metric descriptors up front: fixed core ones in the constructor and
 * per-language ones in addMetricDescriptors. The per-language ones live in maps keyed by metric id
 * or metric level, which are updated again when a language is added or removed. analyze only hands
 * the work to an inner SizeMetricsJob, whose internalRun2 walks the workspace modules, directory
 * trees and logical namespace roots and looks up descriptors in those maps, asserting that one
 * exists for every language it meets. Each phase checks for cancellation and returns early,
 * leaving values stored so far in the result.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.controller.system.base.LanguageProvider;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetric;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.IMetricLevel;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.analysis.IValueList;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.metrics.ValueList;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.InternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.LogicalSystemNamespaces;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Descriptor maps are held per instance and read by the inner job and visitor classes through
 * their access to the enclosing analyzer.
 */
public final class SizeMetricsAnalyzer extends AnalyzerAdapter
{
    /**
     * Identifier passed to the base class in the constructor; being public and static, it is
     * reachable without an instance.
     */
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.SIZE_METRICS;

    /**
     * Every metric descriptor from the metrics provider whose level is SYSTEM, collected once in
     * the constructor; the job cumulates each one and reserves one progress step per entry.
     */
    private final List<IMetric> systemMetrics = new ArrayList<>();
    /**
     * System-level descriptors keyed by metric id: each language's directories metric (when it has
     * one), its namespaces metric and its system size metrics. The job's lookups by a language's
     * metric ids depend on these entries; LinkedHashMap keeps insertion order.
     */
    private final Map<IMetricId, IMetricDescriptor> systemMetricDescriptors = new LinkedHashMap<>();
    /**
     * Module-level counterparts for each language's directories and namespaces metric ids, used
     * when storing per-module directory and namespace counts.
     */
    private final Map<IMetricId, IMetricDescriptor> moduleMetricDescriptors = new LinkedHashMap<>();
    /**
     * Per-directory type-count descriptors keyed by each language's directory metric level; a
     * later put for the same level replaces the earlier entry.
     */
    private final Map<IMetricLevel, IMetricDescriptor> typesMetricDescriptorsByLevel = new LinkedHashMap<>();
    /**
     * Per-directory component-count descriptors, filled and cleared in the same branches as the
     * types map, so both maps hold entries for the same levels.
     */
    private final Map<IMetricLevel, IMetricDescriptor> componentsMetricDescriptorsByLevel = new LinkedHashMap<>();
    /**
     * Per-namespace type-count descriptors for CORE_TYPES_MODULE at each language's namespace
     * level; looked up per module when the module value lists are created.
     */
    private final Map<IMetricLevel, IMetricDescriptor> namespaceTypesModuleDescriptors = new LinkedHashMap<>();
    /**
     * Counterpart of the module map for CORE_TYPES_SYSTEM, looked up once per used language when
     * the system value lists are created.
     */
    private final Map<IMetricLevel, IMetricDescriptor> namespaceTypesSystemDescriptors = new LinkedHashMap<>();

    /**
     * Core descriptors created once in the constructor and never touched on language changes:
     * module count at system level, component and ignoring-issues counts at system and module
     * level, and type counts at system, module and component level.
     */
    private final IMetricDescriptor numberOfModulesDescriptor;
    private final IMetricDescriptor numberOfComponentsDescriptor;
    private final IMetricDescriptor numberOfComponentsIgnoringIssuesDescriptor;
    private final IMetricDescriptor numberOfModuleComponentsDescriptor;
    private final IMetricDescriptor numberOfModuleComponentsIgnoringIssuesDescriptor;
    private final IMetricDescriptor numberOfTypesDescriptor;
    private final IMetricDescriptor numberOfModuleTypesDescriptor;
    private final IMetricDescriptor numberOfComponentTypesDescriptor;

    /**
     * Registers SYSTEM-level metrics first, then the fixed core descriptors, then descriptors for
     * the languages already in use; the job later looks up all three groups.
     */
    public SizeMetricsAnalyzer(final IAnalyzerController controller)
    {
        super(controller, analyzerId);

        final IMetricsProvider metricsProvider = getInstallation2().getExtension(IMetricsProvider.class);
        for (IMetric metric : metricsProvider.getMetricDescriptors(IMetric.class))
        {
            // Only SYSTEM-level metrics are kept and registered; metrics at any other level are
            // ignored by this analyzer.
            if (metric.getLevel() == CoreMetricLevel.SYSTEM)
            {
                systemMetrics.add(metric);
                registerMetric(metric);
            }
        }

        // Core descriptors come from the core provider, whereas per-language descriptors in
        // addMetricDescriptors come from each language's own provider id.
        final MetricProvider coreMetricProvider = getInstallation2().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);
        // Each returned descriptor is kept in a field because the job stores values against it
        // directly instead of looking it up.
        numberOfModulesDescriptor = addLevelMetricDescriptor(coreMetricProvider, CoreMetricId.CORE_MODULES, CoreMetricLevel.SYSTEM);
        numberOfComponentsDescriptor = addLevelMetricDescriptor(coreMetricProvider, CoreMetricId.CORE_COMPONENTS, CoreMetricLevel.SYSTEM);
        numberOfComponentsIgnoringIssuesDescriptor = addLevelMetricDescriptor(coreMetricProvider, CoreMetricId.CORE_COMPONENTS_IGNORING_ISSUES,
                CoreMetricLevel.SYSTEM);
        // The same CORE_COMPONENTS id yields a separate descriptor per level, so system and module
        // totals are stored under different descriptors.
        numberOfModuleComponentsDescriptor = addLevelMetricDescriptor(coreMetricProvider, CoreMetricId.CORE_COMPONENTS, CoreMetricLevel.MODULE);
        numberOfModuleComponentsIgnoringIssuesDescriptor = addLevelMetricDescriptor(coreMetricProvider, CoreMetricId.CORE_COMPONENTS_IGNORING_ISSUES,
                CoreMetricLevel.MODULE);
        numberOfTypesDescriptor = addLevelMetricDescriptor(coreMetricProvider, CoreMetricId.CORE_TYPES, CoreMetricLevel.SYSTEM);
        numberOfModuleTypesDescriptor = addLevelMetricDescriptor(coreMetricProvider, CoreMetricId.CORE_TYPES, CoreMetricLevel.MODULE);
        numberOfComponentTypesDescriptor = addLevelMetricDescriptor(coreMetricProvider, CoreMetricId.CORE_TYPES, CoreMetricLevel.COMPONENT);

        // Language providers already in use get their descriptors now; later additions and
        // removals arrive through onLanguageAdded and onLanguageRemoved.
        addMetricDescriptors(getController().getUsedLanguageProviders());
    }

    /**
     * Creates descriptors from each language provider's own metric provider and records them in
     * the maps the job reads. Directory-related descriptors are created only when the language
     * reports a directories metric id; namespace descriptors are always created and require a
     * non-null namespace id and level. Adding the same provider again replaces its map entries
     * with newly created descriptors.
     */
    private void addMetricDescriptors(final Collection<? extends LanguageProvider> languageProviders)
    {
        assert languageProviders != null : "Parameter 'languageProviders' of method 'addMetricDescriptors' must not be null";

        for (final LanguageProvider nextLp : languageProviders)
        {
            final MetricProvider nextMetricProvider = getInstallation2().getExtension(IMetricsProvider.class).getMetricProvider(nextLp.getProviderId());

            final IMetricId nextDirectoriesMetricId = nextLp.getDirectoriesMetricId();
            // Languages without a directories metric get no directory, per-directory type or
            // per-directory component descriptors; the job then skips directory counting for their
            // modules.
            if (nextDirectoriesMetricId != null)
            {
                systemMetricDescriptors.put(nextDirectoriesMetricId,
                        addLevelMetricDescriptor(nextMetricProvider, nextDirectoriesMetricId, CoreMetricLevel.SYSTEM));
                moduleMetricDescriptors.put(nextDirectoriesMetricId, addLevelMetricDescriptor(nextMetricProvider, nextDirectoriesMetricId,
                        CoreMetricLevel.MODULE));
                final IMetricLevel nextMetricLevel = nextLp.getDirectoryMetricLevel();
                assert nextMetricLevel != null : "'nextMetricLevel' of method 'addMetricDescriptors' must not be null for: " + nextLp.getLanguage();
                // Keyed by level rather than metric id because the job picks the directory
                // visitor's descriptors from the module language's directory level.
                typesMetricDescriptorsByLevel.put(nextMetricLevel, addLevelMetricDescriptor(nextMetricProvider, CoreMetricId.CORE_TYPES,
                        nextMetricLevel));
                componentsMetricDescriptorsByLevel.put(nextMetricLevel, addLevelMetricDescriptor(nextMetricProvider,
                        CoreMetricId.CORE_COMPONENTS, nextMetricLevel));

            }

            final IMetricId nextNamespacesMetricId = nextLp.getNamespacesMetricId();
            assert nextNamespacesMetricId != null : "'nextNamespacesMetricId' of method 'addMetricDescriptors' must not be null for: "
                    + nextLp.getLanguage();
            systemMetricDescriptors.put(nextNamespacesMetricId, addLevelMetricDescriptor(nextMetricProvider, nextNamespacesMetricId,
                    CoreMetricLevel.SYSTEM));
            moduleMetricDescriptors.put(nextNamespacesMetricId, addLevelMetricDescriptor(nextMetricProvider, nextNamespacesMetricId,
                    CoreMetricLevel.MODULE));

            final IMetricLevel nextNamespaceMetricLevel = nextLp.getNamespaceMetricLevel();
            assert nextNamespaceMetricLevel != null : "'nextNamespaceMetricLevel' of method 'addMetricDescriptors' must not be null for: "
                    + nextLp.getLanguage();
            // Both namespace type descriptors share one namespace level; the lambda passed as
            // filter tests for LogicalSystemNamespace here and for LogicalModuleNamespace in the
            // module variant below.
            namespaceTypesSystemDescriptors.put(
                    nextNamespaceMetricLevel,
                    addMetricDescriptorWithFilter(nextMetricProvider, CoreMetricId.CORE_TYPES_SYSTEM, nextNamespaceMetricLevel,
                            e -> e instanceof LogicalSystemNamespace));
            namespaceTypesModuleDescriptors.put(
                    nextNamespaceMetricLevel,
                    addMetricDescriptorWithFilter(nextMetricProvider, CoreMetricId.CORE_TYPES_MODULE, nextNamespaceMetricLevel,
                            e -> e instanceof LogicalModuleNamespace));

            // Extra system-level metrics the language computes itself; their ids need descriptors
            // here because the last job phase asserts a descriptor for every id returned by
            // computeSystemMetrics.
            final Set<IMetricId> nextSystemSizeMetricIds = nextLp.getSystemSizeMetricIds();
            for (IMetricId nextMetricId : nextSystemSizeMetricIds)
            {
                systemMetricDescriptors.put(nextMetricId, addLevelMetricDescriptor(nextMetricProvider, nextMetricId, CoreMetricLevel.SYSTEM));
            }
        }
    }

    /**
     * Mirrors addMetricDescriptors, removing the same map entries by metric id or level and
     * collecting each removed descriptor. The base class is called once with the whole batch, and
     * not at all when nothing was found. Missing entries yield null from remove and are skipped,
     * so removing a provider a second time collects nothing.
     */
    private void removeMetricDescriptors(final Collection<? extends LanguageProvider> languageProviders)
    {
        assert languageProviders != null : "Parameter 'languageProviders' of method 'removeMetricDescriptors' must not be null";

        final List<IMetricDescriptor> metricDescriptorsToRemove = new ArrayList<>();
        for (final LanguageProvider nextLp : languageProviders)
        {
            // Reused for every map removal below; only non-null results are collected.
            IMetricDescriptor nextMetricDescriptor = null;

            final IMetricId nextDirectoriesMetricId = nextLp.getDirectoriesMetricId();
            if (nextDirectoriesMetricId != null)
            {
                nextMetricDescriptor = systemMetricDescriptors.remove(nextDirectoriesMetricId);
                if (nextMetricDescriptor != null)
                {
                    metricDescriptorsToRemove.add(nextMetricDescriptor);
                }

                nextMetricDescriptor = moduleMetricDescriptors.remove(nextDirectoriesMetricId);
                if (nextMetricDescriptor != null)
                {
                    metricDescriptorsToRemove.add(nextMetricDescriptor);
                }

                final IMetricLevel nextMetricLevel = nextLp.getDirectoryMetricLevel();
                assert nextMetricLevel != null : "'nextMetricLevel' of method 'removeMetricDescriptors' must not be null for: " + nextLp.getLanguage();

                nextMetricDescriptor = typesMetricDescriptorsByLevel.remove(nextMetricLevel);
                if (nextMetricDescriptor != null)
                {
                    metricDescriptorsToRemove.add(nextMetricDescriptor);
                }

                nextMetricDescriptor = componentsMetricDescriptorsByLevel.remove(nextMetricLevel);
                if (nextMetricDescriptor != null)
                {
                    metricDescriptorsToRemove.add(nextMetricDescriptor);
                }
            }

            final IMetricId nextNamespacesMetricId = nextLp.getNamespacesMetricId();
            assert nextNamespacesMetricId != null : "'nextNamespacesMetricId' of method 'removeMetricDescriptors' must not be null for: "
                    + nextLp.getLanguage();

            nextMetricDescriptor = systemMetricDescriptors.remove(nextNamespacesMetricId);
            if (nextMetricDescriptor != null)
            {
                metricDescriptorsToRemove.add(nextMetricDescriptor);
            }

            nextMetricDescriptor = moduleMetricDescriptors.remove(nextNamespacesMetricId);
            if (nextMetricDescriptor != null)
            {
                metricDescriptorsToRemove.add(nextMetricDescriptor);
            }

            final IMetricLevel nextNamespaceMetricLevel = nextLp.getNamespaceMetricLevel();
            assert nextNamespaceMetricLevel != null : "'nextNamespaceMetricLevel' of method 'removeMetricDescriptors' must not be null for: "
                    + nextLp.getLanguage();

            nextMetricDescriptor = namespaceTypesSystemDescriptors.remove(nextNamespaceMetricLevel);
            if (nextMetricDescriptor != null)
            {
                metricDescriptorsToRemove.add(nextMetricDescriptor);
            }

            nextMetricDescriptor = namespaceTypesModuleDescriptors.remove(nextNamespaceMetricLevel);
            if (nextMetricDescriptor != null)
            {
                metricDescriptorsToRemove.add(nextMetricDescriptor);
            }

            // Ids that were also used as directories or namespaces ids have already been removed
            // above and yield null here.
            final Set<IMetricId> nextSystemSizeMetricIds = nextLp.getSystemSizeMetricIds();
            for (IMetricId nextMetricId : nextSystemSizeMetricIds)
            {
                nextMetricDescriptor = systemMetricDescriptors.remove(nextMetricId);
                if (nextMetricDescriptor != null)
                {
                    metricDescriptorsToRemove.add(nextMetricDescriptor);
                }
            }
        }

        // Skips the base call when no descriptor was registered for the given providers.
        if (!metricDescriptorsToRemove.isEmpty())
        {
            super.removeMetricDescriptors(metricDescriptorsToRemove);
        }
    }

    /**
     * Descriptors for the new language are added to the maps before the base class handles the
     * event, so they already exist when it runs.
     */
    @Override
    public void onLanguageAdded(final LanguageProvider languageProvider)
    {
        assert languageProvider != null : "Parameter 'languageProvider' of method 'languageAdded' must not be null";

        addMetricDescriptors(Collections.singleton(languageProvider));
        super.onLanguageAdded(languageProvider);
    }

    /**
     * Descriptors are taken out of the maps and handed to the base class for removal before the
     * base handler runs.
     */
    @Override
    public void onLanguageRemoved(final LanguageProvider languageProvider)
    {
        assert languageProvider != null : "Parameter 'languageProvider' of method 'languageRemoved' must not be null";

        removeMetricDescriptors(Collections.singleton(languageProvider));
        super.onLanguageRemoved(languageProvider);
    }

    /**
     * Creates one job per call with this analyzer's group, the result to fill and the controller,
     * and schedules it; all counting happens in the job's internalRun2.
     */
    @Override
    public void analyze(final AnalyzerResult result)
    {
        final SizeMetricsJob job = new SizeMetricsJob(getAnalyzerGroup(), result, getController());
        job.schedule();
    }

    /**
     * Directory visitor for one module and one directory level: for each internal non-part
     * directory reported by AbstractTypeCountingVisitor, it stores the component and type counts
     * on the directory's element and counts the directory. One instance serves all root directory
     * paths of a module, and the caller reads and resets the counter after each root.
     */
    private class SizeMetricsInternalDirectoryProcessor extends AbstractTypeCountingVisitor
    {
        private final IMetricDescriptor typesDescriptor;
        private final IMetricDescriptor componentsDescriptor;
        private final AnalyzerResult analyzerResult;
        /**
         * Number of directories reported since the last reset; the job sums it into the module's
         * directory count.
         */
        private int processedDirectories;

        SizeMetricsInternalDirectoryProcessor(final IMetricDescriptor numberOfComponentsMetricDescriptor,
                final IMetricDescriptor numberOfTypesMetricDescriptor, final AnalyzerResult analyzerResult)
        {
            super(true);

            assert numberOfComponentsMetricDescriptor != null : "Parameter 'numberOfComponentsMetricDescriptor' of method 'SizeMetricsInternalDirectoryProcessor' must not be null";
            assert numberOfTypesMetricDescriptor != null : "Parameter 'numberOfTypesMetricDescriptor' of method 'SizeMetricsInternalDirectoryProcessor' must not be null";
            assert analyzerResult != null : "Parameter 'analyzerResult' of method 'SizeMetricsInternalDirectoryProcessor' must not be null";

            componentsDescriptor = numberOfComponentsMetricDescriptor;
            typesDescriptor = numberOfTypesMetricDescriptor;
            this.analyzerResult = analyzerResult;
        }

        @Override
        protected void processInternalNonPartDirectory(final IDirectoryPath directory, final int components, final int types)
        {
            assert directory != null : "Parameter 'directory' of method 'processInternalDirectory' must not be null";
            // Zero is accepted; only negative counts trip the assertion.
            assert types > -1 : "Unexpected number of types: " + types;

            // Counted before storing, so every reported directory adds to the module's total, even
            // one with zero components and types.
            processedDirectories++;
            storeMetricValue(analyzerResult, directory.getNamedElement(), Integer.valueOf(components), componentsDescriptor);
            storeMetricValue(analyzerResult, directory.getNamedElement(), Integer.valueOf(types), typesDescriptor);
        }

        int getProcessedDirectories()
        {
            return processedDirectories;
        }

        /**
         * Clears only the directory counter; descriptors and result stay, which lets one instance
         * be reused across root directory paths.
         */
        void reset()
        {
            processedDirectories = 0;
        }
    }

    /**
     * Runs the size computation in phases, each ending progress steps: value list creation,
     * module, component and type counts with directory traversal, directory sums, namespace
     * counts, cumulation of each system metric, and one phase per used language provider.
     */
    private class SizeMetricsJob extends AbstractAnalyzerJob
    {
        private SizeMetricsJob(final AnalyzerGroup group, final AnalyzerResult result, final IAnalyzerController controller)
        {
            super(group, result, controller);
        }

        /**
         * Counts logical elements whose primary programming element is a type: each direct child
         * of the namespace is tested, then every element returned by its getChildrenRecursively.
         * Example: a namespace whose single child is a type, with one nested type and one non-type
         * member returned below it, yields 1 + 1 = 2.
         */
        private Integer countLogicalTypes(final LogicalNamespace logicalNamespace)
        {
            assert logicalNamespace != null : "Parameter 'logicalNamespace' of method 'getNumberOfLogicalTypes' must not be null";

            int number = 0;
            for (LogicalProgrammingElement nextTopLevel : logicalNamespace.getChildren(LogicalProgrammingElement.class))
            {
                if (nextTopLevel.getPrimaryProgrammingElement() instanceof IType)
                {
                    number++;
                }

                for (LogicalProgrammingElement next : nextTopLevel.getChildrenRecursively(LogicalProgrammingElement.class))
                {
                    if (next.getPrimaryProgrammingElement() instanceof IType)
                    {
                        number++;
                    }
                }
            }

            return number;
        }

        /**
         * Fills the two caller-supplied maps. One system-scoped value list is built per used
         * language, keyed by language, from that language's CORE_TYPES_SYSTEM namespace
         * descriptor. One module-scoped list is built per workspace module, keyed by module, from
         * the module language's CORE_TYPES_MODULE descriptor. calculateLogicalNamespaceMetrics
         * adds per-namespace type counts to these lists and asserts each lookup; on cancellation
         * the module map may be left partly filled.
         */
        private void initializeValueLists(final IWorkerContext workerContext, final SoftwareSystem softwareSystem,
                final Collection<? extends LanguageProvider> usedLanguageProviders, final Map<Language, ValueList> languageToTypesInNamespacePerSystemValueList,
                final Map<Module, ValueList> languageToTypesInNamespacePerModuleValueList)
        {
            assert workerContext != null : "Parameter 'workerContext' of method 'intializeValueLists' must not be null";
            assert softwareSystem != null : "Parameter 'softwareSystem' of method 'intializeValueLists' must not be null";
            assert usedLanguageProviders != null : "Parameter 'usedLanguageProviders' of method 'intializeValueLists' must not be null";
            assert languageToTypesInNamespacePerSystemValueList != null : "Parameter 'languageToTypesInNamespacePerSystemValueList' of method 'intializeValueLists' must not be null";
            assert languageToTypesInNamespacePerModuleValueList != null : "Parameter 'languageToTypesInNamespacePerModuleValueList' of method 'intializeValueLists' must not be null";

            for (LanguageProvider nextLp : usedLanguageProviders)
            {
                final IMetricLevel nextNamespaceMetricLevel = nextLp.getNamespaceMetricLevel();
                assert nextNamespaceMetricLevel != null : "'nextNamespaceMetricLevel' of method 'internalRun' must not be null for: "
                        + nextLp.getLanguage();

                final IMetricDescriptor nextDescriptor = namespaceTypesSystemDescriptors.get(nextNamespaceMetricLevel);
                assert nextDescriptor != null : "'nextDescriptor' of method 'internalRun' must not be null for: " + nextLp.getLanguage();
                languageToTypesInNamespacePerSystemValueList.put(nextLp.getLanguage(), createValueList(getResult(), nextDescriptor, softwareSystem));
            }

            // Every workspace module gets a list, automatic ones included, since no isAutomatic
            // check is made here.
            for (final Module nextModule : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(Module.class))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                // The module's language is expected to have a registered provider, as the
                // assertion states.
                final LanguageProvider nextLp = getController().getLanguageProvider(nextModule.getLanguage());
                assert nextLp != null : "'nextLp' of method 'internalRun' must not be null for: " + nextModule.getLanguage();

                final IMetricLevel nextNamespaceMetricLevel = nextLp.getNamespaceMetricLevel();
                assert nextNamespaceMetricLevel != null : "'nextNamespaceMetricLevel' of method 'internalRun' must not be null for: "
                        + nextLp.getLanguage();

                final IMetricDescriptor nextDescriptor = namespaceTypesModuleDescriptors.get(nextNamespaceMetricLevel);
                assert nextDescriptor != null : "'nextDescriptor' of method 'internalRun' must not be null for: " + nextLp.getLanguage();
                languageToTypesInNamespacePerModuleValueList.put(nextModule, createValueList(getResult(), nextDescriptor, nextModule));
            }
        }

        /**
         * Runs two passes, system first and then modules. For each logical namespace root, it
         * stores the number of non-part namespaces on the owner (the software system or the root's
         * module) under the language's namespaces descriptor. It then adds one value per non-part
         * namespace, its type count from countLogicalTypes, to the matching value list. Example: a
         * module root with namespaces holding 4 and 1 types stores 2 on the module and adds 4 and
         * 1 to that module's list.
         */
        private void calculateLogicalNamespaceMetrics(final IWorkerContext workerContext, final SoftwareSystem softwareSystem,
                final Map<Language, ValueList> languageToTypesInNamespacePerSystemValueList,
                final Map<Module, ValueList> languageToTypesInNamespacePerModuleValueList)
        {
            assert workerContext != null : "Parameter 'workerContext' of method 'calculateLogicalNamespaceMetrics' must not be null";
            assert softwareSystem != null : "Parameter 'softwareSystem' of method 'calculateLogicalNamespaceMetrics' must not be null";
            assert languageToTypesInNamespacePerSystemValueList != null : "Parameter 'languageToTypesInNamespacePerSystemValueList' of method 'calculateLogicalNamespaceMetrics' must not be null";
            assert languageToTypesInNamespacePerModuleValueList != null : "Parameter 'languageToTypesInNamespacePerModuleValueList' of method 'calculateLogicalNamespaceMetrics' must not be null";

            //system
            for (InternalLogicalNamespaceRoot nextInternalLogicalNamespaceRoot : softwareSystem.getUniqueExistingChild(LogicalSystemNamespaces.class)
                    .getChildren(InternalLogicalNamespaceRoot.class))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                // The root's language selects both the namespaces descriptor and the value list;
                // the list for that language was created in initializeValueLists.
                final LanguageProvider nextLp = getController().getLanguageProvider(nextInternalLogicalNamespaceRoot.getLanguage());
                final IMetricId nextNamespacesMetricId = nextLp.getNamespacesMetricId();
                assert nextNamespacesMetricId != null : "'nextNamespacesMetricId' of method 'calculateLogicalNamespaceMetrics' must not be null for: "
                        + nextLp.getLanguage();

                final IMetricDescriptor nextMetricDescriptor = systemMetricDescriptors.get(nextNamespacesMetricId);
                assert nextMetricDescriptor != null : "'nextMetricDescriptor' of method 'calculateLogicalNamespaceMetrics' must not be null for: "
                        + nextLp.getLanguage();

                final List<LogicalNamespace> nextNonPartLogicalNamespaces = nextInternalLogicalNamespaceRoot.getNonPartLogicalNamespaces();
                // Stored on the software system itself, once per internal root.
                storeMetricValue(getResult(), softwareSystem, Integer.valueOf(nextNonPartLogicalNamespaces.size()), nextMetricDescriptor);

                final ValueList nextValueList = languageToTypesInNamespacePerSystemValueList.get(nextLp.getLanguage());
                assert nextValueList != null : "'nextValueList' of method 'calculateLogicalNamespaceMetrics' must not be null for: " + nextLp.getLanguage();
                for (LogicalNamespace nextLogicalNamespace : nextNonPartLogicalNamespaces)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    nextValueList.addValue(nextLogicalNamespace, countLogicalTypes(nextLogicalNamespace));
                }
            }

            //modules
            for (ModuleBasedLogicalNamespaceRoot nextModuleBasedLogicalNamespaceRoot : softwareSystem.getUniqueExistingChild(LogicalModuleNamespaces.class)
                    .getChildren(ModuleBasedLogicalNamespaceRoot.class))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                // Module roots are resolved through their module's language, and their counts go
                // to the module rather than the system.
                final LanguageProvider nextLp = getController().getLanguageProvider(nextModuleBasedLogicalNamespaceRoot.getModule().getLanguage());
                final IMetricId nextNamespacesMetricId = nextLp.getNamespacesMetricId();
                assert nextNamespacesMetricId != null : "'nextNamespacesMetricId' of method 'calculateLogicalNamespaceMetrics' must not be null for: "
                        + nextLp.getLanguage();

                final IMetricDescriptor nextMetricDescriptor = moduleMetricDescriptors.get(nextNamespacesMetricId);
                assert nextMetricDescriptor != null : "'nextMetricDescriptor' of method 'calculateLogicalNamespaceMetrics' must not be null";

                final List<LogicalNamespace> nextNonPartLogicalNamespaces = nextModuleBasedLogicalNamespaceRoot.getNonPartLogicalNamespaces();
                storeMetricValue(getResult(), nextModuleBasedLogicalNamespaceRoot.getModule(), Integer.valueOf(nextNonPartLogicalNamespaces.size()),
                        nextMetricDescriptor);

                // Keyed by the root's module; initializeValueLists created one for each workspace
                // module.
                final ValueList nextValueList = languageToTypesInNamespacePerModuleValueList.get(nextModuleBasedLogicalNamespaceRoot.getModule());
                assert nextValueList != null : "'nextValueList' of method 'calculateLogicalNamespaceMetrics' must not be null for: "
                        + nextModuleBasedLogicalNamespaceRoot.getModule();
                for (LogicalNamespace nextLogicalNamespace : nextNonPartLogicalNamespaces)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    nextValueList.addValue(nextLogicalNamespace, countLogicalTypes(nextLogicalNamespace));
                }
            }
        }

        /**
         * Stores each module's directory count on the module, sums the counts per system-level
         * directories descriptor, then stores each sum on the software system. Only modules
         * present in the map take part, which are those whose language has a directories metric.
         * Example: modules with 3 and 5 directories of one language and 2 of another give system
         * values 8 and 2 under the two languages' descriptors.
         */
        private void calculateDirectoryMetrics(final IWorkerContext workerContext, final SoftwareSystem softwareSystem,
                final Map<Module, Integer> moduleToNumberOfDirectories)
        {
            assert workerContext != null : "Parameter 'workerContext' of method 'calculateDirectoryMetrics' must not be null";
            assert softwareSystem != null : "Parameter 'softwareSystem' of method 'calculateDirectoryMetrics' must not be null";
            assert moduleToNumberOfDirectories != null : "Parameter 'moduleToNumberOfDirectories' of method 'calculateDirectoryMetrics' must not be null";

            //directories: calculate the sums
            final Map<IMetricDescriptor, Integer> languageToNumberOfDirectories = new HashMap<>();
            for (Map.Entry<Module, Integer> nextEntry : moduleToNumberOfDirectories.entrySet())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                final Module nextModule = nextEntry.getKey();
                final Language nextLanguageOfModule = nextModule.getLanguage();
                final Integer nextNumberInModule = nextEntry.getValue();
                final LanguageProvider nextLp = getController().getLanguageProvider(nextLanguageOfModule);

                assert nextLp != null : "'nextLp' of method 'internalRun' must not be null";
                final IMetricDescriptor nextModuleMetricDescriptor = moduleMetricDescriptors.get(nextLp.getDirectoriesMetricId());
                assert nextModuleMetricDescriptor != null : "'nextModuleMetricDescriptor' of method 'calculateDirectoryMetrics' must not be null";
                storeMetricValue(getResult(), nextModule, nextNumberInModule, nextModuleMetricDescriptor);

                final IMetricDescriptor nextSystemMetricDescriptor = systemMetricDescriptors.get(nextLp.getDirectoriesMetricId());
                assert nextSystemMetricDescriptor != null : "'nextSystemMetricDescriptor' of method 'calculateDirectoryMetrics' must not be null";
                final Integer numberInSystem = languageToNumberOfDirectories.get(nextSystemMetricDescriptor);
                // The first module seen for a descriptor starts the sum; later ones add to it.
                final Integer newNumberInSystem = numberInSystem == null ? nextNumberInModule.intValue() : nextNumberInModule.intValue()
                        + numberInSystem.intValue();
                languageToNumberOfDirectories.put(nextSystemMetricDescriptor, newNumberInSystem);
            }

            // System values are stored only after every module has been summed, one store per
            // descriptor.
            for (Map.Entry<IMetricDescriptor, Integer> nextEntry : languageToNumberOfDirectories.entrySet())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                storeMetricValue(getResult(), softwareSystem, nextEntry.getValue(), nextEntry.getKey());
            }
        }

        /**
         * Drives the phases in a fixed order and ends one progress step per phase: after the value
         * lists, after the module loop, after the directory sums, after the namespace counts,
         * after each system metric and after each language provider. Example: 3 system metrics and
         * 2 used providers give 4 + 3 + 2 = 9 steps, matching the count set up front.
         */
        @Override
        protected void internalRun2()
        {
            final Collection<? extends LanguageProvider> usedLanguageProviders = getController().getUsedLanguageProviders();
            final SoftwareSystem softwareSystem = getSoftwareSystem();
            final IWorkerContext workerContext = getWorkerContext();

            // Must stay in line with the endStep calls below; an added fixed phase needs the
            // constant raised.
            final int progressSteps = 4 + systemMetrics.size() + usedLanguageProviders.size();
            workerContext.setNumberOfSteps(progressSteps);

            //create value lists
            final Map<Language, ValueList> languageToTypesInNamespacePerSystemValueList = new HashMap<>();
            final Map<Module, ValueList> languageToTypesInNamespacePerModuleValueList = new HashMap<>();
            // Value lists are created before any counting so the namespace phase can add to them;
            // both maps are local to this run.
            initializeValueLists(workerContext, softwareSystem, usedLanguageProviders, languageToTypesInNamespacePerSystemValueList,
                    languageToTypesInNamespacePerModuleValueList);

            // Checked here because initializeValueLists returns silently on cancellation and may
            // leave the maps incomplete.
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            workerContext.endStep();

            //count modules, components, types; find directory locations
            final Map<Module, Integer> moduleToNumberOfDirectories = new HashMap<>();
            // System totals accumulate across modules and are stored only after the loop, so a
            // cancel inside the loop stores none of them.
            int numberOfModulesInSystem = 0;
            int numberOfComponentsInSystem = 0;
            int numberOfComponentsIgnoringIssuesInSystem = 0;
            int numberOfTypesInSystem = 0;
            for (final Module nextModule : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(Module.class))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                // Automatic modules are left out of the module count only; their components and
                // types still go into the system totals below.
                if (!nextModule.isAutomatic())
                {
                    numberOfModulesInSystem++;
                }

                //count components
                int numberOfComponentsInModule = 0;
                int numberOfComponentsIgnoringIssuesInModule = 0;
                int numberOfTypesInModule = 0;
                for (IComponent nextComponent : nextModule.getChildrenRecursively(IComponent.class, ProgrammingElement.class))
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    // Excluded components contribute nothing: no component count, no
                    // ignoring-issues count, no types and no per-component types value.
                    if (!nextComponent.isExcluded())
                    {
                        numberOfComponentsInModule++;

                        // A component that ignores issues is counted in both the plain and the
                        // ignoring-issues totals, so the latter never exceeds the former.
                        if (nextComponent.ignoreIssues())
                        {
                            numberOfComponentsIgnoringIssuesInModule++;
                        }

                        // Types are all IType descendants of the component's element; the same
                        // number feeds the component value and the module total.
                        final int nextNumberOfTypesInComponent = nextComponent.getNamedElement().getChildrenRecursively(IType.class).size();
                        storeMetricValue(getResult(), nextComponent.getNamedElement(), Integer.valueOf(nextNumberOfTypesInComponent),
                                numberOfComponentTypesDescriptor);

                        numberOfTypesInModule += nextNumberOfTypesInComponent;
                    }
                }

                // Module values are stored even when zero, for example for a module whose
                // components are all excluded.
                storeMetricValue(getResult(), nextModule, Integer.valueOf(numberOfComponentsInModule), numberOfModuleComponentsDescriptor);
                storeMetricValue(getResult(), nextModule, Integer.valueOf(numberOfComponentsIgnoringIssuesInModule),
                        numberOfModuleComponentsIgnoringIssuesDescriptor);
                storeMetricValue(getResult(), nextModule, Integer.valueOf(numberOfTypesInModule), numberOfModuleTypesDescriptor);

                numberOfTypesInSystem += numberOfTypesInModule;
                numberOfComponentsInSystem += numberOfComponentsInModule;
                numberOfComponentsIgnoringIssuesInSystem += numberOfComponentsIgnoringIssuesInModule;

                //find directory locations
                final LanguageProvider nextLp = getController().getLanguageProvider(nextModule.getLanguage());
                assert nextLp != null : "'nextLp' of method 'internalRun' must not be null for: " + nextModule.getLanguage();

                final IMetricId nextDirectoriesMetricId = nextLp.getDirectoriesMetricId();
                if (nextDirectoriesMetricId != null)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    final IMetricLevel nextDirectoryMetricLevel = nextLp.getDirectoryMetricLevel();
                    assert nextDirectoryMetricLevel != null : "'nextDirectoryMetricLevel' of method 'internalRun' must not be null for: "
                            + nextLp.getLanguage();

                    // Descriptors are chosen by the language's directory level, matching the keys
                    // used in addMetricDescriptors.
                    final IMetricDescriptor nextNumberOfComponentsMetricDescriptor = componentsMetricDescriptorsByLevel.get(nextDirectoryMetricLevel);
                    assert nextNumberOfComponentsMetricDescriptor != null : "'nextNumberOfComponentsMetricDescriptor' of method 'internalRun' must not be null";

                    final IMetricDescriptor nextNumberOfTypesMetricDescriptor = typesMetricDescriptorsByLevel.get(nextDirectoryMetricLevel);
                    assert nextNumberOfTypesMetricDescriptor != null : "'nextNumberOfTypesMetricDescriptor' of method 'internalRun' must not be null";

                    // A fresh visitor per module, bound to that module's level descriptors and
                    // this job's result.
                    final SizeMetricsInternalDirectoryProcessor visitor = new SizeMetricsInternalDirectoryProcessor(
                            nextNumberOfComponentsMetricDescriptor, nextNumberOfTypesMetricDescriptor, getResult());

                    int numberOfDirectories = 0;
                    // Each root directory path is traversed separately, then its processed count
                    // is added and the counter reset; roots with 4 and 6 directories give 10.
                    for (RootDirectoryPath nextRootDirectoryPath : nextModule.getChildren(RootDirectoryPath.class))
                    {
                        nextRootDirectoryPath.accept(visitor);
                        numberOfDirectories += visitor.getProcessedDirectories();
                        visitor.reset();
                    }

                    // Stored even when zero, so a module with no root directories still gets a
                    // directories value of 0 later.
                    moduleToNumberOfDirectories.put(nextModule, numberOfDirectories);
                }
            }

            // Stored once after all modules; the modules value counts non-automatic modules only,
            // while the other totals include every module.
            storeMetricValue(getResult(), softwareSystem, Integer.valueOf(numberOfModulesInSystem), numberOfModulesDescriptor);
            storeMetricValue(getResult(), softwareSystem, Integer.valueOf(numberOfComponentsInSystem), numberOfComponentsDescriptor);
            storeMetricValue(getResult(), softwareSystem, Integer.valueOf(numberOfComponentsIgnoringIssuesInSystem),
                    numberOfComponentsIgnoringIssuesDescriptor);
            storeMetricValue(getResult(), softwareSystem, Integer.valueOf(numberOfTypesInSystem), numberOfTypesDescriptor);

            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            workerContext.endStep();

            // Uses the map filled above; modules without a directories metric are absent and
            // receive no directory value.
            calculateDirectoryMetrics(workerContext, softwareSystem, moduleToNumberOfDirectories);

            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            workerContext.endStep();

            // Namespace counting needs only the software system and the value lists created at the
            // start.
            calculateLogicalNamespaceMetrics(workerContext, softwareSystem, languageToTypesInNamespacePerSystemValueList,
                    languageToTypesInNamespacePerModuleValueList);

            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            workerContext.endStep();

            //cumulate
            for (IMetric nextMetric : systemMetrics)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                // The sub task and step are ended for every metric, including ones that yield no
                // value, which keeps the progress count exact.
                workerContext.beginSubTask("Cumulating " + nextMetric.getPresentationName());
                final IValueList nextValueList = nextMetric.collectValues(workerContext, softwareSystem);
                final NamedElement nextValueListElement = nextValueList.getElement();

                // A missing metric value child or a null value means nothing is stored for this
                // metric.
                final IMetricValue nextValueListElementMetricValue = nextValueListElement.getUniqueChild(IMetricValue.class);
                if (nextValueListElementMetricValue != null)
                {
                    final Number nextMetricValue = nextValueListElementMetricValue.getValue();
                    if (nextMetricValue != null)
                    {
                        storeMetricValue(getResult(), nextValueListElementMetricValue.getAssociatedElement(),
                                nextValueListElementMetricValue.getValue(), nextValueListElementMetricValue.getMetricDescriptor());
                    }
                }
                workerContext.endSubTask();
                workerContext.endStep();
            }

            //supplement metrics from language providers
            for (final LanguageProvider nextLp : usedLanguageProviders)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                final Map<IMetricId, Number> nextMetrics = nextLp.computeSystemMetrics(softwareSystem);

                for (final Map.Entry<IMetricId, Number> nextEntry : nextMetrics.entrySet())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    final IMetricDescriptor nextMetricDescriptor = systemMetricDescriptors.get(nextEntry.getKey());
                    assert nextMetricDescriptor != null : "'nextMetricDescriptor' of method 'internalRun' must not be null";
                    // Every supplied value is stored on the software system.
                    storeMetricValue(getResult(), softwareSystem, nextEntry.getValue(), nextMetricDescriptor);
                }
                // One step per provider, ended after all of its values are stored.
                workerContext.endStep();
            }
        }
    }
}
