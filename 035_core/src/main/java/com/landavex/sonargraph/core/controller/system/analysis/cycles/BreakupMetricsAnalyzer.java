/*
 * Computes cycle breakup metrics for each cycle group and stores them on the group. For every
 * group, analyze counts the parser dependencies between its cyclic elements and the distinct
 * component dependencies behind each such edge. It then sums edge weights and component counts
 * over the feedback arc set from FeedbackArcSetComputer. calculate handles a single group on the
 * calling thread; more groups are split into two maps balanced by cyclic element count, and each
 * map is handed to a Worker on a thread pool. The only state the two workers share is the worker
 * context, which is polled for cancellation.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.foundation.common.graph.FeedbackArcSetComputer;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.EdgeAdapter;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.NodeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static members; the private constructor prevents instances.
 */
final class BreakupMetricsAnalyzer
{
    private static final Logger LOGGER = LoggerFactory.getLogger(BreakupMetricsAnalyzer.class);

    /**
     * Weight of one component dependency against one unit of edge weight in the combined score:
     * refCount 7 with 3 component dependencies gives 7 + 10 * 3 = 37.
     */
    private final static int COMPONENT_DEPENDENCY_MULTIPLIER = 10;

    private BreakupMetricsAnalyzer()
    {
    }

    /**
     * Analyses each group of its own map, in the map's iteration order, on one pool thread;
     * calculate fills the two workers' maps with disjoint sets of groups.
     */
    final static class Worker implements Runnable
    {
        /**
         * Only iterated here; since calculate puts each group into exactly one worker map, no
         * group is analysed by both workers.
         */
        private final Map<AnalyzerCycleGroup, Set<? extends NodeAdapter>> m_cycleGroupToNodeAdapters;
        private final IWorkerContext m_workerContext;

        Worker(Map<AnalyzerCycleGroup, Set<? extends NodeAdapter>> cycleGroupToNodeAdapters, IWorkerContext workerContext)
        {
            assert cycleGroupToNodeAdapters != null && !cycleGroupToNodeAdapters.isEmpty() : "Parameter 'cycleGroupToNodeAdapters' of method 'Worker' must not be empty";
            assert workerContext != null : "Parameter 'workerContext' of method 'Worker' must not be null";

            m_cycleGroupToNodeAdapters = cycleGroupToNodeAdapters;
            m_workerContext = workerContext;
        }

        @Override
        public void run()
        {
            for (final Map.Entry<AnalyzerCycleGroup, Set<? extends NodeAdapter>> nextEntry : m_cycleGroupToNodeAdapters.entrySet())
            {
                // Cancellation is checked only between groups; analyze checks again while it runs.
                if (m_workerContext.hasBeenCanceled())
                {
                    return;
                }

                BreakupMetricsAnalyzer.analyze(nextEntry.getKey(), nextEntry.getValue(), m_workerContext);
            }
        }
    }

    /**
     * Directed pair of components; equals and hashCode use both ends, so A->B and B->A stay
     * distinct while two pairs with the same ends collapse into one set entry.
     */
    final static class ComponentDependency
    {
        private final IComponent m_from;
        private final IComponent m_to;

        private ComponentDependency(IComponent from, IComponent to)
        {
            assert from != null : "Parameter 'from' of method 'ComponentDependency' must not be null";
            assert to != null : "Parameter 'to' of method 'ComponentDependency' must not be null";
            m_from = from;
            m_to = to;
        }

        @Override
        public int hashCode()
        {
            return Objects.hash(m_from, m_to);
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
            final ComponentDependency other = (ComponentDependency) obj;
            if (!Objects.equals(m_from, other.m_from) || !Objects.equals(m_to, other.m_to))
            {
                return false;
            }
            return true;
        }
    }

