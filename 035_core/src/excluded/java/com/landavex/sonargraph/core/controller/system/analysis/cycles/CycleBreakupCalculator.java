/*
 * Computes, for each cycle group, how many parser dependencies and component dependencies must be
 * removed to break its cycles, and stores those counts plus a weighted structural debt index on
 * the group. calculateAllGroupMetrics is the entry point: a single group is handled on the calling
 * thread, while several are sorted largest first, split into two batches of similar cyclic-element
 * totals and run by two BreakupWorker runnables on a thread pool. Each worker calls
 * calculateGroupMetrics per group, which tallies component dependencies per outgoing edge, gets
 * the edges to cut from FeedbackArcSetComputer and sums their weights and tallies. The shared
 * IWorkerContext is polled for cancellation throughout.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.foundation.common.graph.FeedbackArcSetComputer;
import com.landavex.sonargraph.core.foundation.common.graph.INode.IEdge;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.EdgeAdapter;
import com.landavex.sonargraph.core.model.programming.NodeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CycleBreakupCalculator
{

    private static final Logger logger = LoggerFactory.getLogger(CycleBreakupCalculator.class);

    private CycleBreakupCalculator()
    {
    }

    /**
     * Runs calculateGroupMetrics for one batch of groups; two instances run concurrently and share
     * one IWorkerContext, but each works on its own map.
     */
    static final class BreakupWorker implements Runnable
    {
        private final Map<AnalyzerCycleGroup, Set<? extends NodeAdapter>> cycleGroupToNodeAdapters;
        private final IWorkerContext workerContext;

        BreakupWorker(Map<AnalyzerCycleGroup, Set<? extends NodeAdapter>> cycleGroupToNodeAdapters, IWorkerContext workerContext)
        {
            assert cycleGroupToNodeAdapters != null && !cycleGroupToNodeAdapters.isEmpty() : "Parameter 'cycleGroupToNodeAdapters' of method 'Worker' must not be empty";
            assert workerContext != null : "Parameter 'workerContext' of method 'Worker' must not be null";
            this.cycleGroupToNodeAdapters = cycleGroupToNodeAdapters;
            this.workerContext = workerContext;
        }

        @Override
        public void run()
        {
            for (Entry<AnalyzerCycleGroup, Set<? extends NodeAdapter>> nextEntry : cycleGroupToNodeAdapters.entrySet())
            {
                // Checked before each group, so after a cancel the remaining groups of this batch
                // keep whatever metrics they had before.
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                calculateGroupMetrics(nextEntry.getKey(), nextEntry.getValue(), workerContext);
            }
        }
    }

    /**
     * Value key for a directed pair of components; equals and hashCode use both ends, so a set of
     * these counts distinct pairs, and A to B differs from B to A.
     */
    static final class ComponentDependency
    {
        private final IComponent from;
        private final IComponent to;

        private ComponentDependency(IComponent from, IComponent to)
        {
            assert from != null : "Parameter 'from' of method 'ComponentDependency' must not be null";
            assert to != null : "Parameter 'to' of method 'ComponentDependency' must not be null";
            this.from = from;
            this.to = to;
        }

        @Override
        public int hashCode()
        {
            return Objects.hash(from, to);
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (obj == null || getClass() != obj.getClass())
            {
                return false;
            }
            final ComponentDependency other = (ComponentDependency)obj;
            if (Objects.equals(from, other.from) && Objects.equals(to, other.to))
            {
                return true;
            }
            return false;
        }
    }

    /**
     * Multiplier applied to each component dependency in the structural debt index, so cutting one
     * counts as much as ten parser dependencies.
     */
    private static final int COMPONENT_DEPENDENCY_WEIGHT = 10;

    /**
     * Collects the distinct component pairs behind the given dependencies into the caller-supplied
     * set and returns how many there are. The set must be empty on entry; it is only a scratch
     * buffer, and the caller clears it afterwards.
     */
    private static int countComponentDependencies(Collection<Dependency> dependencies, Set<ComponentDependency> componentDependencies)
    {
        assert dependencies != null : "Parameter 'dependencies' of method 'getNumberOfComponentDependencies' must not be null";
        assert componentDependencies != null : "Parameter 'componentDependencies' of method 'getNumberOfComponentDependencies' must not be null";
        assert componentDependencies.isEmpty() : "Parameter 'componentDependencies' of method 'getNumberOfComponentDependencies' must be empty";

        for (Dependency nextDependency : dependencies)
        {
            assert nextDependency instanceof ParserDependency : "Unexpected class in method 'getNumberOfComponentDependencies': " + nextDependency;
            final ParserDependency parserDep = (ParserDependency)nextDependency;
            // A dependency counts only if both its source and target lie inside some component; if
            // either parent lookup yields null, the dependency is skipped.
            final IComponent from = parserDep.getFrom().getParent(IComponent.class);
            if (from != null)
            {
                final IComponent to = parserDep.getTo().getParent(IComponent.class);
                if (to != null)
                {
                    final ComponentDependency cdep = new ComponentDependency(from, to);
                    componentDependencies.add(cdep);
                }
            }
        }
        // Duplicates collapse here: three dependencies all going from component A to component B
        // give a count of 1.
        return componentDependencies.size();
    }

    /**
     * Sets three metrics on the group from the feedback arc set of its nodes. On cancellation it
     * returns early without touching the group.
     */
    static void calculateGroupMetrics(AnalyzerCycleGroup group, Set<? extends NodeAdapter> nodes, IWorkerContext workerContext)
    {
        assert group != null : "Parameter 'group' of method 'BreakupMetricsAnalyzerNew' must not be null";
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'BreakupMetricsAnalyzerNew' must not be empty";
        assert workerContext != null : "Parameter 'workerContext' of method 'BreakupMetricsAnalyzerNew' must not be null";
        final Set<ComponentDependency> componentDependencies = new THashSet<>();
        final Map<EdgeAdapter<? extends NodeAdapter>, Integer> componentDependenciesPerEdge = new THashMap<>();

        for (NodeAdapter node : nodes)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            // Builds the per-edge tally for every outgoing edge of every node, so any edge the
            // feedback arc set picks from this group should have an entry.
            for (EdgeAdapter<? extends NodeAdapter> edge : node.getOutgoingEdges())
            {
                // When the edge's source is itself a component, the edge already stands for one
                // component dependency, so it counts as exactly 1.
                if (edge.getFrom().getUnderlyingObject() instanceof IComponent)
                {
                    componentDependenciesPerEdge.put(edge, 1);
                }
                else
                {
                    componentDependenciesPerEdge.put(edge, countComponentDependencies(edge.getDependencies(), componentDependencies));
                    // Required because countComponentDependencies asserts an empty set; without
                    // the clear, pairs from earlier edges would carry over into the next count.
                    componentDependencies.clear();
                }
            }
        }

        int refCount = 0;
        int componentDependencyCount = 0;

        // The returned edges are the ones whose removal the computer selects to break the group's
        // cycles; only these contribute to the metrics below.
        final Set<IEdge> feedbackArcSet = FeedbackArcSetComputer.compute(workerContext, nodes);

        for (IEdge nextEdge : feedbackArcSet)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            // The edge weight is added as the number of parser dependencies to remove, while the
            // tally from the map gives the component dependencies.
            refCount += nextEdge.getWeight();
            componentDependencyCount += componentDependenciesPerEdge.get(nextEdge).intValue();
        }
        group.setParserDependenciesToRemove(refCount);
        group.setComponentDependenciesToRemove(componentDependencyCount);
        // For example, cut edges with total weight 7 and a component tally of 2 give 7 + 10 * 2 =
        // 27.
        group.setStructuralDebtIndex(refCount + COMPONENT_DEPENDENCY_WEIGHT * componentDependencyCount);
    }

    /**
     * Blocks until every group has been processed, or the context is canceled, or the wait is
     * interrupted.
     */
    static void calculateAllGroupMetrics(Map<AnalyzerCycleGroup, Set<? extends NodeAdapter>> cycleGroupToNodeAdapters, IWorkerContext workerContext)
    {
        assert cycleGroupToNodeAdapters != null && !cycleGroupToNodeAdapters.isEmpty() : "Parameter 'cycleGroupToNodeAdapters' of method 'calculate' must not be empty";
        assert workerContext != null : "Parameter 'workerContext' of method 'calculate' must not be null";

        // With only one group there is nothing to balance, so it runs directly on the calling
        // thread without a pool.
        if (cycleGroupToNodeAdapters.size() == 1)
        {
            for (Entry<AnalyzerCycleGroup, Set<? extends NodeAdapter>> nextEntry : cycleGroupToNodeAdapters.entrySet())
            {
                calculateGroupMetrics(nextEntry.getKey(), nextEntry.getValue(), workerContext);
            }
            return;
        }

        // Largest cycle groups first
        final TreeMap<AnalyzerCycleGroup, Set<? extends NodeAdapter>> sorted = new TreeMap<>(new Comparator()
        {
            // Orders by descending number of cyclic elements, then by descending fully qualified
            // name, so the TreeMap iterates the biggest groups first.
            public int compareCycleGroups(AnalyzerCycleGroup o1, AnalyzerCycleGroup o2)
            {
                assert o1 != null : "Parameter 'o1' of method 'compare' must not be null";
                assert o2 != null : "Parameter 'o2' of method 'compare' must not be null";
                int compare = o2.getNumberOfCyclicElements() - o1.getNumberOfCyclicElements();
                if (compare == 0)
                {
                    compare = o2.getFullyQualifiedName().compareTo(o1.getFullyQualifiedName());
                }
                return compare;
            }

            @Override
            public int compare(Object o, Object o1)
            {
                return compareCycleGroups((AnalyzerCycleGroup)o, (AnalyzerCycleGroup)o1);
            }
        });
        // Copies every entry into the sorted map, so the distribution below sees groups in size
        // order.
        sorted.putAll(cycleGroupToNodeAdapters);

        final Map<AnalyzerCycleGroup, Set<? extends NodeAdapter>> worker1 = new THashMap<>();
        final Map<AnalyzerCycleGroup, Set<? extends NodeAdapter>> worker2 = new THashMap<>();

        Map<AnalyzerCycleGroup, Set<? extends NodeAdapter>> currentWorker = worker1;

        int nodesWorker1 = 0;
        int nodesWorker2 = 0;

        // Split the groups between two workers so that both get about the same number of cyclic elements
        for (Entry<AnalyzerCycleGroup, Set<? extends NodeAdapter>> nextEntry : sorted.entrySet())
        {
            final int nextNumberOfCyclicElements = nextEntry.getKey().getNumberOfCyclicElements();

            // Adding the same amount to both sides makes this the same as comparing the two
            // running totals: the group goes to whichever batch currently holds fewer elements.
            // Example with sizes 10, 6, 5, 3: tie, 10 goes to worker1; then 6 and 5 go to worker2
            // (totals 10 and 11); then 3 goes to worker1, ending at 13 and 11.
            if (nodesWorker1 + nextNumberOfCyclicElements > nodesWorker2 + nextNumberOfCyclicElements)
            {
                worker2.put(nextEntry.getKey(), nextEntry.getValue());
                nodesWorker2 += nextNumberOfCyclicElements;
                currentWorker = worker1;
            }
            else if (nodesWorker1 + nextNumberOfCyclicElements < nodesWorker2 + nextNumberOfCyclicElements)
            {
                worker1.put(nextEntry.getKey(), nextEntry.getValue());
                nodesWorker1 += nextNumberOfCyclicElements;
                currentWorker = worker2;
            }
            else
            {
                // On a tie the group goes to the batch named by currentWorker, which then flips,
                // so equal totals alternate between the two batches.
                currentWorker.put(nextEntry.getKey(), nextEntry.getValue());

                if (currentWorker == worker1)
                {
                    nodesWorker1 += nextNumberOfCyclicElements;
                    currentWorker = worker2;
                }
                else
                {
                    nodesWorker2 += nextNumberOfCyclicElements;
                    currentWorker = worker1;
                }
            }
        }

        // Every group must have landed in exactly one batch.
        assert cycleGroupToNodeAdapters.size() == worker1.size() + worker2.size() : "Sizes do not match";

        // Both workers are submitted at once, so the two batches run in parallel, each on its own
        // thread.
        final ExecutorService executorService = Executors.newCachedThreadPool();
        executorService.execute(new BreakupWorker(worker1, workerContext));
        executorService.execute(new BreakupWorker(worker2, workerContext));

        // shutdown accepts no new tasks but lets the two submitted workers finish;
        // awaitTermination then waits for them for up to the given span.
        executorService.shutdown();
        try
        {
            executorService.awaitTermination(365L, TimeUnit.DAYS);
        }
        catch (InterruptedException e)
        {
            // An interrupt ends the wait early; it is only logged, and the workers may still be
            // running when this method returns.
            logger.error("Exception in 'awaitTermination'", e);
        }
    }
}
