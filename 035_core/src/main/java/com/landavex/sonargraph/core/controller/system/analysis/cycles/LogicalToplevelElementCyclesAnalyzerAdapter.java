/*
 * Finds dependency cycles among logical top-level elements, first inside each logical module and
 * then across the whole software system, and turns each cycle group into a result child with an
 * issue and metrics. The job reads two required results, component cycles per module and for the
 * system, and reduces each component cycle group to its set of parser dependencies. A logical
 * cycle group whose set equals one of these is marked as a duplicate and copies its figures
 * instead of getting its own issue. Module detection must run before system detection, because it
 * fills the job's set of module cycle dependency sets, which the system pass uses to skip groups
 * already reported for a module. Metrics are then computed per module and for the system, and the
 * source files behind each non-duplicate group are recorded last.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.foundation.common.graph.CycleAnalyzer;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.ComponentCycleGroup;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.CycleAnalyzerAdapter;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssueSourceFilesParticipationInfo;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.LogicalToplevelElementCycleGroup;
import com.landavex.sonargraph.core.model.analysis.LogicalToplevelElementCyclesAnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.analysis.SourceFileIssueParticipationInfo;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ResolutionNameComparator;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.NodeAdapter;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependencyEdgeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.LogicalSystemNamespaces;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Analyzer adapter that registers its metric descriptors when constructed, reports through canRun
 * whether it applies, and in runJobs builds and starts one LogicalToplevelElementCyclesJob that
 * does all the work.
 */
public final class LogicalToplevelElementCyclesAnalyzerAdapter extends AnalyzerAdapter
{
    /**
     * Analyzer id under which the job files every cycle group issue it creates.
     */
    public final static IConfigurableAnalyzerId ID = CoreAnalyzerId.LOGICAL_TOPLEVEL_ELEMENT_CYCLES;
    private final static Logger LOGGER = LoggerFactory.getLogger(LogicalToplevelElementCyclesAnalyzerAdapter.class);

    /**
     * Module-level metric descriptors; the per-module metrics adapter in internalRun returns these
     * so values are stored against each physical Module.
     */
    private final IMetricDescriptor m_cyclicsModule;
    private final IMetricDescriptor m_ignoredCyclicsModule;
    private final IMetricDescriptor m_cyclesModule;
    private final IMetricDescriptor m_criticalCyclesModule;
    private final IMetricDescriptor m_biggestCycleModule;
    private final IMetricDescriptor m_cyclicityModule;
    private final IMetricDescriptor m_relativeCyclicityModule;
    private final IMetricDescriptor m_referencesToCutModule;
    private final IMetricDescriptor m_dependenciesToCutModule;
    private final IMetricDescriptor m_sdiModule;

    /**
     * System-level counterparts of the module descriptors above, built from the same metric ids;
     * the system metrics adapter returns these so values are stored against the SoftwareSystem.
     */
    private final IMetricDescriptor m_cyclicsSystem;
    private final IMetricDescriptor m_ignoredCyclicsSystem;
    private final IMetricDescriptor m_cyclesSystem;
    private final IMetricDescriptor m_criticalCyclesSystem;
    private final IMetricDescriptor m_biggestCycleSystem;
    private final IMetricDescriptor m_cyclicitySystem;
    private final IMetricDescriptor m_relativeCyclicitySystem;
    private final IMetricDescriptor m_referencesToCutSystem;
    private final IMetricDescriptor m_dependenciesToCutSystem;
    private final IMetricDescriptor m_sdiSystem;

    /**
     * Worker context handed to graph building and cycle computation in place of the job's own
     * context; it holds the job's context and overrides only the cancel check, which it forwards.
     */
    static final class SubWorkerContext implements IWorkerContext
    {
        private final IWorkerContext m_workerContext;

        SubWorkerContext(IWorkerContext workerContext)
        {
            assert workerContext != null : "Parameter 'workerContext' of method 'SubWorkerContext' must not be null";
            m_workerContext = workerContext;
        }

        @Override
        public boolean hasBeenCanceled()
        {
            return m_workerContext.hasBeenCanceled();
        }
    }