    /**
     * Count the number of component dependencies, i.e. the number of functionally unique component dependencies which
     * are defined by the dependencies for the parser dependencies.
     * 
     * @param dependencies the dependencies
     * @param componentDependencies This is a temporarily set which is used to count the dependencies. The caller should reuse the same object for different computations to avoid the repeated reallocations.
     * @param countWithinComponent whether a dependency within one component counts, as it does between logical toplevel elements.
     * @return the number of component dependencies for the given dependencies.
     */
    private static int getNumberOfComponentDependencies(Collection<Dependency> dependencies,
            Set<ComponentDependency> componentDependencies, boolean countWithinComponent)
    {
        assert dependencies != null : "Parameter 'dependencies' of method 'getNumberOfComponentDependencies' must not be null";
        assert componentDependencies != null : "Parameter 'componentDependencies' of method 'getNumberOfComponentDependencies' must not be null";
        // The set must arrive empty because its size after the loop is the result; analyze clears
        // it after every call.
        assert componentDependencies.isEmpty() : "Parameter 'componentDependencies' of method 'getNumberOfComponentDependencies' must be empty";

        for (final Dependency nextDependency : dependencies)
        {
            // Each edge dependency is expected to be a ParserDependency; with assertions disabled
            // any other type fails at the cast instead.
            assert nextDependency instanceof ParserDependency : "Unexpected class in method 'getNumberOfComponentDependencies': "
                    + nextDependency;
            final ParserDependency parserDep = (ParserDependency) nextDependency;

            // A parser dependency counts only when both ends have an enclosing component. Both
            // ends in one component count only between logical toplevel elements. The set
            // collapses repeats, so A->B, A->B and A->C give 2.
            final IComponent from = parserDep.getFrom().getParent(IComponent.class);
            if (from != null)
            {
                final IComponent to = parserDep.getTo().getParent(IComponent.class);
                if (to != null && (to != from || countWithinComponent))
                {
                    final ComponentDependency cdep = new ComponentDependency(from, to);
                    componentDependencies.add(cdep);
                }
            }
        }
        return componentDependencies.size();
    }

    /**
     * Stores four values on the group through setDependenciesInfo: the parser dependencies between
     * cyclic elements, the summed weight of the feedback arc set, the component dependencies on
     * that set, and the combined score. On cancellation it returns early and stores nothing.
     */
    static void analyze(AnalyzerCycleGroup group, Set<? extends NodeAdapter> nodes, IWorkerContext workerContext)
    {
        assert group != null : "Parameter 'group' of method 'BreakupMetricsAnalyzerNew' must not be null";
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'BreakupMetricsAnalyzerNew' must not be empty";
        assert workerContext != null : "Parameter 'workerContext' of method 'BreakupMetricsAnalyzerNew' must not be null";

        final Set<NamedElement> cyclicNamedElements = group.getCyclicNamedElements();
        int numberOfParserDependencies = 0;
        final Set<ComponentDependency> componentDependencies = new THashSet<>();
        final Map<EdgeAdapter<? extends NodeAdapter>, Integer> componentDependenciesPerEdge = new THashMap<>();

        //for each node in the group calculate the component dependency count for its outgoing edges
        for (final NodeAdapter node : nodes)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            assert cyclicNamedElements.contains(node.getUnderlyingObject()) : "node not found in cyclic elements";

            for (final EdgeAdapter<? extends NodeAdapter> edge : node.getOutgoingEdges())
            {
                // Edges whose target lies outside the cycle are skipped, so only dependencies
                // among cyclic elements are counted.
                if (cyclicNamedElements.contains(edge.getTo().getUnderlyingObject()))
                {
                    numberOfParserDependencies += edge.getNumberOfParserDependencies();
                    if (edge.getFrom().getUnderlyingObject() instanceof IComponent)
                    {
                        //component part of cycle
                        componentDependenciesPerEdge.put(edge, Integer.valueOf(1));
                    }
                    else
                    {
                        // Otherwise the edge counts its distinct component pairs, and pairs inside
                        // one component count only when the source is a LogicalProgrammingElement.
                        // The shared scratch set is cleared right after the call, because the next
                        // call asserts that it is empty.
                        componentDependenciesPerEdge.put(edge, Integer.valueOf(getNumberOfComponentDependencies(edge.getDependencies(),
                                componentDependencies, edge.getFrom().getUnderlyingObject() instanceof LogicalProgrammingElement)));
                        componentDependencies.clear();
                    }

                }
            }
        }

