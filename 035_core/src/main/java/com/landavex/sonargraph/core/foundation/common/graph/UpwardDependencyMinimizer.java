/*
 * Reorders sibling lists in a tree of nodes, using the dependencies between those siblings' whole
 * subtrees. minimize climbs from each given node through its ancestors and collects each parent's
 * child list once, plus one list of parentless nodes, then hands each list to sort. sort builds a
 * weighted TreeBasedShadowGraph of ShadowNodes over one sibling list and lets CycleAnalyzer fill
 * in levels and cycle groups through the graph's callbacks. It then orders the siblings by level
 * (highest first), cycle group, category and name, and re-sorts each cycle group by its internal
 * incoming weight. Finally it writes levels, cycle groups and child positions back through the
 * adapter.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.Pair;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Holds no fields, so every call to minimize works only on the adapter and collections it is
 * given.
 */
public final class UpwardDependencyMinimizer
{
    /**
     * Stands for one sibling in a single sort run; its edges aggregate the dependencies of that
     * sibling's whole subtree.
     */
    static final class ShadowNode implements INode<INode<?>>
    {
        private final INode<?> m_node;
        /**
         * Incoming edges are keyed by source and outgoing edges by target, so each ordered pair
         * has at most one edge, and that one ShadowEdge object sits in both the source's m_out and
         * the target's m_in.
         */
        private final Map<ShadowNode, ShadowEdge> m_in = new THashMap<>();
        private final Map<ShadowNode, ShadowEdge> m_out = new THashMap<>();
        /**
         * Index -1 and level 1 remain until the cycle analysis writes values through the graph's
         * callbacks.
         */
        private int m_index = -1;
        private int m_level = 1;
        private boolean m_isCyclic = false;

        ShadowNode(INode<?> node)
        {
            assert node != null : "Parameter 'node' of method 'ShadowNode' must not be null";
            m_node = node;
        }

        public int getIndex ()
        {
            return m_index;
        }

        public void setIndex (int index)
        {
            m_index = index;
        }

        boolean isCyclic ()
        {
            return m_isCyclic;
        }

        void setCyclic (boolean isCyclic)
        {
            m_isCyclic = isCyclic;
        }

        int getLevel ()
        {
            return m_level;
        }

        void setLevel (int level)
        {
            m_level = level;
        }

        @Override
        public INode<?> getUnderlyingObject ()
        {
            return m_node;
        }

        @Override
        public String getName ()
        {
            return m_node.getName();
        }

        /**
         * Removes the edge only from this node's incoming map; the source still lists it until
         * removeOutgoingEdge is called on the source.
         */
        void removeIncomingEdge (ShadowEdge edge)
        {
            assert edge != null : "Parameter 'edge' of method 'removeIncomingEdge' must not be null";
            m_in.remove(edge.getFrom());
        }

        void removeOutgoingEdge (ShadowEdge edge)
        {
            assert edge != null : "Parameter 'edge' of method 'removeOutgoingEdge' must not be null";
            m_out.remove(edge.getTo());
        }

        @Override
        public Collection<ShadowEdge> getIncomingEdges ()
        {
            return Collections.unmodifiableCollection(m_in.values());
        }

        @Override
        public Collection<ShadowEdge> getOutgoingEdges ()
        {
            return Collections.unmodifiableCollection(m_out.values());
        }

        /**
         * A repeated target merges into the existing edge; for example, addEdge(b, 2) then
         * addEdge(b, 3) leaves one edge of weight 5, seen from both ends.
         */
        void addEdge (ShadowNode to, int weight)
        {
            assert to != null : "Parameter 'to' of method 'addEdge' must not be null";
            assert weight >= 0 : "Negative weight: " + weight;

            ShadowEdge out = m_out.get(to);

            if (out == null)
            {
                out = new ShadowEdge(this, to, weight);
                m_out.put(to, out);
                to.m_in.put(this, out);
            }
            else
            {
                out.addWeight(weight);
            }
        }

        /**
         * Yields 0 when no edge to the given node exists.
         */
        int getOutgoingEdgeWeight (ShadowNode out)
        {
            assert out != null : "Parameter 'out' of method 'getOutgoingEdgeWeight' must not be null";
            final ShadowEdge edge = m_out.get(out);

            return edge != null ? edge.getWeight() : 0;
        }

        @Override
        public String toString ()
        {
            return getName();
        }
    }