    /**
     * Registers ten metric ids twice, once at MODULE level and once at SYSTEM level, with the core
     * metric provider, keeping each returned descriptor in a field for the metrics adapters in the
     * job.
     */
    public LogicalToplevelElementCyclesAnalyzerAdapter(IAnalyzerController controller)
    {
        super(controller, ID);

        // All descriptors come from the core provider of the installation's IMetricsProvider
        // extension; addMetricDescriptorIfNotExistent is called per id and level, so each pair is
        // registered only if it is not already present.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);
        m_cyclicsModule = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CYCLIC_LOGICAL_TOPLEVEL_ELEMENTS, CoreMetricLevel.MODULE,
                null);
        m_ignoredCyclicsModule = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_IGNORED_CYCLIC_LOGICAL_TOPLEVEL_ELEMENT,
                CoreMetricLevel.MODULE, null);
        m_cyclesModule = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_LOGICAL_TOPLEVEL_ELEMENT_CYCLE_GROUPS,
                CoreMetricLevel.MODULE, null);
        m_criticalCyclesModule = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CRITICAL_LOGICAL_TOPLEVEL_ELEMENT_CYCLE_GROUPS,
                CoreMetricLevel.MODULE, null);
        m_biggestCycleModule = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_BIGGEST_LOGICAL_TOPLEVEL_ELEMENT_CYCLE_GROUP,
                CoreMetricLevel.MODULE, null);
        m_cyclicityModule = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CYCLICITY_LOGICAL_TOPLEVEL_ELEMENT,
                CoreMetricLevel.MODULE, null);
        m_relativeCyclicityModule = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_RELATIVE_CYCLICITY_LOGICAL_TOPLEVEL_ELEMENT, CoreMetricLevel.MODULE, null);
        m_referencesToCutModule = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_PARSER_DEPENDENCIES_TO_REMOVE_LOGICAL_TOPLEVEL_ELEMENTS, CoreMetricLevel.MODULE, null);
        m_dependenciesToCutModule = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_LOGICAL_TOPLEVEL_ELEMENT_DEPENDENCIES_TO_REMOVE_LOGICAL_TOPLEVEL_ELEMENTS, CoreMetricLevel.MODULE, null);
        m_sdiModule = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_STRUCTURAL_DEBT_INDEX_LOGICAL_TOPLEVEL_ELEMENTS,
                CoreMetricLevel.MODULE, null);

        // Same ids as the module block, now at SYSTEM level, giving separate descriptors so module
        // and system values never share a descriptor.
        m_cyclicsSystem = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CYCLIC_LOGICAL_TOPLEVEL_ELEMENTS, CoreMetricLevel.SYSTEM,
                null);
        m_ignoredCyclicsSystem = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_IGNORED_CYCLIC_LOGICAL_TOPLEVEL_ELEMENT,
                CoreMetricLevel.SYSTEM, null);
        m_cyclesSystem = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_LOGICAL_TOPLEVEL_ELEMENT_CYCLE_GROUPS,
                CoreMetricLevel.SYSTEM, null);
        m_criticalCyclesSystem = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CRITICAL_LOGICAL_TOPLEVEL_ELEMENT_CYCLE_GROUPS,
                CoreMetricLevel.SYSTEM, null);
        m_biggestCycleSystem = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_BIGGEST_LOGICAL_TOPLEVEL_ELEMENT_CYCLE_GROUP,
                CoreMetricLevel.SYSTEM, null);
        m_cyclicitySystem = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CYCLICITY_LOGICAL_TOPLEVEL_ELEMENT,
                CoreMetricLevel.SYSTEM, null);
        m_relativeCyclicitySystem = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_RELATIVE_CYCLICITY_LOGICAL_TOPLEVEL_ELEMENT, CoreMetricLevel.SYSTEM, null);
        m_referencesToCutSystem = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_PARSER_DEPENDENCIES_TO_REMOVE_LOGICAL_TOPLEVEL_ELEMENTS, CoreMetricLevel.SYSTEM, null);
        m_dependenciesToCutSystem = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_LOGICAL_TOPLEVEL_ELEMENT_DEPENDENCIES_TO_REMOVE_LOGICAL_TOPLEVEL_ELEMENTS, CoreMetricLevel.SYSTEM, null);
        m_sdiSystem = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_STRUCTURAL_DEBT_INDEX_LOGICAL_TOPLEVEL_ELEMENTS,
                CoreMetricLevel.SYSTEM, null);
    }

    /**
     * One run of the analysis; internalRun calls module detection, system detection, per-cycle
     * processing, metric computation and source file collection in that fixed order, passing state
     * between them through the three collections below.
     */
    final class LogicalToplevelElementCyclesJob extends AnalyzerJob
    {
        /**
         * System cycle groups created by calculateSystemCycles, mapped to their graph nodes;
         * LinkedHashMap keeps creation order for the processing loop in internalRun.
         */
        private final Map<AnalyzerCycleGroup, Set<ParserDependencyNodeAdapter>> m_systemCycleToNodeAdapters = new LinkedHashMap<>();
        /**
         * Module cycle groups created by calculateModuleCycles, mapped to their graph nodes, in
         * creation order; internalRun reads it to attach each group to its module's list.
         */
        private final Map<AnalyzerCycleGroup, Set<ParserDependencyNodeAdapter>> m_moduleCycleToNodeAdapters = new LinkedHashMap<>();
        /**
         * Parser dependency sets of every module cycle group; calculateSystemCycles skips any
         * system group whose set is equal to one in here, so it must be filled first.
         */
        private final Set<Set<ParserDependency>> m_moduleCyclesParserDependencies = new THashSet<>();
        private final IAnalyzerAdapter m_metricStore;
        private final IMetricAccessor m_metricAccessor;
        /**
         * Minimum node counts for a module or system group to be critical; a group is critical
         * when its size is at least this value, so 0 makes every group critical.
         */
        private final int m_criticalSizeModule;
        private final int m_criticalSizeSystem;

        LogicalToplevelElementCyclesJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller,
                List<AnalyzerResult> requiredResults, IAnalyzerAdapter metricStore, IMetricAccessor metricAccessor,
                int criticalSizeModule, int criticalSizeSystem)
        {
            super(group, result, controller, requiredResults);
            // Index 0 must be the module component cycles result and index 1 the system one;
            // internalRun reads them by position and runJobs builds the list in that order.
            assert requiredResults != null && requiredResults.size() == 2 : "Parameter 'requiredResults' of method 'LogicalToplevelElementCyclesJob' must contain 2 entries";
            assert metricStore != null : "Parameter 'metricStore' of method 'LogicalToplevelElementCyclesJob' must not be null";
            assert metricAccessor != null : "Parameter 'metricAccessor' of method 'LogicalToplevelElementCyclesJob' must not be null";
            assert criticalSizeModule >= 0 : "'criticalSizeModule' must not be negative";
            assert criticalSizeSystem >= 0 : "'criticalSizeSystem' must not be negative";
            m_metricStore = metricStore;
            m_metricAccessor = metricAccessor;
            m_criticalSizeModule = criticalSizeModule;
            m_criticalSizeSystem = criticalSizeSystem;
        }

        /**
         * Logs at error level the element whose parser dependency has no enclosing SourceFile,
         * then each ancestor from its parent up to the element with no parent, to show where the
         * chain ended.
         */
        private void logNoSourceFileParent(ProgrammingElement element)
        {
            assert element != null : "Parameter 'element' of method 'logNoSourceFileParent' must not be null";
            LOGGER.error("No source file parent found for: " + element);
            NamedElement parent = element.getParent();
            while (parent != null)
            {
                LOGGER.error("Parent: " + parent);
                parent = parent.getParent();
            }
        }

        /**
         * For each non-duplicate cycle group, collects the source files that hold the origin of
         * every parser dependency running between two members of the group, and stores them in two
         * result children and in the group's own count and lines of code. Called last in
         * internalRun, after all groups exist and issues have been attached, since it reads each
         * group's associated issue.
         */
        private void computeSourceFileInfo(Map<AnalyzerCycleGroup, Set<ParserDependencyNodeAdapter>> cycleToNodeAdapter,
                AnalyzerResult result, IWorkerContext workerContext)
        {
            assert cycleToNodeAdapter != null : "Parameter 'cycleToNodeAdapter' of method 'computeSourceFileInfo' must not be null";
            assert result != null : "Parameter 'result' of method 'addSourceFileInfo' must not be null";
            assert workerContext != null : "Parameter 'workerContext' of method 'computeSourceFileInfo' must not be null";

            // The participation info is looked up as a unique child of the result and created and
            // added only when absent, so repeated calls add to the same child instead of creating
            // a second one.
            @SuppressWarnings("unchecked")
            SourceFileIssueParticipationInfo<CycleGroupIssue> sourceFileParticipationInfo = result
                    .getUniqueChild(SourceFileIssueParticipationInfo.class);
            if (sourceFileParticipationInfo == null)
            {
                sourceFileParticipationInfo = new SourceFileIssueParticipationInfo<>(result);
                result.addChild(sourceFileParticipationInfo);
            }

            // Same find-or-create step for the per-issue source file info, keyed by the logical
            // top-level element cycle group issue id.
            CycleGroupIssueSourceFilesParticipationInfo cycleToInvolvedSourceFiles = result
                    .getUniqueChild(CycleGroupIssueSourceFilesParticipationInfo.class);
            if (cycleToInvolvedSourceFiles == null)
            {
                cycleToInvolvedSourceFiles = new CycleGroupIssueSourceFilesParticipationInfo(result,
                        CoreIssueId.LOGICAL_TOPLEVEL_ELEMENT_CYCLE_GROUP);
                result.addChild(cycleToInvolvedSourceFiles);
            }

            // Cancellation is checked at every loop level, down to single parser dependencies,
            // because large groups can have many edges; a cancel returns at once and leaves later
            // groups without source file info.
            for (Entry<AnalyzerCycleGroup, Set<ParserDependencyNodeAdapter>> nextEntry : cycleToNodeAdapter.entrySet())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                AnalyzerCycleGroup nextCycleGroup = nextEntry.getKey();
                if (nextCycleGroup.isDuplicate())
                {
                    // Duplicates already got their source file info from the cycle they duplicate
                    continue;
                }
                assert nextCycleGroup != null && nextCycleGroup.getAssociatedIssue() instanceof CycleGroupIssue : "Unexpected class in method 'computeSourceFileInfo': "
                        + nextCycleGroup.getAssociatedIssue();

                // Only non-duplicate groups reach this point, and internalRun gives each of them a
                // CycleGroupIssue, which the assertion above relies on.
                CycleGroupIssue issue = (CycleGroupIssue) nextCycleGroup.getAssociatedIssue();
                assert issue.getId().equals(CoreIssueId.LOGICAL_TOPLEVEL_ELEMENT_CYCLE_GROUP) : "Cycle issue id does not match";

                // Membership test set: only edges whose target is another member of this group
                // count, so dependencies leaving the group add no source files.
                final Set<NamedElement> nextCyclicNamedElements = nextCycleGroup.getCyclicNamedElements();
                final Set<SourceFile> sourceFiles = new THashSet<>();

                for (ParserDependencyNodeAdapter nextNodeAdapter : nextEntry.getValue())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    for (ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> nextOut : nextNodeAdapter.getOutgoingEdges())
                    {
                        if (workerContext.hasBeenCanceled())
                        {
                            return;
                        }
                        // Every parser dependency carried by a qualifying edge is looked at, since
                        // one edge between two logical elements can gather dependencies from
                        // several source files.
                        for (ParserDependency nextOutParserDependency : nextOut.getDependencies())
                        {
                            if (workerContext.hasBeenCanceled())
                            {
                                return;
                            }
                            if (nextCyclicNamedElements.contains(nextOut.getTo().getUnderlyingObject()))
                            {
                                ProgrammingElement nextFrom = nextOutParserDependency.getFrom();
                                // The origin's enclosing SourceFile is looked up; the set removes
                                // repeats, so a file with many cyclic dependencies counts once.
                                SourceFile nextSourceFile = nextFrom.getParent(SourceFile.class);
                                if (nextSourceFile != null)
                                {
                                    sourceFiles.add(nextSourceFile);
                                }
                                else
                                {
                                    // A dependency origin with no SourceFile ancestor is logged
                                    // and left out, so the file count can be lower than the number
                                    // of distinct origins.
                                    logNoSourceFileParent(nextFrom);
                                }
                            }
                        }
                    }

                }

                // The same file set is handed to both result children under this group's issue.
                sourceFileParticipationInfo.add(issue, sourceFiles);
                cycleToInvolvedSourceFiles.add(issue, sourceFiles);
                // Lines of code are summed only over files with a positive count; files reporting
                // 120, 0 and -1 lines give a file count of 3 and a line sum of 120.
                nextCycleGroup.setInvolvedSourceFileInfo(sourceFiles.size(),
                        sourceFiles.parallelStream().mapToInt(s -> s.getLinesOfCode()).filter(lines -> lines > 0).sum());
            }
            // Both children are finished only after the loop, once every group's files have been
            // added.
            cycleToInvolvedSourceFiles.finishModification();
            sourceFileParticipationInfo.finishModification();
        }

        /**
         * Returns the union of the parser dependencies on edges between distinct nodes of the
         * given collection, trying every ordered pair. For nodes A, B, C with edge A to B holding
         * 2 dependencies, B to A holding 1 and A to an outside node D holding 4, the result has
         * the 3 dependencies of A to B and B to A, because D is never a target. The collection
         * must not be empty.
         */
        private Set<ParserDependency> getDependencies(Collection<ParserDependencyNodeAdapter> nodeAdapters)
        {
            assert nodeAdapters != null && !nodeAdapters.isEmpty() : "Parameter 'nodeAdapters' of method 'getDependencies' must not be empty";

            final Set<ParserDependency> cycleParserDependencies = new THashSet<>();

            for (ParserDependencyNodeAdapter nextFromNodeAdapter : nodeAdapters)
            {
                for (ParserDependencyNodeAdapter nextToNodeAdapter : nodeAdapters)
                {
                    // Pairs of a node with itself are skipped, so any self edge adds nothing to
                    // the set.
                    if (nextFromNodeAdapter != nextToNodeAdapter)
                    {
                        final ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> nextOut = nextFromNodeAdapter
                                .getOutgoingEdge(nextToNodeAdapter);
                        // A null edge means no direct dependency from this node to that one; most
                        // pairs in a sparse group take this branch.
                        if (nextOut != null)
                        {
                            cycleParserDependencies.addAll(nextOut.getDependencies());
                        }
                    }
                }
            }

            return cycleParserDependencies;
        }

        /**
         * Returns the first component cycle group whose parser dependency set equals the given
         * one, or null when none matches; equality of the whole set is required, so a logical
         * group whose set is a strict subset or superset of a component group's set is not a
         * duplicate.
         */
        private AnalyzerCycleGroup isDuplicateOf(Set<ParserDependency> dependencies,
                Map<AnalyzerCycleGroup, Set<ParserDependency>> physicalDependencies)
        {
            assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'isDuplicateOf' must not be empty";
            // A null map is the normal case for a module with no component cycle groups, and
            // yields null, meaning no duplicate.
            if (physicalDependencies != null)
            {
                for (Entry<AnalyzerCycleGroup, Set<ParserDependency>> nextEntry : physicalDependencies.entrySet())
                {
                    Set<ParserDependency> nextCyclicParserDependencies = nextEntry.getValue();
                    if (nextCyclicParserDependencies.equals(dependencies))
                    {
                        return nextEntry.getKey();
                    }
                }
            }

            return null;
        }

        /**
         * Builds a dependency graph over the given elements, runs the cycle analyzer on it and
         * groups the cyclic nodes by the group index the analyzer assigns. Returns a map from
         * group index to the node set of that cycle group, or an empty map when canceled while
         * grouping.
         */
        private Map<Integer, Set<ParserDependencyNodeAdapter>> computeCycles(List<LogicalProgrammingElement> elements,
                LogicalProgrammingElementDependencyEndpointCollector endpointCollector, IWorkerContext workerContext)
        {
            assert elements != null : "Parameter 'elements' of method 'computeCycles' must not be null";
            assert endpointCollector != null : "Parameter 'endpointCollector' of method 'computeCycles' must not be null";
            assert workerContext != null : "Parameter 'workerContext' of method 'computeCycles' must not be null";

            // The node set is built with a wrapped worker context and the PE and PD settings
            // shared with CyclesAnalyzerAdapter; the endpoint collector must already hold the
            // elements, which both callers add just before calling here.
            final NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new ParserDependencyNodeAdapterSet(
                    new SubWorkerContext(workerContext), elements, endpointCollector, CyclesAnalyzerAdapter.PE,
                    CyclesAnalyzerAdapter.PD);

            final CycleAnalyzerAdapter cycleAnalyzerAdapter = new CycleAnalyzerAdapter(nodeAdapterSet);
            // Must run before getCyclicNodes and getGroup are read below, since those read what
            // compute leaves in the adapter.
            CycleAnalyzer.compute(cycleAnalyzerAdapter, new SubWorkerContext(workerContext));

            // LinkedHashMap keeps groups in the order their first cyclic node is met, which is the
            // order callers create cycle groups; final names come from a later sort, not from this
            // order.
            Map<Integer, Set<ParserDependencyNodeAdapter>> indexToNodeAdapters = new LinkedHashMap<>();
            for (NodeAdapter nextCyclicNodeAdapter : cycleAnalyzerAdapter.getCyclicNodes())
            {
                if (workerContext.hasBeenCanceled())
                {
                    // Returning an empty map on cancel means the caller creates no groups for this
                    // scope rather than partial ones.
                    return Collections.emptyMap();
                }

                assert nextCyclicNodeAdapter != null && nextCyclicNodeAdapter instanceof ParserDependencyNodeAdapter : "Unexpected class in method 'processCycles': "
                        + nextCyclicNodeAdapter;

                Integer nextGroupIndex = cycleAnalyzerAdapter.getGroup(nextCyclicNodeAdapter);

                Set<ParserDependencyNodeAdapter> nextNodeAdapters = indexToNodeAdapters.get(nextGroupIndex);
                if (nextNodeAdapters == null)
                {
                    nextNodeAdapters = new THashSet<>();
                    indexToNodeAdapters.put(nextGroupIndex, nextNodeAdapters);
                }
                // Each node goes into the set of its group index; a group's set is created when
                // its first node is seen.
                nextNodeAdapters.add((ParserDependencyNodeAdapter) nextCyclicNodeAdapter);
            }

            return indexToNodeAdapters;
        }

        /**
         * Finds cycle groups inside each logical module, marks each one that duplicates a
         * component cycle of that module's physical Module, names them and adds them to the
         * result. Also puts an empty list for every logical module into moduleToCycles and fills
         * the job's module fields, both of which internalRun relies on.
         */
        private void calculateModuleCycles(SoftwareSystem softwareSystem, AnalyzerResult componentModuleCyclesResult,
                Map<ModuleBasedLogicalNamespaceRoot, List<AnalyzerCycleGroup>> moduleToCycles, AnalyzerResult result,
                IWorkerContext workerContext)
        {
            assert softwareSystem != null : "Parameter 'softwareSystem' of method 'calculateModuleCycles' must not be null";
            assert componentModuleCyclesResult != null : "Parameter 'componentModuleCyclesResult' of method 'calculateModuleCycles' must not be null";
            assert moduleToCycles != null : "Parameter 'moduleToCycles' of method 'calculateModuleCycles' must not be null";
            assert result != null : "Parameter 'result' of method 'calculateModuleCycles' must not be null";
            assert workerContext != null : "Parameter 'workerContext' of method 'calculateModuleCycles' must not be null";

            final List<ModuleBasedLogicalNamespaceRoot> logicalModules = softwareSystem
                    .getUniqueExistingChild(LogicalModuleNamespaces.class).getChildren(ModuleBasedLogicalNamespaceRoot.class);
            // With no logical modules nothing is added, including no moduleToCycles entries, and
            // the module metrics loop in internalRun has nothing to iterate.
            if (logicalModules.isEmpty())
            {
                return;
            }

            // Maps each physical Module to its component cycle groups and their parser dependency
            // sets, built once so each logical group needs only one lookup by its module.
            Map<Module, Map<AnalyzerCycleGroup, Set<ParserDependency>>> componentCyclesModule = new THashMap<>();
            for (ComponentCycleGroup nextComponentCycleGroup : componentModuleCyclesResult.getChildren(ComponentCycleGroup.class))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                final NamedElement nextScope = nextComponentCycleGroup.getScope();
                assert nextScope != null && nextScope instanceof Module : "Unexpected class in method 'calculateModuleCycles': "
                        + nextScope;

                // A node set is rebuilt from the component group's cyclic elements only to reach
                // the edges between them; a plain DependencyEndpointCollector is passed here.
                final ParserDependencyNodeAdapterSet nextNodeAdapterSet = new ParserDependencyNodeAdapterSet(
                        new SubWorkerContext(workerContext), nextComponentCycleGroup.getCyclicNamedElements(),
                        new DependencyEndpointCollector(), // Not needed
                        CyclesAnalyzerAdapter.PE, CyclesAnalyzerAdapter.PD);

                // Reduces the component group to the same kind of dependency set that logical
                // groups get, so isDuplicateOf can compare them by set equality.
                final Set<ParserDependency> cycleParserDependencies = getDependencies(nextNodeAdapterSet.getNodes());

                Map<AnalyzerCycleGroup, Set<ParserDependency>> nextCycleInfos = componentCyclesModule.get(nextScope);
                if (nextCycleInfos == null)
                {
                    nextCycleInfos = new THashMap<>();
                    componentCyclesModule.put((Module) nextScope, nextCycleInfos);
                }
                nextCycleInfos.put(nextComponentCycleGroup, cycleParserDependencies);
            }

            // Holds only modules that got at least one cycle group; it drives naming and result
            // order below.
            final Map<ModuleBasedLogicalNamespaceRoot, List<AnalyzerCycleGroup>> logicalModuleToCycles = new LinkedHashMap<>();
            // One collector serves every module: the module's elements are added before
            // computeCycles and reset is called at the end of the iteration.
            final LogicalProgrammingElementDependencyEndpointCollector endpointCollector = new LogicalProgrammingElementDependencyEndpointCollector();
            for (ModuleBasedLogicalNamespaceRoot nextLogicalModule : logicalModules)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                // Every logical module gets an empty list here, even one without cycles;
                // internalRun asserts that the list for each module cycle's scope exists and
                // computes module metrics for each key, including empty ones.
                moduleToCycles.put(nextLogicalModule, new ArrayList<>());

                final List<LogicalProgrammingElement> nextLogicalProgrammingElements = new ArrayList<>();
                // The visitor gathers the module's internal top-level logical elements into the
                // list, which becomes both the graph's node source and the collector's content.
                final InternalTopLevelLogicalElementCollector nextInternalCollector = new InternalTopLevelLogicalElementCollector(
                        nextLogicalProgrammingElements, workerContext);
                nextLogicalModule.accept(nextInternalCollector);
                endpointCollector.addLogicalProgrammingElements(nextLogicalProgrammingElements);

                final Map<Integer, Set<ParserDependencyNodeAdapter>> indexToNodeAdapters = computeCycles(nextLogicalProgrammingElements,
                        endpointCollector, workerContext);

                for (Entry<Integer, Set<ParserDependencyNodeAdapter>> nextEntry : indexToNodeAdapters.entrySet())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    final Set<ParserDependencyNodeAdapter> nextCycleGroupNodeAdapters = nextEntry.getValue();
                    // Critical when the node count reaches the module threshold: with a threshold
                    // of 5, a group of 5 nodes is critical and one of 4 is not.
                    LogicalToplevelElementCycleGroup nextCreatedCycle = new LogicalToplevelElementCycleGroup(null, nextLogicalModule,
                            m_criticalSizeModule <= nextCycleGroupNodeAdapters.size());

                    nextCycleGroupNodeAdapters.forEach(na -> nextCreatedCycle.addCyclicElement(na.getUnderlyingObject()));
                    final Set<ParserDependency> nextCyclicParserDependencies = getDependencies(nextCycleGroupNodeAdapters);
                    // Looks only among component groups of this logical module's physical Module;
                    // get returns null for a Module without component cycles, which isDuplicateOf
                    // treats as no match.
                    AnalyzerCycleGroup nextDuplicateCycle = isDuplicateOf(nextCyclicParserDependencies,
                            componentCyclesModule.get(nextLogicalModule.getPhysicalElement()));
                    if (nextDuplicateCycle != null)
                    {
                        nextCreatedCycle.setDuplicateOf(nextDuplicateCycle);
                    }

                    // Recorded for internalRun whether or not the group is a duplicate.
                    m_moduleCycleToNodeAdapters.put(nextCreatedCycle, nextCycleGroupNodeAdapters);
                    // Every module group's dependency set, duplicate or not, goes into the set the
                    // system pass checks against.
                    m_moduleCyclesParserDependencies.add(nextCyclicParserDependencies);

                    List<AnalyzerCycleGroup> nextCycles = logicalModuleToCycles.get(nextLogicalModule);
                    if (nextCycles == null)
                    {
                        nextCycles = new ArrayList<>();
                        logicalModuleToCycles.put(nextLogicalModule, nextCycles);
                    }
                    nextCycles.add(nextCreatedCycle);
                }
                endpointCollector.reset();
            }

            // Names are "module index.group index", with module indices counting only modules that
            // have groups; if the first two logical modules have none and the third has three
            // groups, those are named 1.1, 1.2 and 1.3.
            int baseIndex = 1;
            for (Entry<ModuleBasedLogicalNamespaceRoot, List<AnalyzerCycleGroup>> nextEntry : logicalModuleToCycles.entrySet())
            {
                // Group numbering within a module follows ResolutionNameComparator order, not
                // detection order.
                Collections.sort(nextEntry.getValue(), ResolutionNameComparator.INSTANCE);
                int index = 1;
                for (AnalyzerCycleGroup nextCycle : nextEntry.getValue())
                {
                    // finish gets the name before the group is parented and added to the result.
                    nextCycle.finish(Integer.toString(baseIndex) + "." + Integer.toString(index));
                    nextCycle.setParent(result);
                    result.addChild(nextCycle);

                    index++;
                }
                baseIndex++;
            }

        }

        /**
         * Finds cycle groups over all logical top-level elements of the system, drops those equal
         * to a module group, marks duplicates of system component cycle groups, numbers the rest
         * and adds them to the result. Must run after calculateModuleCycles has filled the module
         * dependency sets.
         */
        private void calculateSystemCycles(SoftwareSystem softwareSystem, AnalyzerResult componentSystemCyclesResult,
                AnalyzerResult result, IWorkerContext workerContext)
        {
            assert softwareSystem != null : "Parameter 'softwareSystem' of method 'calculateSystemCycles' must not be null";
            assert componentSystemCyclesResult != null : "Parameter 'componentSystemCyclesResult' of method 'calculateSystemCycles' must not be null";
            assert result != null : "Parameter 'result' of method 'calculateSystemCycles' must not be null";
            assert workerContext != null : "Parameter 'workerContext' of method 'calculateSystemCycles' must not be null";

            // Same reduction as in the module pass, but with no per-module split, since each
            // component group's scope here is the SoftwareSystem; this loop does not check for
            // cancellation.
            Map<AnalyzerCycleGroup, Set<ParserDependency>> componentCyclesSystem = new THashMap<>();
            for (ComponentCycleGroup nextComponentCycleGroup : componentSystemCyclesResult.getChildren(ComponentCycleGroup.class))
            {
                final NamedElement nextScope = nextComponentCycleGroup.getScope();
                assert nextScope != null && nextScope instanceof SoftwareSystem : "Unexpected class in method 'calculateSystemCycles': "
                        + nextScope;
                final ParserDependencyNodeAdapterSet nextNodeAdapterSet = new ParserDependencyNodeAdapterSet(
                        new SubWorkerContext(workerContext), nextComponentCycleGroup.getCyclicNamedElements(),
                        new DependencyEndpointCollector(), // Not needed
                        CyclesAnalyzerAdapter.PE, CyclesAnalyzerAdapter.PD);

                componentCyclesSystem.put(nextComponentCycleGroup, getDependencies(nextNodeAdapterSet.getNodes()));
            }

            // A fresh collector receives every internal top-level logical element of the system
            // before the one call to computeCycles.
            LogicalProgrammingElementDependencyEndpointCollector endpointCollector = new LogicalProgrammingElementDependencyEndpointCollector();
            final List<LogicalProgrammingElement> logicalProgrammingElements = new ArrayList<>();
            final InternalTopLevelLogicalElementCollector systemCollector = new InternalTopLevelLogicalElementCollector(
                    logicalProgrammingElements, workerContext);
            softwareSystem.getUniqueExistingChild(LogicalSystemNamespaces.class).accept(systemCollector);
            endpointCollector.addLogicalProgrammingElements(logicalProgrammingElements);

            List<AnalyzerCycleGroup> systemCycles = new ArrayList<>();
            for (Entry<Integer, Set<ParserDependencyNodeAdapter>> nextEntry : computeCycles(logicalProgrammingElements, endpointCollector,
                    workerContext).entrySet())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                final Set<ParserDependencyNodeAdapter> nextNodeAdapters = nextEntry.getValue();
                final Set<ParserDependency> nextParserDependencies = getDependencies(nextNodeAdapters);
                // A system group whose dependency set equals a module group's set is not created,
                // so a cycle found inside one module is not reported again at system level; only
                // cross-module cycles remain.
                if (m_moduleCyclesParserDependencies.contains(nextParserDependencies))
                {
                    continue;
                }
                // Critical when its node count reaches the system threshold, compared the same way
                // as for modules.
                LogicalToplevelElementCycleGroup nextCreatedCycle = new LogicalToplevelElementCycleGroup(null, softwareSystem,
                        m_criticalSizeSystem <= nextNodeAdapters.size());
                nextNodeAdapters.forEach(na -> nextCreatedCycle.addCyclicElement(na.getUnderlyingObject()));

                // Only system-scope component groups are candidates for the duplicate match.
                final AnalyzerCycleGroup nextDuplicateCycle = isDuplicateOf(nextParserDependencies, componentCyclesSystem);
                if (nextDuplicateCycle != null)
                {
                    nextCreatedCycle.setDuplicateOf(nextDuplicateCycle);
                }

                m_systemCycleToNodeAdapters.put(nextCreatedCycle, nextNodeAdapters);
                systemCycles.add(nextCreatedCycle);
            }

            // Numbered 1, 2, 3 in ResolutionNameComparator order; unlike module groups, names have
            // no module prefix.
            Collections.sort(systemCycles, ResolutionNameComparator.INSTANCE);
            int index = 1;
            for (AnalyzerCycleGroup nextCycle : systemCycles)
            {
                nextCycle.finish(Integer.toString(index));
                nextCycle.setParent(result);
                result.addChild(nextCycle);

                index++;
            }
        }

        /**
         * Runs the five progress subtasks in order: module detection, system detection, module
         * group processing, system group processing, then metrics with source file collection. The
         * processing steps read the maps filled by detection, and duplicate groups copy figures
         * from component cycle groups in the required results.
         */
        @Override
        protected void internalRun()
        {
            LOGGER.debug("Analyze logical toplevel element cycles");

            final SoftwareSystem softwareSystem = getSoftwareSystem();
            final AnalyzerResult result = getResult();
            final IWorkerContext workerContext = getWorkerContext();
            final CycleMetricsComputer computer = new CycleMetricsComputer(softwareSystem.getCurrentModel(), workerContext);
            // Groups whose source files are collected at the end; module groups all go in, system
            // groups only when not duplicates.
            final Map<AnalyzerCycleGroup, Set<ParserDependencyNodeAdapter>> cycleToNodeAdapter = new THashMap<>();
            // Filled with an empty list per logical module by calculateModuleCycles, then given
            // each module group by the processing loop; drives module-level metrics.
            final Map<ModuleBasedLogicalNamespaceRoot, List<AnalyzerCycleGroup>> moduleScopeToCycles = new THashMap<>();
            // Every module and system group, duplicates included, for the system-level metrics.
            final List<AnalyzerCycleGroup> allCycleGroups = new ArrayList<>();

            // Five subtasks weighted 15, 15, 30, 30 and 10 in the order of the beginSubTask calls
            // below.
            workerContext.setNumberOfSteps(5, new int[]
            { 15, 15, 30, 30, 10 });

            workerContext.beginSubTask("Detect module cycles");
            // Module detection goes first because system detection reads the module dependency
            // sets it fills.
            calculateModuleCycles(softwareSystem, getRequiredResults().get(0), moduleScopeToCycles, result, workerContext);
            workerContext.endSubTask();

            workerContext.beginSubTask("Detect system cycles");
            calculateSystemCycles(softwareSystem, getRequiredResults().get(1), result, workerContext);
            workerContext.endSubTask();

            workerContext.beginSubTask("Process module cycles");
            for (Entry<AnalyzerCycleGroup, Set<ParserDependencyNodeAdapter>> nextEntry : m_moduleCycleToNodeAdapters.entrySet())
            {
                final AnalyzerCycleGroup nextCycle = nextEntry.getKey();
                final AnalyzerCycleGroup nextIsDuplicateOfCycle = nextCycle.getDuplicateOf();
                final Set<ParserDependencyNodeAdapter> nextNodeAdapters = nextEntry.getValue();
                // Added even for duplicates; computeSourceFileInfo skips duplicate groups, so this
                // has no effect on their data.
                cycleToNodeAdapter.put(nextCycle, nextNodeAdapters);

                final NamedElement nextScope = nextCycle.getScope();
                assert nextScope != null && nextScope instanceof ModuleBasedLogicalNamespaceRoot : "Unexpected class in method 'internalRun': "
                        + nextScope;
                // The list exists because calculateModuleCycles put one for every logical module;
                // a cycle's scope is always the module it was found in.
                final List<AnalyzerCycleGroup> nextCycles = moduleScopeToCycles.get(nextScope);
                assert nextCycles != null : "Parameter 'nextCycles' of method 'internalRun' must not be null";
                nextCycles.add(nextCycle);
                allCycleGroups.add(nextCycle);

                // A non-duplicate gets breakup metrics from its own nodes and a new issue;
                // duplicates get no issue of their own.
                if (nextIsDuplicateOfCycle == null)
                {
                    BreakupMetricsAnalyzer.analyze(nextCycle, nextNodeAdapters, workerContext);

                    // Critical groups raise an error-severity issue and the others a warning.
                    final CycleGroupIssue nextIssue = new CycleGroupIssue(nextCycle, nextCycle.createIssueDescription(),
                            LogicalToplevelElementCyclesAnalyzerAdapter.ID, nextCycle.getCycleGroupIssueId(),
                            nextCycle.isCritical() ? Severity.ERROR : Severity.WARNING);

                    nextCycle.addIssue(nextIssue);
                }
                else
                {
                    // A duplicate takes dependency counts, removal counts and structural debt
                    // index from the component group it matches, plus that group's involved source
                    // file figures, so its metrics match the component group's.
                    nextCycle.setDependenciesInfo(nextIsDuplicateOfCycle.getParserDependencies(),
                            nextIsDuplicateOfCycle.getParserDependenciesToRemove(),
                            nextIsDuplicateOfCycle.getComponentDependenciesToRemove(), nextIsDuplicateOfCycle.getStructuralDebtIndex());
                    nextCycle.setInvolvedSourceFileInfo(nextIsDuplicateOfCycle.getNumberOfInvolvedSourceFiles(),
                            nextIsDuplicateOfCycle.getLinesOfCodeOfInvolvedSourceFiles());
                }
            }
            workerContext.endSubTask();

            workerContext.beginSubTask("Process system cycles");
            for (Entry<AnalyzerCycleGroup, Set<ParserDependencyNodeAdapter>> nextEntry : m_systemCycleToNodeAdapters.entrySet())
            {
                final AnalyzerCycleGroup nextCycle = nextEntry.getKey();
                final AnalyzerCycleGroup nextIsDuplicateOfCycle = nextCycle.getDuplicateOf();
                // Same split as for module groups; only non-duplicates are added to the source
                // file map.
                if (nextIsDuplicateOfCycle == null)
                {
                    final Set<ParserDependencyNodeAdapter> nextNodeAdapters = nextEntry.getValue();
                    BreakupMetricsAnalyzer.analyze(nextCycle, nextNodeAdapters, workerContext);
                    final CycleGroupIssue nextIssue = new CycleGroupIssue(nextCycle, nextCycle.createIssueDescription(),
                            LogicalToplevelElementCyclesAnalyzerAdapter.ID, nextCycle.getCycleGroupIssueId(),
                            nextCycle.isCritical() ? Severity.ERROR : Severity.WARNING);

                    nextCycle.addIssue(nextIssue);
                    cycleToNodeAdapter.put(nextCycle, nextNodeAdapters);
                }
                else
                {
                    nextCycle.setDependenciesInfo(nextIsDuplicateOfCycle.getParserDependencies(),
                            nextIsDuplicateOfCycle.getParserDependenciesToRemove(),
                            nextIsDuplicateOfCycle.getComponentDependenciesToRemove(), nextIsDuplicateOfCycle.getStructuralDebtIndex());
                    nextCycle.setInvolvedSourceFileInfo(nextIsDuplicateOfCycle.getNumberOfInvolvedSourceFiles(),
                            nextIsDuplicateOfCycle.getLinesOfCodeOfInvolvedSourceFiles());
                }
                // Duplicates still count toward the system-level metrics.
                allCycleGroups.add(nextCycle);
            }
            workerContext.endSubTask();

            workerContext.beginSubTask("Process additional cycle metrics");
            // Computes module metrics for each logical module, with the empty list for a module
            // without cycles, storing values against the module's physical Module.
            for (Entry<ModuleBasedLogicalNamespaceRoot, List<AnalyzerCycleGroup>> nextEntry : moduleScopeToCycles.entrySet())
            {
                final Module nextModule = nextEntry.getKey().getPhysicalElement();
                computer.compute(new CycleMetricsComputer.IAdapter()
                {
                    @Override
                    public List<AnalyzerCycleGroup> getCycleGroups()
                    {
                        return nextEntry.getValue();
                    }

                    @Override
                    public int getNumberOfElements()
                    {
                        // The element count is read from an existing metric for the physical
                        // Module; a missing value is treated as 0.
                        final Number noElements = m_metricAccessor.getMetricValue(softwareSystem, nextModule,
                                CoreMetricId.CORE_LOGICAL_TOPLEVEL_ELEMENTS);
                        return noElements != null ? noElements.intValue() : 0;
                    }

                    @Override
                    public void storeMetricValue(Number value, IMetricDescriptor descriptor)
                    {
                        // Values go through the adapter itself as metric store, under this job's
                        // result, with the Module as the element.
                        m_metricStore.storeMetricValue(result, nextModule, value, descriptor);
                    }

                    @Override
                    public IMetricDescriptor getNumberOfCyclicElementsMetric()
                    {
                        return m_cyclicsModule;
                    }

                    @Override
                    public IMetricDescriptor getNumberOfIgnoredCyclicElementsMetric()
                    {
                        return m_ignoredCyclicsModule;
                    }

                    @Override
                    public IMetricDescriptor getNumberOfCycleGroupsMetric()
                    {
                        return m_cyclesModule;
                    }

                    @Override
                    public IMetricDescriptor getNumberOfCriticalCycleGroupsMetric()
                    {
                        return m_criticalCyclesModule;
                    }

                    @Override
                    public IMetricDescriptor getBiggestCycleGroupMetric()
                    {
                        return m_biggestCycleModule;
                    }

                    @Override
                    public IMetricDescriptor getReferencesToCutMetric()
                    {
                        return m_referencesToCutModule;
                    }

                    @Override
                    public IMetricDescriptor getComponentDependenciesToCutMetric()
                    {
                        return m_dependenciesToCutModule;
                    }

                    @Override
                    public IMetricDescriptor getStructuralDebtIndexMetric()
                    {
                        return m_sdiModule;
                    }

                    @Override
                    public IMetricDescriptor getCyclicityMetric()
                    {
                        return m_cyclicityModule;
                    }

                    @Override
                    public IMetricDescriptor getRelativeCyclicityMetric()
                    {
                        return m_relativeCyclicityModule;
                    }

                });
            }

            // System metrics are computed from every module and system group together, stored
            // against the SoftwareSystem with the system descriptors.
            computer.compute(new CycleMetricsComputer.IAdapter()
            {
                @Override
                public List<AnalyzerCycleGroup> getCycleGroups()
                {
                    return allCycleGroups;
                }

                @Override
                public int getNumberOfElements()
                {
                    // Same fallback as for modules: no stored top-level element count for the
                    // system gives 0.
                    final Number noElements = m_metricAccessor.getMetricValue(softwareSystem, softwareSystem,
                            CoreMetricId.CORE_LOGICAL_TOPLEVEL_ELEMENTS);
                    return noElements != null ? noElements.intValue() : 0;
                }

                @Override
                public void storeMetricValue(Number value, IMetricDescriptor descriptor)
                {
                    m_metricStore.storeMetricValue(result, softwareSystem, value, descriptor);
                }

                @Override
                public IMetricDescriptor getNumberOfCyclicElementsMetric()
                {
                    return m_cyclicsSystem;
                }

                @Override
                public IMetricDescriptor getNumberOfIgnoredCyclicElementsMetric()
                {
                    return m_ignoredCyclicsSystem;
                }

                @Override
                public IMetricDescriptor getNumberOfCycleGroupsMetric()
                {
                    return m_cyclesSystem;
                }

                @Override
                public IMetricDescriptor getNumberOfCriticalCycleGroupsMetric()
                {
                    return m_criticalCyclesSystem;
                }

                @Override
                public IMetricDescriptor getBiggestCycleGroupMetric()
                {
                    return m_biggestCycleSystem;
                }

                @Override
                public IMetricDescriptor getReferencesToCutMetric()
                {
                    return m_referencesToCutSystem;
                }

                @Override
                public IMetricDescriptor getComponentDependenciesToCutMetric()
                {
                    return m_dependenciesToCutSystem;
                }

                @Override
                public IMetricDescriptor getStructuralDebtIndexMetric()
                {
                    return m_sdiSystem;
                }

                @Override
                public IMetricDescriptor getCyclicityMetric()
                {
                    return m_cyclicitySystem;
                }

                @Override
                public IMetricDescriptor getRelativeCyclicityMetric()
                {
                    return m_relativeCyclicitySystem;
                }

            });

            // Runs inside the last subtask, after every issue exists, since source file info is
            // keyed by each group's issue.
            computeSourceFileInfo(cycleToNodeAdapter, result, workerContext);

            workerContext.endSubTask();

            LOGGER.debug("Analyze logical toplevel element cycles - done");
        }
    }

    /**
     * Runs only when the configuration is active and the system's language has a logical model;
     * both must hold.
     */
    @Override
    protected boolean canRun()
    {
        LogicalToplevelElementCyclesAnalyzerConfiguration configuration = getAnalyzer()
                .getConfiguration(LogicalToplevelElementCyclesAnalyzerConfiguration.class);
        assert configuration != null : "'configuration' of method 'runJobs' must not be null";

        if (configuration.isActive() && getSoftwareSystem().getLanguage().hasLogicalModel())
        {
            return true;
        }

        return false;
    }

    /**
     * Builds the job with both component cycle results, the critical sizes from configuration,
     * this adapter as metric store and the installation's metric accessor, then starts it.
     */
    @Override
    protected void runJobs(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null";

        LogicalToplevelElementCyclesAnalyzerConfiguration configuration = getAnalyzer()
                .getConfiguration(LogicalToplevelElementCyclesAnalyzerConfiguration.class);
        assert configuration != null : "'configuration' of method 'runJobs' must not be null";

        // A job is created and started only when the configuration is active.
        if (configuration.isActive())
        {
            final int criticalSizeModule = configuration.getCriticalSizeModule();
            final int criticalSizeSystem = configuration.getCriticalCycleSizeSystem();
            // Both component cycle results are fetched from the controller and assumed present.
            final AnalyzerResult requiredResultModule = getController().getResultFor(CoreAnalyzerId.COMPONENT_CYCLES_MODULE);
            assert requiredResultModule != null : "'requiredResultModule' of method 'runJobs' must not be null";
            final AnalyzerResult requiredResultSystem = getController().getResultFor(CoreAnalyzerId.COMPONENT_CYCLES_SYSTEM);
            assert requiredResultSystem != null : "'requiredResultSystem' of method 'runJobs' must not be null";
            final IMetricAccessor accessor = getController().getInstallation().getExtension(IMetricAccessor.class);
            // The module result goes first and the system result second in the list, matching the
            // positions internalRun reads.
            final LogicalToplevelElementCyclesJob job = new LogicalToplevelElementCyclesJob(getGroup(), result, getController(),
                    Arrays.asList(requiredResultModule, requiredResultSystem), this, accessor, criticalSizeModule, criticalSizeSystem);
            job.start();
        }
    }
}
