/*
 * Finds dependency cycles among a set of elements, turns them into cycle groups under an
 * AnalyzerResult, and records per-element metrics and cycle-group issues.
 * CycleAnalysisTask.internalRun2 drives the work in order. A subclass supplies the elements, which
 * become a node adapter set. Rank is computed if a rank metric was set, and a CycleAnalyzerAdapter
 * assigns cyclic nodes to group ids. detectCycles then builds the groups and the metric value
 * lists, a breakup calculation runs per group, and groups confined to one module are optionally
 * hidden. The remaining groups get issues and index labels. ModuleCycleAnalysisTask repeats this
 * pipeline once per accepted module. The metric setters only take effect if called before the task
 * runs.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.foundation.common.graph.INodeRankAdapter;
import com.landavex.sonargraph.core.foundation.common.graph.NodeRank;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CycleAnalyzerAdapter;
import com.landavex.sonargraph.core.model.analysis.CycleAnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.analysis.HiddenCycleGroupsContainer;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ResolutionNameComparator;
import com.landavex.sonargraph.core.model.metrics.ValueList;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.NodeAdapter;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependencyEdgeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.Skip;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractCycleAnalyzer extends AnalyzerAdapter
{
    protected AbstractCycleAnalyzer(final IAnalyzerController controller, final IConfigurableAnalyzerId analyzerId)
    {
        super(controller, analyzerId);
    }

    /**
     * The critical cycle group size is read from this configuration once, when each
     * CycleAnalysisTask is constructed.
     */
    protected CycleAnalyzerConfiguration applyThresholds()
    {
        return getAnalyzer().getConfiguration(CycleAnalyzerConfiguration.class);
    }

    /**
     * The base pipeline runs once per module; currentModule and moduleIndex are the state it
     * shares with getScope and getBaseIndex, so value lists are scoped to the module and labels
     * are prefixed with its index.
     */
    protected abstract class ModuleCycleAnalysisTask extends CycleAnalysisTask
    {
        /**
         * Incremented only for accepted modules, so labels number accepted modules consecutively:
         * the first group of the second accepted module is labelled "2.1".
         */
        private int moduleIndex = 1;
        private Module currentModule;
        private final Workspace workspace;

        protected ModuleCycleAnalysisTask(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller, Workspace workspace)
        {
            super(group, result, controller);
            this.workspace = workspace;
        }

        @Override
        protected final Integer getBaseIndex()
        {
            return moduleIndex;
        }

        @Override
        protected final NamedElement getScope()
        {
            return currentModule;
        }

        /**
         * The default accepts every module; subclasses override this to skip some, which then cost
         * a single progress step.
         */
        protected boolean acceptsModule(Module module)
        {
            assert module != null : "Parameter 'module' of method 'acceptsModule' must not be null";
            return true;
        }

        @Override
        public final void internalRun2()
        {
            List<Module> modules = workspace.getChildren(Module.class);
            if (!modules.isEmpty())
            {
                // One progress step per module; with no modules the task returns without touching
                // progress at all.
                getWorkerContext().setNumberOfSteps(modules.size());
            }
            else
            {
                return;
            }
            for (Module module : workspace.getChildren(Module.class))
            {
                if (acceptsModule(module))
                {
                    currentModule = module;
                    getWorkerContext().beginSubTask(module.getName());
                    // Runs the full base pipeline with currentModule already set, so every result
                    // of this pass is scoped to that module.
                    ModuleCycleAnalysisTask.super.internalRun2();
                    getWorkerContext().endSubTask();
                    ++moduleIndex;
                }
                else
                {
                    // A rejected module still consumes its step so that the progress total set
                    // above is reached.
                    getWorkerContext().endStep();
                }
            }
        }
    }

    protected abstract class CycleAnalysisTask extends AbstractAnalyzerJob
    {
        private IMetricDescriptor incomingMetric;
        private IMetricDescriptor outgoingMetric;
        private IMetricDescriptor instabilityMetric;
        private IMetricDescriptor rankMetric;

        private ValueList rankValues;
        private ValueList incomingValues;
        private ValueList outgoingValues;
        private ValueList instabilityValues;

        /**
         * Fixed at construction; groups at or above this size are created as critical.
         */
        private final int criticalCycleGroupSize;

        protected CycleAnalysisTask(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
        {
            super(group, result, controller);
            this.criticalCycleGroupSize = applyThresholds().getCriticalCycleGroupSize();
        }

        /**
         * @return null if the location won't be prefixed
         */
        protected Integer getBaseIndex()
        {
            return null;
        }

        /**
         * With base index 3 and index 2 the label is "3.2"; with a null base index it is just "2".
         */
        private String createIndexLabel(int index)
        {
            Integer baseIndex = getBaseIndex();
            return (baseIndex != null ? baseIndex + "." : "") + index;
        }

        protected final void setRankMetric(IMetricDescriptor rankMetric)
        {
            this.rankMetric = rankMetric;
        }

        protected final void setIncomingMetric(IMetricDescriptor numberOfIncomingDependenciesMetric)
        {
            this.incomingMetric = numberOfIncomingDependenciesMetric;
        }

        protected final void setOutgoingMetric(IMetricDescriptor numberOfOutgoingDependenciesMetric)
        {
            this.outgoingMetric = numberOfOutgoingDependenciesMetric;
        }

        protected final void setInstabilityMetric(IMetricDescriptor instabilityMetric)
        {
            this.instabilityMetric = instabilityMetric;
        }

        /**
         * @return the elements to analyze, may be empty but never null
         */
        protected abstract Collection<? extends NamedElement> awaitRequiredResultAndRun();

        protected boolean isCriticalCycleGroupSize(int cycleGroupSize)
        {
            // The comparison is inclusive: with a threshold of 5, a group of 5 elements is
            // critical and a group of 4 is not.
            if (cycleGroupSize >= this.criticalCycleGroupSize)
            {
                return true;
            }
            return false;
        }

        protected abstract AnalyzerCycleGroup createCycleGroup(boolean critical);

        protected NamedElement getScope()
        {
            return getSoftwareSystem();
        }

        /**
         * External elements get no values at all. Each value list is created lazily on the first
         * non-external element and only if its metric was set; incoming and outgoing lists use
         * getScope, while the instability list is unscoped.
         */
        private void updateElementMetrics(NamedElement e, int incoming, int outgoing)
        {
            if (e.isExternal())
            {
                return;
            }

            if (incomingValues == null && incomingMetric != null)
            {
                incomingValues = createValueList(getResult(), incomingMetric, getScope());
            }

            if (incomingValues != null)
            {
                incomingValues.addValue(e, incoming);
            }

            if (outgoingValues == null && outgoingMetric != null)
            {
                outgoingValues = createValueList(getResult(), outgoingMetric, getScope());
            }

            if (outgoingValues != null)
            {
                outgoingValues.addValue(e, outgoing);
            }

            if (instabilityMetric != null)
            {
                if (instabilityValues == null)
                {
                    instabilityValues = createValueList(getResult(), instabilityMetric, null);
                }
                // Instability is outgoing/(incoming+outgoing), e.g. 3 incoming and 1 outgoing give
                // 0.25; an element with no edges gets 1.
                final float instability = ((incoming + outgoing) > 0) ? (float) outgoing / (float) (incoming + outgoing) : 1f;
                instabilityValues.addValue(e, instability);
                // Abstractness and distance are therefore only computed when an instability metric
                // is set.
                calculateElementMetrics(e, instability);
            }
        }

        /**
         * Nodes are linked by parser dependencies, skipping excluded elements, issue-ignoring
         * dependencies and member lookup dependencies.
         */
        protected NodeAdapterSet<ParserDependencyNodeAdapter> createNodeAdapterSet(Collection<? extends NamedElement> elements)
        {
            //@formatter:off
            return new NodeAdapterSet<>(
                            getWorkerContext(),
                            elements,
                            new DependencyEndpointCollector(),
                            EndpointType.PARSER_DEPENDENCY,
                            EnumSet.of(Skip.EXCLUDED, Skip.IGNORING_ISSUES, Skip.MEMBER_LOOKUP_DEPENDENCIES)
                            );
          //@formatter:on
        }

        protected abstract boolean shouldHideCycleGroups();

        protected void onDistanceCalculated(NamedElement element, float value)
        {
            //Do nothing
        }

        protected void onAbstractnessCalculated(NamedElement element, float value)
        {
            //Do nothing
        }

        protected abstract List<IType> getTypes(NamedElement elem);

        /**
         * Counts the types returned by getTypes to derive abstractness, then distance from it and
         * the given instability, reporting each through the overridable hooks. Example: 1 abstract
         * type out of 4 gives abstractness 0.25, and with instability 0.25 the distance is 0.25 +
         * 0.25 - 1 = -0.5.
         */
        protected final void calculateElementMetrics(NamedElement namedElement, float instability)
        {
            assert namedElement != null : "Parameter 'namedElement' of method 'calculateElementMetrics' must not be null";

            if (namedElement.isExternal() || namedElement.isExcluded())
            {
                return;
            }

            int abstractTypes = 0;
            int totalTypes = 0;

            for (IType type : getTypes(namedElement))
            {
                ++totalTypes;
                if (type.isAbstract())
                {
                    ++abstractTypes;
                }
            }

            // Elements without types produce neither abstractness nor distance, avoiding a
            // division by zero.
            if (totalTypes > 0)
            {
                float abstractness = (float) abstractTypes / (float) totalTypes;
                onAbstractnessCalculated(namedElement, abstractness);

                //d' = abstractness + instability - 1
                final float distance = abstractness + instability - 1;
                onDistanceCalculated(namedElement, distance);
            }
            else
            {
                return;
            }
        }

        /**
         * Checks every ordered pair of distinct cyclic elements for a direct edge and inspects
         * each parser dependency on it. The module of the first source seen becomes the reference,
         * and the method returns true as soon as any source or target lies in another module. It
         * returns false when all dependencies stay in one module or no edges are found.
         */
        private boolean inDifferentModules(NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet, AnalyzerCycleGroup cycleGroup)
        {
            assert nodeAdapterSet != null : "Parameter 'nodeAdapterSet' of method 'inDifferentModules' must not be null";
            assert cycleGroup != null : "Parameter 'cycleGroup' of method 'accept' must not be null";

            Module currentModule = null;
            for (NamedElement nextCyclicFrom : cycleGroup.getCyclicNamedElements())
            {
                final ParserDependencyNodeAdapter nextNodeAdapterFrom = nodeAdapterSet.getNodeAdapterFor(nextCyclicFrom);
                assert nextNodeAdapterFrom != null : "'nextNodeAdapterFrom' of method 'inDifferentModules' must not be null";

                for (NamedElement nextCyclicTo : cycleGroup.getCyclicNamedElements())
                {
                    if (nextCyclicFrom == nextCyclicTo)
                    {
                        continue;
                    }

                    final ParserDependencyNodeAdapter nextNodeAdapterTo = nodeAdapterSet.getNodeAdapterFor(nextCyclicTo);
                    assert nextNodeAdapterTo != null : "'nextNodeAdapterTo' of method 'inDifferentModules' must not be null";

                    final ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> foundEdge = nextNodeAdapterFrom.getOutgoingEdge(nextNodeAdapterTo);
                    if (foundEdge != null)
                    {
                        for (ParserDependency next : foundEdge.getDependencies())
                        {
                            final Module nextFromModule = next.getFrom().getParent(Module.class);
                            assert nextFromModule != null : "'nextFromModule' of method 'inDifferentModules' must not be null";

                            if (currentModule == null)
                            {
                                currentModule = nextFromModule;
                            }
                            else if (currentModule != nextFromModule)
                            {
                                return true;
                            }

                            final Module nextToModule = next.getTo().getParent(Module.class);
                            assert nextToModule != null : "'nextToModule' of method 'inDifferentModules' must not be null";
                            assert currentModule != null : "'currentModule' of method 'inDifferentModules' must not be null";
                            if (currentModule != nextToModule)
                            {
                                return true;
                            }
                        }
                    }
                }
            }

            return false;
        }

        /**
         * Pairs each cycle group with the node set stored under the same group id, iterating the
         * keys of groupToCycleGroup. The caller relies on this for its weights array and its
         * breakup loop seeing groups in the same order.
         */
        private Map<AnalyzerCycleGroup, Set<? extends NodeAdapter>> mapCycleGroupsToNodes(Map<Integer, AnalyzerCycleGroup> groupToCycleGroup,
                Map<Integer, Set<? extends NodeAdapter>> cycleGroupMap)
        {
            final Map<AnalyzerCycleGroup, Set<? extends NodeAdapter>> cycleGroupToNodes = new LinkedHashMap<>();
            for (Number num : groupToCycleGroup.keySet())
            {
                if (getWorkerContext().hasBeenCanceled())
                {
                    // On cancellation the caller receives an empty map, so its breakup loop does
                    // nothing.
                    return Collections.emptyMap();
                }

                final Set<? extends NodeAdapter> nodes = cycleGroupMap.get(num);
                final AnalyzerCycleGroup group = groupToCycleGroup.get(num);
                cycleGroupToNodes.put(group, nodes);
            }

            return cycleGroupToNodes;
        }

        /**
         * Fills both output maps: first cyclic nodes are bucketed by group id, one work item each;
         * then one AnalyzerCycleGroup per bucket is created and attached to the result; finally
         * metrics are recorded for every node in the set. Cancellation during the first loop
         * leaves both maps partially filled.
         */
        private void detectCycles(NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet, CycleAnalyzerAdapter cycleAnalyzerAdapter,
                Map<Integer, AnalyzerCycleGroup> groupToCycleGroup, Map<Integer, Set<? extends NodeAdapter>> cycleGroupMap)
        {
            assert nodeAdapterSet != null : "Parameter 'nodeAdapterSet' of method 'detectCycles' must not be null";
            assert cycleAnalyzerAdapter != null : "Parameter 'cycleAnalyzerAdapter' of method 'detectCycles' must not be null";
            assert cycleGroupMap != null : "Parameter 'cycleGroupMap' of method 'detectCycles' must not be null";
            assert groupToCycleGroup != null : "Parameter 'groupToCycleGroup' of method 'detectCycles' must not be null";

            final Collection<? extends NodeAdapter> cyclicNodes = cycleAnalyzerAdapter.getCyclicNodes();
            final int numberOfCyclicNodes = cyclicNodes.size();

            getWorkerContext().beginBlockOfWork(numberOfCyclicNodes);

            for (NodeAdapter nextCyclic : cyclicNodes)
            {
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }

                final Integer group = cycleAnalyzerAdapter.getGroup(nextCyclic);
                // The cast is needed because the map's value type is a wildcard; every set stored
                // here is created below as a HashSet of NodeAdapter.
                Set<NodeAdapter> groupSet = (Set<NodeAdapter>) cycleGroupMap.get(group);
                if (groupSet == null)
                {
                    groupSet = new HashSet<>();
                    cycleGroupMap.put(group, groupSet);
                }
                groupSet.add(nextCyclic);
                getWorkerContext().workItemCompleted();
            }

            List<AnalyzerCycleGroup> cycleGroups = new ArrayList<>();
            for (Map.Entry<Integer, Set<? extends NodeAdapter>> entry : cycleGroupMap.entrySet())
            {
                final Set<? extends NodeAdapter> groupSet = entry.getValue();
                // Criticality depends only on the number of nodes in the bucket.
                boolean isCritical = isCriticalCycleGroupSize(groupSet.size());
                AnalyzerCycleGroup cycleGroup = createCycleGroup(isCritical);
                groupToCycleGroup.put(entry.getKey(), cycleGroup);
                cycleGroups.add(cycleGroup);
                groupSet.forEach(e -> cycleGroup.addCyclicElement(e.getUnderlyingObject()));
            }

            // Sorting before attaching makes the result's children appear in name order rather
            // than hash order of group ids.
            Collections.sort(cycleGroups, ResolutionNameComparator.INSTANCE);

            final AnalyzerResult result = getResult();
            for (AnalyzerCycleGroup next : cycleGroups)
            {
                next.setParent(result);
                result.addChild(next);
            }

            // Covers all nodes, not only cyclic ones, so every non-external element gets incoming,
            // outgoing and instability values.
            for (final ParserDependencyNodeAdapter na : nodeAdapterSet)
            {
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }
                updateElementMetrics(na.getUnderlyingObject(), na.getNumberOfIncomingEdges(), na.getNumberOfOutgoingEdges());
            }
        }

        /**
         * Custom result processing in subclasses
         */
        protected void prepareResult(AnalyzerResult result)
        {
            //Do nothing
        }

        /**
         * Count 'subtask.end()' and 'step.end()' and provide an array
         * with the number of steps
         */
        @Override
        public void internalRun2()
        {
            // Seven weighted steps, in order: awaiting elements, node adapter set, rank, cycle
            // analysis, cycle detection, breakup calculation and finishing; each endStep or
            // endSubTask below closes one of them.
            getWorkerContext().setNumberOfSteps(7, new int[]
            { 2, 2, 20, 20, 2, 72, 2 });

            final Collection<? extends NamedElement> elements = awaitRequiredResultAndRun();

            getWorkerContext().endStep();

            // Empty input ends the run after the first step, with no groups, metrics or issues.
            if (getWorkerContext().hasBeenCanceled() || elements.isEmpty())
            {
                return;
            }

            getWorkerContext().beginSubTask("Creating node adapter set");
            final NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = createNodeAdapterSet(elements);
            getWorkerContext().endSubTask();

            if (getWorkerContext().hasBeenCanceled())
            {
                return;
            }

            getWorkerContext().beginSubTask("Computing rank");
            // Rank values are only collected when a rank metric was set; the unscoped value list
            // is created on the first setRank callback.
            if (rankMetric != null)
            {
                final NodeRank nodeRankComputer = new NodeRank();
                nodeRankComputer.compute(new INodeRankAdapter()
                {

                    @Override
                    public Collection<? extends INode<?>> getNodes()
                    {
                        return nodeAdapterSet.getNodes();
                    }

                    @Override
                    public void setRank(INode<?> node, double rank)
                    {
                        if (rankValues == null)
                        {
                            rankValues = createValueList(getResult(), rankMetric, null);
                        }
                        NamedElement element = (NamedElement) node.getUnderlyingObject();
                        rankValues.addValue(element, rank);
                    }
                });
            }
            getWorkerContext().endSubTask();

            getWorkerContext().beginSubTask("Analyze cycles");
            final CycleAnalyzerAdapter cycleAnalyzerAdapter = new CycleAnalyzerAdapter(nodeAdapterSet);
            // Computes the cyclic nodes and their group ids that detectCycles reads.
            cycleAnalyzerAdapter.compute(getWorkerContext());
            getWorkerContext().endSubTask();

            if (getWorkerContext().hasBeenCanceled())
            {
                return;
            }

            final Map<Integer, AnalyzerCycleGroup> groupToCycleGroup = new HashMap<>();
            final Map<Integer, Set<? extends NodeAdapter>> cycleGroupMap = new HashMap<>();
            detectCycles(nodeAdapterSet, cycleAnalyzerAdapter, groupToCycleGroup, cycleGroupMap);
            getWorkerContext().endStep();
            if (getWorkerContext().hasBeenCanceled())
            {
                return;
            }

            if (!groupToCycleGroup.isEmpty())
            {
                // Each group's weight is its number of cyclic elements, so progress grows with
                // group size: groups of 3 and 9 elements get 25% and 75% of this step.
                final int[] weights = new int[groupToCycleGroup.size()];
                final Map<AnalyzerCycleGroup, Set<? extends NodeAdapter>> cycleGroupToNodes = mapCycleGroupsToNodes(groupToCycleGroup, cycleGroupMap);

                int i = 0;
                for (Map.Entry<AnalyzerCycleGroup, Set<? extends NodeAdapter>> nextEntry : cycleGroupToNodes.entrySet())
                {
                    weights[i] = nextEntry.getKey().getNumberOfCyclicElements();
                    ++i;
                }

                getWorkerContext().beginSubTask("Calculating cycle breakup metrics for cycles");
                getWorkerContext().setNumberOfSteps(groupToCycleGroup.size(), weights);

                for (Map.Entry<AnalyzerCycleGroup, Set<? extends NodeAdapter>> nextEntry : cycleGroupToNodes.entrySet())
                {
                    if (getWorkerContext().hasBeenCanceled())
                    {
                        return;
                    }
                    getWorkerContext().beginSubTask("Calculating cycle breakup for cycle");
                    // The calculator is constructed only for its effect on the cycle group; the
                    // instance is not kept.
                    new CycleBreakupCalculator(nextEntry.getKey(), nextEntry.getValue(), getWorkerContext());
                    getWorkerContext().endSubTask();
                }
                getWorkerContext().endSubTask();
            }
            else
            {
                // Without cycle groups the breakup step is closed directly so the step count still
                // matches.
                getWorkerContext().endStep();
            }

            //Hide cycle groups that do not span different modules
            if (shouldHideCycleGroups())
            {
                HiddenCycleGroupsContainer hiddenCycleGroupContainer = null;
                // Removing through the iterator also drops hidden groups from groupToCycleGroup,
                // so they receive no issue and no index label below.
                for (Iterator<Map.Entry<Integer, AnalyzerCycleGroup>> cycleGroupIterator = groupToCycleGroup.entrySet().iterator(); cycleGroupIterator
                        .hasNext();)
                {
                    if (getWorkerContext().hasBeenCanceled())
                    {
                        return;
                    }
                    final AnalyzerCycleGroup nextCycleGroup = cycleGroupIterator.next().getValue();
                    if (!inDifferentModules(nodeAdapterSet, nextCycleGroup))
                    {
                        cycleGroupIterator.remove();
                        if (hiddenCycleGroupContainer == null)
                        {
                            // The container is created and attached only once, when the first
                            // group is hidden, so a result without hidden groups has no container.
                            hiddenCycleGroupContainer = new HiddenCycleGroupsContainer(getResult());
                            getResult().addChild(hiddenCycleGroupContainer);
                        }

                        // The group is moved from the result to the container, and its parent is
                        // updated to match.
                        getResult().removeChild(nextCycleGroup);
                        nextCycleGroup.setParent(hiddenCycleGroupContainer);
                        hiddenCycleGroupContainer.addChild(nextCycleGroup);
                    }
                }
            }

            final List<AnalyzerCycleGroup> cycleGroupsToBeSortedForNameSuffixGeneration = new ArrayList<>(groupToCycleGroup.values());

            // Sort cycle groups by name to assign index suffixes
            Collections.sort(cycleGroupsToBeSortedForNameSuffixGeneration, ResolutionNameComparator.INSTANCE);
            // Indexes start at 1 and follow name order, so labels are stable regardless of group
            // id assignment.
            int index = 1;

            for (AnalyzerCycleGroup nextCycleGroup : cycleGroupsToBeSortedForNameSuffixGeneration)
            {
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }
                // Each remaining group gets exactly one issue, tagged with this analyzer's id so
                // clearCycleGroupIssues can find it later.
                CycleGroupIssue issue = new CycleGroupIssue(nextCycleGroup, nextCycleGroup.createIssueDescription(), getAnalyzerId2(),
                        nextCycleGroup.getCycleGroupIssueId());
                nextCycleGroup.addIssue(issue);
                nextCycleGroup.finish(createIndexLabel(index));
                ++index;
            }

            // Runs after all issues and labels exist, so subclasses see the finished groups.
            prepareResult(getResult());
            getWorkerContext().endStep();
        }
    }

    protected void clearCycleGroupIssues(AnalyzerResult result, VirtualModel vm)
    {
        assert result != null : "Parameter 'result' of method 'clear' must not be null";
        assert vm != null : "Parameter 'vm' of method 'clear' must not be null";
        // Only cycle group issues whose analyzer id is the same object as this analyzer's id are
        // removed; issues from other analyzers stay.
        vm.removeElementIssues(p -> p instanceof CycleGroupIssue && ((CycleGroupIssue) p).getAnalyzerId() == getAnalyzerId2());
    }

    /**
     * Final so issue cleanup always precedes the inherited clearing; the result's current model
     * must be a VirtualModel for the cast to succeed.
     */
    @Override
    protected final boolean clearResult(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'clearResult' must not be null";
        clearCycleGroupIssues(result, (VirtualModel) result.getCurrentModel());
        return super.clearResult(result);
    }
}