    static final class ShadowEdge implements INode.IEdge
    {
        private final ShadowNode m_from;
        private final ShadowNode m_to;
        private int m_weight;

        ShadowEdge(ShadowNode from, ShadowNode to, int weight)
        {
            assert from != null : "Parameter 'from' of method 'ShadowEdge' must not be null";
            assert to != null : "Parameter 'to' of method 'ShadowEdge' must not be null";

            m_from = from;
            m_to = to;
            m_weight = weight;
        }

        @Override
        public ShadowNode getFrom ()
        {
            return m_from;
        }

        @Override
        public ShadowNode getTo ()
        {
            return m_to;
        }

        @Override
        public int getWeight ()
        {
            return m_weight;
        }

        /**
         * Accumulates with no range check; this is the only way the weight changes after
         * construction.
         */
        void addWeight (int weight)
        {
            m_weight += weight;
        }
    }

    /**
     * Has two key spaces: the ICycleAnalyzerAdapter callbacks receive ShadowNodes, while getLevel
     * and getCycleGroup take the original nodes and look them up in m_nodeMap.
     */
    static final class TreeBasedShadowGraph implements ICycleAnalyzerAdapter
    {
        private final Map<INode<?>, ShadowNode> m_nodeMap = new THashMap<>();
        private final ITreeBasedShadowGraphAdapter m_adapter;

        TreeBasedShadowGraph(ITreeBasedShadowGraphAdapter adapter, List<? extends INode<?>> list)
        {
            assert adapter != null : "Parameter 'adapter' of method 'TreeBasedShadowGraph' must not be null";
            assert list != null : "Parameter 'list' of method 'ShadowGraphBase' must not be null";

            m_adapter = adapter;
            // Every sibling must be mapped before any edge is processed, because getScopedParent
            // and addEdge look the edge targets up in m_nodeMap.
            list.forEach(n -> m_nodeMap.put(n, new ShadowNode(n)));
            list.forEach(from -> processOutgoingEdges(from, from));
        }

        @Override
        public Collection<ShadowNode> getNodes ()
        {
            return m_nodeMap.values();
        }

        @Override
        public boolean calculateLevels ()
        {
            // Always answers true.
            return true;
        }

        @Override
        public boolean isCyclic (INode<?> node)
        {
            // The analyzer is expected to pass ShadowNodes here; the cast fails for the original
            // nodes.
            assert node != null && node instanceof ShadowNode : "Unexpected class in method 'isCyclic': " + node;

            return ((ShadowNode)node).isCyclic();
        }

        @Override
        public void setGroupIndex (INode<?> node, int groupIndex, boolean isCyclic)
        {
            assert node != null && node instanceof ShadowNode : "Unexpected class in method 'setGroupIndex': " + node;
            assert groupIndex >= 0 : "expected non-negative index, got " + groupIndex;

            final ShadowNode n = (ShadowNode)node;
            n.setCyclic(isCyclic);
            ((ShadowNode)node).setIndex(groupIndex);
        }

        @Override
        public int getGroupIndex (INode<?> node)
        {
            assert node != null && node instanceof ShadowNode : "Unexpected class in method 'getGroupIndex': " + node;
            return ((ShadowNode)node).getIndex();
        }

        @Override
        public void setLevel (INode<?> node, int level)
        {
            assert node != null && node instanceof ShadowNode : "Unexpected class in method 'setLevel': " + node;

            ((ShadowNode)node).setLevel(level);
        }

        int getLevel (INode<?> node)
        {
            assert node != null : "Parameter 'node' of method 'getLevel' must not be null";
            final ShadowNode shadowNode = m_nodeMap.get(node);
            assert shadowNode != null : "Parameter 'shadowNode' of method 'getLevel' must not be null";

            return shadowNode.getLevel();
        }

        String getName (INode<?> node)
        {
            assert node != null : "Parameter 'node' of method 'getName' must not be null";

            return node.getName();
        }

        int getCycleGroup (INode<?> node)
        {
            assert node != null : "Parameter 'node' of method 'getCycleGroup' must not be null";
            final ShadowNode shadowNode = m_nodeMap.get(node);
            assert shadowNode != null : "'shadowNode' of method 'getCycleGroup' must not be null";

            // Every acyclic node yields -1, so all of them share one key in sort's comparator and
            // grouping.
            return shadowNode.isCyclic() ? shadowNode.getIndex() : -1;
        }

