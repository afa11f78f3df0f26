/*
 * Builds small directed graphs from test-local Node and Edge types and runs CycleAnalyzer and
 * FeedbackArcSetComputer over them through two adapters that record what the algorithms report.
 * node and edge share one LinkedHashMap, so a repeated name refers to one node, and every new edge
 * registers itself on both endpoints. Groups stores the group index, cyclic flag and level
 * reported per node. BreakUp supplies per-edge hints and keeps the set of removed edges. Each
 * adapter is handed m_nodes.values(), a view of the map, so it sees every node named before the
 * algorithm runs.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * The graph algorithms the cycle analyzers and the cycle break-up (graph view) run on: cycle groups and levels from
 * CycleAnalyzer, the edges to cut from FeedbackArcSetComputer.
 */
public final class CycleDetectionAndBreakupTest
{
    /**
     * A graph node whose name doubles as its underlying object. Its edge lists are filled only by
     * Edge's constructor.
     */
    private static final class Node implements INode<String>
    {
        private final String m_name;
        private final List<Edge> m_out = new ArrayList<>();
        private final List<Edge> m_in = new ArrayList<>();

        Node(final String name)
        {
            m_name = name;
        }

        @Override
        public String getName()
        {
            return m_name;
        }

        @Override
        public String getUnderlyingObject()
        {
            return m_name;
        }

        @Override
        public Collection<? extends IEdge> getIncomingEdges()
        {
            return m_in;
        }

        @Override
        public Collection<? extends IEdge> getOutgoingEdges()
        {
            return m_out;
        }
    }

    /**
     * A weighted directed edge that adds itself to its source's outgoing and its target's incoming
     * list when constructed. Equality is inherited identity, so set assertions must use the same
     * Edge instances; toString gives "a->b" for failure messages.
     */
    private static final class Edge implements INode.IEdge
    {
        private final Node m_from;
        private final Node m_to;
        private final int m_weight;

        Edge(final Node from, final Node to, final int weight)
        {
            m_from = from;
            m_to = to;
            m_weight = weight;
            from.m_out.add(this);
            to.m_in.add(this);
        }

        @Override
        public INode<?> getFrom()
        {
            return m_from;
        }

        @Override
        public INode<?> getTo()
        {
            return m_to;
        }

        @Override
        public int getWeight()
        {
            return m_weight;
        }

        @Override
        public String toString()
        {
            return m_from.getName() + "->" + m_to.getName();
        }
    }

    /**
     * Insertion-ordered, so the adapters see nodes in the order they were first named by node or
     * edge.
     */
    private final Map<String, Node> m_nodes = new LinkedHashMap<>();

    private Node node(final String name)
    {
        // Returns the existing node for a name or creates it, so edges naming the same node share
        // one instance.
        return m_nodes.computeIfAbsent(name, Node::new);
    }

    private Edge edge(final String from, final String to, final int weight)
    {
        return new Edge(node(from), node(to), weight);
    }

    /**
     * Cycle analyzer adapter backed by maps. A node counts as cyclic only after setGroupIndex is
     * called with cyclic true. A node that never got a group reports UNDEFINED_GROUP_INDEX.
     */
    private static final class Groups implements ICycleAnalyzerAdapter
    {
        private final Collection<Node> m_nodes;
        private final Map<INode<?>, Integer> m_group = new HashMap<>();
        private final Map<INode<?>, Integer> m_level = new HashMap<>();
        private final Set<INode<?>> m_cyclic = new HashSet<>();

        Groups(final Collection<Node> nodes)
        {
            m_nodes = nodes;
        }

        @Override
        public Collection<? extends INode<?>> getNodes()
        {
            return m_nodes;
        }

        @Override
        public boolean isCyclic(final INode<?> node)
        {
            return m_cyclic.contains(node);
        }

        @Override
        public void setGroupIndex(final INode<?> node, final int groupIndex, final boolean cyclic)
        {
            m_group.put(node, groupIndex);
            if (cyclic)
            {
                m_cyclic.add(node);
            }
        }

        @Override
        public int getGroupIndex(final INode<?> node)
        {
            final Integer group = m_group.get(node);
            return group != null ? group : UNDEFINED_GROUP_INDEX;
        }

        @Override
        public void setLevel(final INode<?> node, final int level)
        {
            m_level.put(node, level);
        }
    }

    /**
     * Feedback arc set adapter. Edges without an entry in m_hints report EdgeHint.NONE. m_removed
     * stays null until feedbackArcSet is called, and the kept edges are not stored.
     */
    private static final class BreakUp implements IFeedbackArcSetAdapter
    {
        private final Collection<Node> m_nodes;
        private final Map<INode.IEdge, EdgeHint> m_hints = new HashMap<>();
        private Set<INode.IEdge> m_removed;