        int refCount = 0;
        int componentDependencyCount = 0;
        // Removing the edges of a feedback arc set makes the graph acyclic. Each returned edge
        // must be one stored in componentDependenciesPerEdge, because the lookup below unboxes the
        // result without a check.
        final Set<INode.IEdge> feedbackArcSet = FeedbackArcSetComputer.compute(workerContext, nodes);
        for (final INode.IEdge nextEdge : feedbackArcSet)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            // Example: two cut edges of weight 4 and 3, carrying 1 and 2 component dependencies,
            // give refCount 7 and componentDependencyCount 3, so the score is 37.
            refCount += nextEdge.getWeight();
            componentDependencyCount += componentDependenciesPerEdge.get(nextEdge).intValue();
        }
        group.setDependenciesInfo(numberOfParserDependencies, refCount, componentDependencyCount, refCount + COMPONENT_DEPENDENCY_MULTIPLIER
                * componentDependencyCount);
    }

    /**
     * Runs analyze for every group and blocks until both workers finish or the wait is
     * interrupted.
     */
    static void calculate(Map<AnalyzerCycleGroup, Set<? extends NodeAdapter>> cycleGroupToNodeAdapters, IWorkerContext workerContext)
    {
        assert cycleGroupToNodeAdapters != null && !cycleGroupToNodeAdapters.isEmpty() : "Parameter 'cycleGroupToNodeAdapters' of method 'calculate' must not be empty";
        assert workerContext != null : "Parameter 'workerContext' of method 'calculate' must not be null";

        // With a single group no pool is created; the work runs on the calling thread.
        if (cycleGroupToNodeAdapters.size() == 1)
        {
            for (final Map.Entry<AnalyzerCycleGroup, Set<? extends NodeAdapter>> nextEntry : cycleGroupToNodeAdapters.entrySet())
            {
                BreakupMetricsAnalyzer.analyze(nextEntry.getKey(), nextEntry.getValue(), workerContext);
            }
        }
        else
        {
            //we need at least 2 workers
            final List<Map.Entry<AnalyzerCycleGroup, Set<? extends NodeAdapter>>> sorted = new ArrayList<Map.Entry<AnalyzerCycleGroup, Set<? extends NodeAdapter>>>(
                    cycleGroupToNodeAdapters.entrySet());

            // Largest groups come first, so the greedy split below places the big groups while
            // both loads are still small. Groups of equal size are ordered by descending fully
            // qualified name, so their order does not depend on the map's iteration order.
            Collections.sort(sorted, new Comparator<Map.Entry<AnalyzerCycleGroup, Set<? extends NodeAdapter>>>()
            {
                @Override
                public int compare(Map.Entry<AnalyzerCycleGroup, Set<? extends NodeAdapter>> e1, Map.Entry<AnalyzerCycleGroup, Set<? extends NodeAdapter>> e2)
                {
                    assert e1 != null : "Parameter 'e1' of method 'compare' must not be null";
                    assert e2 != null : "Parameter 'e2' of method 'compare' must not be null";

                    final AnalyzerCycleGroup o1 = e1.getKey();
                    final AnalyzerCycleGroup o2 = e2.getKey();

                    //gives descending order
                    int compare = o2.getNumberOfCyclicElements() - o1.getNumberOfCyclicElements();
                    if (compare == 0)
                    {
                        compare = o2.getFullyQualifiedName().compareTo(o1.getFullyQualifiedName());
                    }
                    return compare;
                }
            });

            final Map<AnalyzerCycleGroup, Set<? extends NodeAdapter>> worker1 = new THashMap<AnalyzerCycleGroup, Set<? extends NodeAdapter>>();
            final Map<AnalyzerCycleGroup, Set<? extends NodeAdapter>> worker2 = new THashMap<AnalyzerCycleGroup, Set<? extends NodeAdapter>>();
            // On equal loads the group goes to currentWorker, which then flips, so ties alternate
            // between the two workers.
            Map<AnalyzerCycleGroup, Set<? extends NodeAdapter>> currentWorker = worker1;
            int nodesWorker1 = 0;
            int nodesWorker2 = 0;

            for (final Map.Entry<AnalyzerCycleGroup, Set<? extends NodeAdapter>> nextEntry : sorted)
            {
                final int nextNumberOfCyclicElements = nextEntry.getKey().getNumberOfCyclicElements();

                // Adding the same count to both sides leaves a plain comparison of the loads, so
                // the group goes to the lighter worker. Trace for sizes 5, 4, 3, 2: 5 goes to
                // worker1 on the initial tie (5/0), 4 and 3 go to worker2 (5/7), and 2 goes to
                // worker1 (7/7).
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

            // Every group must land in exactly one of the two worker maps.
            assert cycleGroupToNodeAdapters.size() == worker1.size() + worker2.size() : "Sizes do not match";

            // A cached pool starts a thread for each of the two tasks; shutdown refuses new tasks
            // but lets both running ones finish.
            final ExecutorService executorService = Executors.newCachedThreadPool();
            executorService.execute(new Worker(worker1, workerContext));
            executorService.execute(new Worker(worker2, workerContext));
            executorService.shutdown();
            try
            {
                // The very long timeout turns this into a wait until both workers are done; the
                // boolean result is not checked.
                executorService.awaitTermination(365, TimeUnit.DAYS);
            }
            catch (final InterruptedException e)
            {
                // The interrupt flag is restored for the caller, and calculate then returns while
                // the workers may still be running.
                LOGGER.error("Exception in 'awaitTermination'", e);
                Thread.currentThread().interrupt();
            }
        }
    }
}