        /**
         * The from node stays fixed on the sibling while node walks down its subtree through the
         * adapter's children. Each edge target is lifted to the sibling that contains it. Example:
         * child a1 of sibling A has an edge of weight 2 to b2 under sibling B, which adds 2 to the
         * edge A to B. Targets inside A's own subtree resolve to A and are dropped, and targets
         * outside all siblings resolve to null and are dropped.
         */
        void processOutgoingEdges (INode<?> from, INode<?> node)
        {
            assert from != null : "Parameter 'from' of method 'processOutgoingEdges' must not be null";
            assert node != null : "Parameter 'node' of method 'processOutgoingEdges' must not be null";

            node.getOutgoingEdges().stream().map(edge -> new Pair<INode<?>, Integer>(getScopedParent(edge.getTo()), edge.getWeight()))
                    .filter(pair -> pair.getFirst() != null && pair.getFirst() != from)
                    .forEach(pair -> addEdge(from, pair.getFirst(), pair.getSecond()));

            m_adapter.getChildren(node).forEach(n -> processOutgoingEdges(from, n));
        }

        private void addEdge (INode<?> from, INode<?> to, int weight)
        {
            assert from != null : "Parameter 'from' of method 'addEdge' must not be null";
            assert to != null : "Parameter 'to' of method 'addEdge' must not be null";

            final ShadowNode fromShadow = m_nodeMap.get(from);
            final ShadowNode toShadow = m_nodeMap.get(to);

            assert fromShadow != null : "'fromShadow' of method 'addEdge' must not be null";
            assert toShadow != null : "'toShadow' of method 'addEdge' must not be null";

            fromShadow.addEdge(toShadow, weight);
        }

        /**
         * Climbs the ancestor chain until it reaches a mapped sibling; returns null when the chain
         * ends first, for example for the siblings' own parent.
         */
        INode<?> getScopedParent (INode<?> node)
        {
            assert node != null : "Parameter 'node' of method 'getScopedParent' must not be null";

            if (m_nodeMap.get(node) != null)
            {
                return node;
            }

            node = m_adapter.getParent(node);

            if (node == null)
            {
                return null;
            }

            return getScopedParent(node);
        }
    }

    static final class SumIncomingWeight
    {

        /**
         * The group must hold ShadowNodes, because edge sources are compared against it. Example:
         * incoming edges from Y with weight 3 and from Z with weight 2, with group {X, Y}, give 3.
         */
        int calculate (INode<?> node, Set<INode<?>> cycleGroup)
        {
            assert node != null : "Parameter 'node' of method 'calculate' must not be null";
            assert cycleGroup != null && !cycleGroup.isEmpty() : "Parameter 'cycleGroup' of method 'calculate' must not be empty";
            int inWeight = 0;

            for (INode.IEdge next : node.getIncomingEdges())
            {
                if (cycleGroup.contains(next.getFrom()))
                {
                    inWeight += next.getWeight();
                }
            }
            return inWeight;
        }
    }

    interface ITreeBasedShadowGraphAdapter
    {

        INode<?> getParent (INode<?> node);

        List<? extends INode<?>> getChildren (INode<?> node);
    }