        BreakUp(final Collection<Node> nodes)
        {
            m_nodes = nodes;
        }

        @Override
        public Collection<? extends INode<?>> getNodes()
        {
            return m_nodes;
        }

        @Override
        public EdgeHint getHint(final INode.IEdge edge)
        {
            return m_hints.getOrDefault(edge, EdgeHint.NONE);
        }

        @Override
        public void feedbackArcSet(final FeedbackArcSetInfo info, final Set<INode.IEdge> removedEdges, final Set<INode.IEdge> keptEdges)
        {
            m_removed = removedEdges;
        }
    }

    @Test
    public void findsCycleGroupsAndLevels()
    {
        // a→b→c→a forms one cycle, and c→d leads into the second cycle d⇄e. e→f leaves that cycle,
        // and g has no edges at all.
        edge("a", "b", 1);
        edge("b", "c", 1);
        edge("c", "a", 1);
        edge("c", "d", 1);
        edge("d", "e", 1);
        edge("e", "d", 1);
        edge("e", "f", 1);
        node("g");

        final Groups groups = new Groups(m_nodes.values());
        CycleAnalyzer.compute(groups, DefaultWorkerContext.INSTANCE);

        // The five nodes on a cycle must be cyclic; f, which lies on none, and the isolated g must
        // not be.
        for (final String next : new String[] { "a", "b", "c", "d", "e" })
        {
            assertTrue(next, groups.isCyclic(node(next)));
        }
        assertFalse(groups.isCyclic(node("f")));
        assertFalse(groups.isCyclic(node("g")));
        // a and c share one group, d and e share another, and the two groups differ.
        assertEquals(groups.getGroupIndex(node("a")), groups.getGroupIndex(node("c")));
        assertEquals(groups.getGroupIndex(node("d")), groups.getGroupIndex(node("e")));
        assertNotEquals(groups.getGroupIndex(node("a")), groups.getGroupIndex(node("d")));

        // Levels rise from depended-upon nodes to dependents: a's group reaches d's group, which
        // reaches f, so levelF < levelD < levelA. d and e, being one group, get one level.
        final int levelF = groups.m_level.get(node("f"));
        final int levelD = groups.m_level.get(node("d"));
        final int levelA = groups.m_level.get(node("a"));
        assertTrue(groups.m_level.toString(), levelF < levelD && levelD < levelA);
        assertEquals(groups.m_level.get(node("d")), groups.m_level.get(node("e")));
    }

    @Test
    public void cutsTheCheapestEdgesAndFollowsHints()
    {
        // The graph holds two cycles: a→b→a, with weights 5 and 1, and a→b→c→a, with weights 5, 4
        // and 2.
        final Edge ab = edge("a", "b", 5);
        final Edge ba = edge("b", "a", 1);
        final Edge bc = edge("b", "c", 4);
        final Edge ca = edge("c", "a", 2);

        // Without hints the cheapest cut is expected: ba (1) plus ca (2) costs 3. Both ab alone
        // and ba with bc cost 5.
        BreakUp breakUp = new BreakUp(m_nodes.values());
        FeedbackArcSetComputer.compute(DefaultWorkerContext.INSTANCE, breakUp);
        assertNotNull(breakUp.m_removed);
        assertEquals(Set.of(ba, ca), breakUp.m_removed);

        // A fresh BreakUp keeps hints and results from carrying over between runs. A REMOVE hint
        // on ab makes ab the cut, and since ab lies on both cycles nothing else needs removing.
        breakUp = new BreakUp(m_nodes.values());
        breakUp.m_hints.put(ab, IFeedbackArcSetAdapter.EdgeHint.REMOVE);
        FeedbackArcSetComputer.compute(DefaultWorkerContext.INSTANCE, breakUp);
        assertEquals(Set.of(ab), breakUp.m_removed);

        // Keeping ba forces ab to go, because a→b→a has only those two edges. ab also breaks the
        // other cycle, so neither ca nor bc, of weight 4, is removed, even though ab weighs 5.
        breakUp = new BreakUp(m_nodes.values());
        breakUp.m_hints.put(ba, IFeedbackArcSetAdapter.EdgeHint.KEEP_IF_POSSIBLE);
        breakUp.m_hints.put(ca, IFeedbackArcSetAdapter.EdgeHint.KEEP_IF_POSSIBLE);
        FeedbackArcSetComputer.compute(DefaultWorkerContext.INSTANCE, breakUp);
        assertEquals(Set.of(ab), breakUp.m_removed);
        assertFalse(breakUp.m_removed.contains(bc));
    }
}