    /**
     * Sorts the given list in place, so it must be non-empty and modifiable; the list passed in is
     * the one the adapter returned as children.
     */
    private void sort (IUpwardDependencyMinimizerAdapter adapter, List<? extends INode<?>> nodes, IWorkerContext workerContext)
    {
        assert adapter != null : "Parameter 'adapter' of method 'sort' must not be null";
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'sort' must not be empty";
        assert workerContext != null : "Parameter 'workerContext' of method 'sort' must not be null";

        final ITreeBasedShadowGraphAdapter treeBasedShadowGraphAdapter = new ITreeBasedShadowGraphAdapter()
        {
            @Override
            public INode<?> getParent (INode<?> node)
            {
                return adapter.getParent(node);
            }

            @Override
            public List<? extends INode<?>> getChildren (INode<?> node)
            {
                return adapter.getChildren(node);
            }
        };

        final TreeBasedShadowGraph graph = new TreeBasedShadowGraph(treeBasedShadowGraphAdapter, nodes);

        // Nodes the analyzer never touches keep level 1 and index -1.
        CycleAnalyzer.compute(graph, workerContext);

        // Publishes each sibling's level to the adapter under its original node.
        graph.getNodes().forEach(n -> adapter.setLevel(n.getUnderlyingObject(), n.getLevel()));

        // Levels 1, 3 and 2 end up in the order 3, 2, 1; ties are broken by cycle group index
        // (acyclic nodes use -1), then by category, then by name.
        Collections.sort(nodes, Comparator.comparingInt(graph::getLevel).reversed()
                .thenComparingInt(graph::getCycleGroup)
                .thenComparing(adapter::getObjectCategory)
                .thenComparing(n -> n.getName()));

        // groupingBy keeps encounter order, so each group's first element is its earliest position
        // in the freshly sorted list.
        final Map<Integer, List<INode<?>>> cycleGroups = nodes.stream().collect(Collectors.groupingBy(n -> graph.getCycleGroup(n)));

        // Acyclic nodes get no further ordering.
        cycleGroups.remove(-1);

        if (!cycleGroups.isEmpty())
        {
            final SumIncomingWeight sumIncomingWeight = new SumIncomingWeight();

            for (Map.Entry<Integer, List<INode<?>>> nextEntry : cycleGroups.entrySet())
            {
                final List<INode<?>> nextCycleGroup = nextEntry.getValue();
                assert nextCycleGroup != null && !nextCycleGroup.isEmpty() : "'nextCycleGroup' of method 'sort' must not be empty";

                // The sublist from here spans exactly the group's size, which assumes the first
                // sort left the group's members contiguous.
                final int fromIndex = nodes.indexOf(nextCycleGroup.get(0));
                assert fromIndex != -1 : "Node not found";

                // Holds ShadowNodes, because SumIncomingWeight matches them against edge sources.
                final Set<INode<?>> shadowGroup = new THashSet<>();
                nextCycleGroup.forEach(n -> shadowGroup.add(graph.m_nodeMap.get(n)));

                // Within a cycle group, the node with the least incoming weight from the other
                // members comes first; ties fall back to category and name.
                Collections.sort(nodes.subList(fromIndex, fromIndex + nextCycleGroup.size()), Comparator
                        .comparingInt((INode<?> n) -> sumIncomingWeight.calculate(graph.m_nodeMap.get(n), shadowGroup))
                        .thenComparing(adapter::getObjectCategory)
                        .thenComparing(n -> n.getName()));

                // nextCycleGroup was built before the sub-sort, so the adapter receives the
                // members in the order of the first sort.
                adapter.addCycleGroup(nextCycleGroup, nextEntry.getKey().intValue());
            }
        }

        // A single parent is used for the whole list; for the parentless list it is null.
        final INode<?> parent = adapter.getParent(nodes.get(0));
        int i = 0;
        for (INode<?> n : nodes)
        {
            // Positions run from 0 to size-1 in the final sorted order.
            adapter.setChildAtPos(parent, n, i++);
        }
    }

    /**
     * Requires no particular order of the nodes; each affected sibling list is sorted exactly
     * once.
     */
    public void minimize (IUpwardDependencyMinimizerAdapter adapter, Collection<? extends INode<?>> nodes, IWorkerContext workerContext)
    {
        assert adapter != null : "Parameter 'adapter' of method 'minimize' must not be null";
        assert nodes != null : "Parameter 'nodes' of method 'minimize' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'minimize' must not be null";

        workerContext.working("Minimizing upward dependencies", true);

        // Records visited ancestors so that no child list is queued twice.
        final Set<INode<?>> parents = new THashSet<>();
        final List<List<? extends INode<?>>> toBeSorted = new ArrayList<>();
        final List<INode<?>> childrenWithoutParents = new ArrayList<>();

        for (INode<?> nextNode : nodes)
        {
            INode<?> parent = adapter.getParent(nextNode);

            if (parent == null)
            {
                childrenWithoutParents.add(nextNode);
                continue;
            }

            // The climb stops at the first ancestor already seen, because its ancestors were
            // queued then. Example: c1 under P under R queues children(P) and then children(R);
            // c2, also under P, adds nothing.
            while (parent != null && parents.add(parent))
            {
                final List<? extends INode<?>> children = adapter.getChildren(parent);
                toBeSorted.add(children);
                parent = adapter.getParent(parent);
            }
        }

        if (!childrenWithoutParents.isEmpty())
        {
            // Placed first, so the parentless nodes are sorted before any child list, and only
            // when there is at least one, which keeps sort's non-empty precondition.
            toBeSorted.add(0, childrenWithoutParents);
        }

        if (!toBeSorted.isEmpty())
        {
            toBeSorted.forEach(list -> sort(adapter, list, workerContext));
        }
    }
}
