/*
 * Orders the nodes of an architectural exploration view by their dependencies and writes the
 * result back into the view nodes. A parallel proxy tree is built over the nodes, starting from
 * leaves and walking up through their ancestors. Each dependency between leaves is lifted to the
 * pair of ancestors that are siblings, and every sibling group is run through
 * CycleAndLevelAnalyzer. Nodes inside a cycle get a second ordering from a feedback arc set, and
 * each group is then sorted with NodeComparator and given relative indexes. Proxies read and write
 * level, cycle index and level in cycle directly on the wrapped nodes, so every pass changes the
 * view itself, and long loops stop early when the worker context is canceled.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.foundation.common.graph.CycleAndLevelAnalyzer;
import com.landavex.sonargraph.core.foundation.common.graph.FeedbackArcSetComputer;
import com.landavex.sonargraph.core.foundation.common.graph.ICycleAndLevelAnalyzerAdapter;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactPropertiesNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewSortMode;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementNode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static members: the private constructor prevents instances, and the package-level
 * entry points are levelizeLeafNodes and levelizeCreatedProgrammingElementNodes.
 */
final class ArchitecturalViewUpwardDependencyMinimizer
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ArchitecturalViewUpwardDependencyMinimizer.class);

    /**
     * Wraps one unsuppressed view node and adds a parent link inside the proxy tree. Level, cycle
     * index and level in cycle are read from and written to the wrapped node, so analyzer results
     * land on the view itself. The self-referencing type parameter lets getParent return the
     * concrete proxy type without casts.
     */
    static abstract class NodeProxy<T extends NodeProxy<T>>
    {
        private final ArchitecturalViewNode m_node;
        private T m_parent;
        /**
         * -1 means the depth has not been computed yet; getProxyDepth fills it in on first use and
         * setParent clears it.
         */
        private int m_depth = -1;
        /**
         * Caches the node name, which the comparator reads for its final tie-break and toString
         * reads for output.
         */
        private String m_nameCache;

        NodeProxy(ArchitecturalViewNode node)
        {
            assert node != null : "Parameter 'node' of method 'NodeProxy' must not be null";
            assert node.isSuppressed() == false : "'node' is surpressed";
            m_node = node;
        }

        final ArchitecturalViewNode getNode()
        {
            return m_node;
        }

        public final String getName()
        {
            if (m_nameCache == null)
            {
                m_nameCache = m_node.getName();
            }
            return m_nameCache;
        }

        final int getLevel()
        {
            return m_node.getLevel();
        }

        final boolean isCyclic()
        {
            // A cycle index of -1 means the node belongs to no cycle. Nodes that share any other
            // index belong to the same cycle group, which is how levelize collects the groups.
            if (m_node.getCycleIndex() != -1)
            {
                return true;
            }
            return false;
        }

        final int getCycleGroupIndex()
        {
            return m_node.getCycleIndex();
        }

        final void setLevel(int level)
        {
            m_node.setLevel(level);
        }

        final void setCycleIndex(int index)
        {
            m_node.setCycleIndex(index);
        }

        final void setLevelInCycle(int level)
        {
            m_node.setLevelInCycle(level);
        }

        final int getLevelInCycle()
        {
            return m_node.getLevelInCycle();
        }

        final void setParent(T parent)
        {
            assert parent != null : "Parameter 'parent' of method 'setParent' must not be null";
            m_parent = parent;
            // Only this proxy's cached depth is reset; descendants keep any depth they have
            // already cached. The whole chain of parents therefore has to be linked before
            // getProxyDepth is called on anything below it. Both builders link every proxy first
            // and read depths only in a later loop.
            m_depth = -1;
        }

        final int getProxyDepth()
        {
            if (m_depth == -1)
            {
                // Counts parent links recursively: a root is 0 and each step down adds 1. For leaf
                // L under P under root R, the depths are R = 0, P = 1 and L = 2, and each value is
                // cached after the first call.
                m_depth = m_parent == null ? 0 : m_parent.getProxyDepth() + 1;
            }
            return m_depth;
        }

        final T getParent()
        {
            return m_parent;
        }

        @Override
        public final String toString()
        {
            // Prints the proxy depth next to the node's own getDepth because the proxy tree can
            // begin below the top of the view. In LEVELIZE mode it stops at ArtifactPropertiesNode
            // parents, so a proxy root can have a node depth above 0.
            return "[" + m_node.getClass().getSimpleName() + " | proxy depth:" + getProxyDepth() + ", node depth:" + m_node.getDepth() + "] " + getName()
                    + " Parent:"
                    + (m_parent == null ? " <none>"
                            : " [" + m_parent.getNode().getClass().getSimpleName() + " | Proxy depth:" + m_parent.getProxyDepth() + ", node depth:"
                                    + m_parent.getNode().getDepth() + "] "
                                    + m_parent.getName());
        }
    }

    /**
     * Orders one sibling group after levelizing. The keys are: internal before external, then
     * level descending, then cycle index ascending, then level in cycle descending inside one
     * cycle, then category descending, then name ascending. Example: levels 3 and 1 give 1 - 3 =
     * -2, so the level-3 node sorts first.
     */
    final static class NodeComparator implements Comparator<ArchitecturalViewNodeProxy>
    {
        private final ExplorationViewRepresentation m_representation;

        NodeComparator(ExplorationViewRepresentation representation)
        {
            assert representation != null : "Parameter 'representation' of method 'NodeComparator' must not be null";
            m_representation = representation;
        }

        @Override
        public int compare(ArchitecturalViewNodeProxy n1, ArchitecturalViewNodeProxy n2)
        {
            assert n1 != null : "Parameter 'n1' of method 'compare' must not be null";
            assert n2 != null : "Parameter 'n2' of method 'compare' must not be null";

            // The same proxy compares equal at once, without reaching the category provider.
            if (n1 == n2)
            {
                return 0;
            }

            final boolean n1IsExternal = n1.getNode().isExternal();
            final boolean n2IsExternal = n2.getNode().isExternal();

            if (n1IsExternal != n2IsExternal)
            {
                // An external node sorts after every internal node, whatever the levels of the two
                // nodes.
                return n1IsExternal ? 1 : -1;
            }

            //levelizing sorted nodes by descending level
            //externals are sorted last
            int compared = n2.getLevel() - n1.getLevel();

            if (compared == 0)
            {
                // Ascending cycle index keeps the members of one cycle group next to each other
                // within a level. A non-cyclic node has -1, which sorts before any larger index at
                // the same level.
                compared = n1.getCycleGroupIndex() - n2.getCycleGroupIndex();
                if (compared == 0)
                {
                    // This point is only reached when both cycle indexes are equal, so if n1 is
                    // cyclic then n2 is in the same group. Two non-cyclic nodes skip straight to
                    // the category comparison.
                    if (n1.isCyclic())
                    {
                        //sort cycles per level
                        compared = n2.getLevelInCycle() - n1.getLevelInCycle();
                    }
                    if (compared == 0)
                    {
                        //categories sorted descending
                        compared = m_representation.getCategoryProvider().getCategory(n2.getNode()) - m_representation.getCategoryProvider().getCategory(n1.getNode());
                        if (compared == 0)
                        {
                            // Names break the remaining ties. Two proxies that match on every key
                            // including the name compare as 0.
                            compared = n1.getName().compareTo(n2.getName());
                        }
                    }
                }
            }
            return compared;
        }
    }

    /**
     * Maps a view node to an integer category.
     */
    static interface IArchitecturalViewNodeCategoryProvider
    {
        int getCategory(ArchitecturalViewNode node);
    }

    /**
     * Proxy for the ArtifactPropertiesNode hierarchy, used only to find cycles between artifacts.
     * Edges carry no weight and are kept in sets, so repeated dependencies between the same pair
     * collapse into one edge.
     */
    final static class ArtifactPropertiesNodeProxy extends NodeProxy<ArtifactPropertiesNodeProxy>
    {

        private Set<ArtifactPropertiesNodeProxy> m_incoming;
        private Set<ArtifactPropertiesNodeProxy> m_outgoing;

        ArtifactPropertiesNodeProxy(ArchitecturalViewNode node)
        {
            super(node);
        }

        private void addIncoming(ArtifactPropertiesNodeProxy node)
        {
            assert node != null : "Parameter 'node' of method 'addIncoming' must not be null";
            if (m_incoming == null)
            {
                m_incoming = new THashSet<>();
            }
            m_incoming.add(node);
        }

        void addOutgoing(ArtifactPropertiesNodeProxy node)
        {
            assert node != null : "Parameter 'node' of method 'addOutgoing' must not be null";
            if (m_outgoing == null)
            {
                m_outgoing = new THashSet<>();
            }
            m_outgoing.add(node);
            // Mirrors the edge into the target's incoming set so both directions stay consistent.
            // Because addIncoming is private, edges can only be created from the source side.
            node.addIncoming(this);
        }

        Set<ArtifactPropertiesNodeProxy> getIncoming()
        {
            // While no edge exists this returns an immutable empty set, so callers must only read
            // from the result.
            return m_incoming == null ? Collections.emptySet() : m_incoming;
        }

        Set<ArtifactPropertiesNodeProxy> getOutgoing()
        {
            return m_outgoing == null ? Collections.emptySet() : m_outgoing;
        }
    }

    /**
     * Weighted edge handed to FeedbackArcSetComputer through the INode contract. New edge objects
     * are built on every getIncomingEdges or getOutgoingEdges call, so two calls yield distinct
     * objects for the same link.
     */
    static final class ArchitecturalViewNodeProxyEdge implements INode.IEdge
    {
        private final ArchitecturalViewNodeProxy m_from;
        private final ArchitecturalViewNodeProxy m_to;
        private final int m_weight;

        public ArchitecturalViewNodeProxyEdge(ArchitecturalViewNodeProxy from, ArchitecturalViewNodeProxy to, int weight)
        {
            assert from != null : "Parameter 'from' of method 'Edge' must not be null";
            assert to != null : "Parameter 'to' of method 'Edge' must not be null";
            assert weight > 0 : "Parameter 'weight' of method 'Edge' must be greater than '0'";

            m_from = from;
            m_to = to;
            m_weight = weight;
        }

        @Override
        public ArchitecturalViewNodeProxy getFrom()
        {
            return m_from;
        }

        @Override
        public ArchitecturalViewNodeProxy getTo()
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
            return m_from + " -> " + m_to + " [" + m_weight + "]";
        }
    }

    /**
     * Proxy for view nodes that holds the child list of the proxy tree and the weighted
     * dependencies lifted to sibling level. It implements INode so that a cycle group can be
     * passed directly to FeedbackArcSetComputer.
     */
    static final class ArchitecturalViewNodeProxy extends NodeProxy<ArchitecturalViewNodeProxy> implements INode<ArchitecturalViewNodeProxy>
    {
        private Map<ArchitecturalViewNodeProxy, Weight> m_incoming;
        private Map<ArchitecturalViewNodeProxy, Weight> m_outgoing;
        private List<ArchitecturalViewNodeProxy> m_children;

        ArchitecturalViewNodeProxy(ArchitecturalViewNode node)
        {
            super(node);
        }

        void addChild(ArchitecturalViewNodeProxy child)
        {
            assert child != null : "Parameter 'child' of method 'addChild' must not be null";
            if (m_children == null)
            {
                m_children = new ArrayList<>(5);
            }
            m_children.add(child);
            // Links the parent and child in both directions; setParent also clears the child's
            // cached proxy depth.
            child.setParent(this);
        }

        List<ArchitecturalViewNodeProxy> getChildren()
        {
            return m_children == null ? Collections.emptyList() : m_children;
        }

        /**
         * Called only from addOutgoing on the source, with the same Weight argument. The first
         * dependency from a node stores a new Weight built from the argument, and later ones are
         * merged into that entry with inc, so the incoming and outgoing entries for a pair
         * accumulate in step.
         */
        private void addIncoming(ArchitecturalViewNodeProxy node, Weight weight)
        {
            assert node != null : "Parameter 'node' of method 'addIncoming' must not be null";
            assert weight != null : "Parameter 'weight' of method 'addIncoming' must not be null";

            if (m_incoming == null)
            {
                m_incoming = new THashMap<>();
                m_incoming.put(node, new Weight(weight));
            }
            else
            {
                final Weight existingWeight = m_incoming.get(node);
                if (existingWeight == null)
                {
                    m_incoming.put(node, new Weight(weight));
                }
                else
                {
                    existingWeight.inc(weight);
                }
            }
        }

        void addOutgoing(ArchitecturalViewNodeProxy node, Weight weight)
        {
            assert node != null : "Parameter 'node' of method 'addOutgoing' must not be null";
            assert weight != null : "Parameter 'weight' of method 'addOutgoing' must not be null";

            if (m_outgoing == null)
            {
                m_outgoing = new THashMap<>();
                m_outgoing.put(node, new Weight(weight));
            }
            else
            {
                // A second dependency to the same target is merged into the existing Weight
                // instead of being stored as a separate edge.
                final Weight existingWeight = m_outgoing.get(node);
                if (existingWeight == null)
                {
                    m_outgoing.put(node, new Weight(weight));
                }
                else
                {
                    existingWeight.inc(weight);
                }
            }
            // Registers the mirror entry on the target with the same increment, so the target's
            // incoming map matches this outgoing map.
            node.addIncoming(this, weight);
        }

        /**
         * The level analyzer walks the keys of these maps. The values are only read when the edges
         * for the feedback arc set are built.
         */
        Map<ArchitecturalViewNodeProxy, Weight> getIncoming()
        {
            return m_incoming == null ? Collections.emptyMap() : m_incoming;
        }

        Map<ArchitecturalViewNodeProxy, Weight> getOutgoing()
        {
            return m_outgoing == null ? Collections.emptyMap() : m_outgoing;
        }

        @Override
        public ArchitecturalViewNodeProxy getUnderlyingObject()
        {
            // The proxy is its own underlying object, so the endpoints of edges returned by
            // FeedbackArcSetComputer can be cast straight back to proxies.
            return this;
        }

        @Override
        public Collection<? extends IEdge> getIncomingEdges()
        {
            if (m_incoming == null)
            {
                return Collections.emptyList();
            }
            final List<IEdge> in = new ArrayList<>(m_incoming.size());
            for (Map.Entry<ArchitecturalViewNodeProxy, Weight> nextIn : m_incoming.entrySet())
            {
                // Each call builds fresh edges from the current map contents, and the weight is
                // read with get at that moment.
                in.add(new ArchitecturalViewNodeProxyEdge(nextIn.getKey(), this, nextIn.getValue().get()));
            }
            return in;
        }

        @Override
        public Collection<? extends IEdge> getOutgoingEdges()
        {
            if (m_outgoing == null)
            {
                return Collections.emptyList();
            }
            final List<IEdge> out = new ArrayList<>(m_outgoing.size());
            for (Map.Entry<ArchitecturalViewNodeProxy, Weight> nextOut : m_outgoing.entrySet())
            {
                out.add(new ArchitecturalViewNodeProxyEdge(this, nextOut.getKey(), nextOut.getValue().get()));
            }
            return out;
        }
    }

    private ArchitecturalViewUpwardDependencyMinimizer()
    {
    }

    /**
     * Returns the parent that takes part in the proxy tree for the given sort mode. LEVELIZE
     * treats an ArtifactPropertiesNode parent as no parent, so trees end below artifact nodes.
     * LEVELIZE_ALL follows every node parent until getNodeParent returns null.
     */
    private static ArchitecturalViewNode getArchitecturalViewNodeParent(ArchitecturalViewNode node, ExplorationViewSortMode mode)
    {
        assert node != null : "Parameter 'node' of method 'getArchitecturalViewNodeParent' must not be null";
        assert mode != null : "Parameter 'mode' of method 'getArchitecturalViewNodeParent' must not be null";
        assert node.isSuppressed() == false : "Node is supressed: " + node.getElementInfo();

        switch (mode)
        {
        case LEVELIZE:
            final ArchitecturalViewNode parent = node.getNodeParent();
            return parent instanceof ArtifactPropertiesNode ? null : parent;

        case LEVELIZE_ALL:
            return node.getNodeParent();

        default:
            assert false : "Unhandled mode: " + mode;
            return null;
        }
    }

    /**
     * Walks up from the leaf's parent, creating a proxy for each ancestor that has none yet and
     * chaining each new proxy under the next one up. The walk stops at the first ancestor that
     * already has a proxy and hooks the new chain onto it. The result is the direct parent's
     * proxy, or null if the leaf has no parent in this mode, and the leaf itself is not linked
     * here. Example: leaf L under P under G, where G already has a proxy: P is created,
     * G.addChild(P) runs, and P is returned.
     */
    private static ArchitecturalViewNodeProxy getOrCreateParentArchitecturalViewNodeProxy(ArchitecturalViewNode leafNode,
            Map<ArchitecturalViewNode, ArchitecturalViewNodeProxy> nodeToNodeProxy, List<ArchitecturalViewNodeProxy> nonLeafNodeProxies,
            ExplorationViewSortMode mode)
    {
        assert leafNode != null : "Parameter 'leafNode' of method 'getOrCreateParentArchitecturalViewNodeProxy' must not be null";
        assert leafNode.isSuppressed() == false : "Node is supressed: " + leafNode.getElementInfo();

        assert nodeToNodeProxy != null : "Parameter 'nodeToNodeProxy' of method 'getOrCreateParentArchitecturalViewNodeProxy' must not be null";
        assert nonLeafNodeProxies != null : "Parameter 'nonLeafNodeProxies' of method 'getOrCreateParentArchitecturalViewNodeProxy' must not be null";
        assert mode != null : "Parameter 'mode' of method 'getOrCreateParentArchitecturalViewNodeProxy' must not be null";

        ArchitecturalViewNodeProxy directParentNodeProxy = null;

        ArchitecturalViewNode currentParentNode = getArchitecturalViewNodeParent(leafNode, mode);
        ArchitecturalViewNodeProxy lastCreated = null;
        while (currentParentNode != null)
        {
            ArchitecturalViewNodeProxy currentParentNodeProxy = nodeToNodeProxy.get(currentParentNode);
            if (currentParentNodeProxy == null)
            {
                currentParentNodeProxy = new ArchitecturalViewNodeProxy(currentParentNode);

                // Ancestors are appended child-first, and the map check before creation means each
                // ancestor enters nonLeafNodeProxies exactly once.
                nonLeafNodeProxies.add(currentParentNodeProxy);

                if (lastCreated != null)
                {
                    currentParentNodeProxy.addChild(lastCreated);
                }
                lastCreated = currentParentNodeProxy;
                // Registering the proxy in the map before climbing further lets later leaves under
                // the same ancestor reuse it instead of building a second chain.
                nodeToNodeProxy.put(currentParentNode, currentParentNodeProxy);

                currentParentNode = getArchitecturalViewNodeParent(currentParentNode, mode);
            }
            else
            {
                if (lastCreated != null)
                {
                    currentParentNodeProxy.addChild(lastCreated);
                }
                // An existing ancestor already has its own chain up to the root, so there is no
                // need to climb further.
                currentParentNode = null;
            }
            // Only the first proxy reached, the direct parent, is kept as the result.
            if (directParentNodeProxy == null)
            {
                assert currentParentNodeProxy != null : "'currentParentNodeProxy' of method 'getOrCreateParentNodeProxy' must not be null";
                directParentNodeProxy = currentParentNodeProxy;
            }
        }
        return directParentNodeProxy;
    }

    /**
     * Takes each cycle group found by the first analyzer pass, computes a feedback arc set for it
     * and hides those edges. The analyzer then runs again on the group alone, so each member gets
     * a level within its cycle. Edges that leave the group are hidden as well. Returns early
     * between groups once cancellation is reported.
     */
    private static void processCycleGroups(IWorkerContext workerContext, Map<Integer, Set<ArchitecturalViewNodeProxy>> cycleGroupIndexToCycleGroup)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'processCycleGroups' must not be null";
        assert cycleGroupIndexToCycleGroup != null : "Parameter 'cycleGroupIndexToCycleGroup' of method 'processCycleGroups' must not be null";

        if (cycleGroupIndexToCycleGroup.isEmpty())
        {
            return;
        }

        for (Set<ArchitecturalViewNodeProxy> nextCycleGroup : cycleGroupIndexToCycleGroup.values())
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            final Set<INode.IEdge> nextFas = FeedbackArcSetComputer.compute(workerContext, nextCycleGroup);

            // Indexes the feedback arcs by source proxy, so the adapter can test an edge with one
            // map lookup and one set lookup.
            final Map<ArchitecturalViewNodeProxy, Set<ArchitecturalViewNodeProxy>> fromTo = new THashMap<>(nextFas.size());

            for (INode.IEdge nextEdge : nextFas)
            {
                Set<ArchitecturalViewNodeProxy> to = fromTo.get(nextEdge.getFrom());
                if (to == null)
                {
                    to = new THashSet<>(5);
                    // The casts hold because the group contains only ArchitecturalViewNodeProxy
                    // instances, and their edges only ever connect such proxies.
                    fromTo.put((ArchitecturalViewNodeProxy) nextEdge.getFrom(), to);
                }
                to.add((ArchitecturalViewNodeProxy) nextEdge.getTo());
            }

            // The adapter exposes only edges that stay inside the group and are not feedback arcs,
            // so the group is expected to be acyclic here. For that reason setIsCyclic only
            // asserts, and setLevel stores the result as level in cycle, leaving the level from
            // the first pass untouched.
            CycleAndLevelAnalyzer.process(new ICycleAndLevelAnalyzerAdapter<ArchitecturalViewNodeProxy>()
            {
                @Override
                public Collection<ArchitecturalViewNodeProxy> getIncoming(ArchitecturalViewNodeProxy node)
                {
                    assert node != null : "Parameter 'node' of method 'getIncoming' must not be null";
                    // An incoming edge from in to node is kept only if in belongs to the group and
                    // the arc in -> node is not among the feedback arcs of in.
                    return node.getIncoming().keySet().stream().filter(in -> {
                        if (nextCycleGroup.contains(in))
                        {
                            final Set<ArchitecturalViewNodeProxy> to = fromTo.get(in);
                            return to == null ? true : !to.contains(node);
                        }
                        return false;

                    }).collect(Collectors.toList());
                }

                @Override
                public Collection<ArchitecturalViewNodeProxy> getOutgoing(ArchitecturalViewNodeProxy node)
                {
                    assert node != null : "Parameter 'node' of method 'getOutgoing' must not be null";
                    return node.getOutgoing().keySet().stream().filter(out -> {
                        if (nextCycleGroup.contains(out))
                        {
                            // Here node is the source, so its own feedback arcs are looked up and
                            // tested for the target out.
                            final Set<ArchitecturalViewNodeProxy> to = fromTo.get(node);
                            return to == null ? true : !to.contains(out);
                        }
                        return false;
                    }).collect(Collectors.toList());
                }

                @SuppressWarnings("unused")
                @Override
                public void setIsCyclic(ArchitecturalViewNodeProxy node, int cycleIndex)
                {
                    assert node != null : "Parameter 'node' of method 'setIsCyclic' must not be null";
                    assert false : "No cyclic node expected: " + node;
                }

                @Override
                public void setLevel(ArchitecturalViewNodeProxy node, int level)
                {
                    assert node != null : "Parameter 'node' of method 'setLevel' must not be null";
                    node.setLevelInCycle(level);
                }
            }, nextCycleGroup, true, workerContext);
        }
    }

    /**
     * Levelizes one group of siblings under parent. The first analyzer pass sets each node's level
     * and cycle index from the full dependency maps and collects the cycle groups.
     * processCycleGroups then adds levels within cycles, and the sorted order is written back as
     * the relative indexes of the view nodes. Returns before sorting if the first pass was
     * canceled.
     */
    private static void levelize(IWorkerContext workerContext, ArchitecturalViewElement parent, List<ArchitecturalViewNodeProxy> nodeProxies,
            ExplorationViewSortMode mode, ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'levelize' must not be null";
        assert parent != null : "Parameter 'parent' of method 'levelize' must not be null";
        assert nodeProxies != null : "Parameter 'nodeProxies' of method 'levelize' must not be null";
        assert mode != null : "Parameter 'mode' of method 'levelize' must not be null";
        assert representation != null : "Parameter 'representation' of method 'levelize' must not be null";

        // Filled by setIsCyclic during the analyzer run: the key is the cycle index and the value
        // is the set of members of that cycle.
        final Map<Integer, Set<ArchitecturalViewNodeProxy>> cycleGroupIndexToCycleGroup = new THashMap<>();

        CycleAndLevelAnalyzer.process(new ICycleAndLevelAnalyzerAdapter<ArchitecturalViewNodeProxy>()
        {
            @Override
            public Collection<ArchitecturalViewNodeProxy> getIncoming(ArchitecturalViewNodeProxy node)
            {
                assert node != null : "Parameter 'node' of method 'getIncoming' must not be null";
                return node.getIncoming().keySet();
            }

            @Override
            public Collection<ArchitecturalViewNodeProxy> getOutgoing(ArchitecturalViewNodeProxy node)
            {
                assert node != null : "Parameter 'node' of method 'getOutgoing' must not be null";
                return node.getOutgoing().keySet();
            }

            @Override
            public void setIsCyclic(ArchitecturalViewNodeProxy node, int cycleIndex)
            {
                assert node != null : "Parameter 'node' of method 'setIsCyclic' must not be null";
                // Writes the cycle index through to the view node before the proxy is grouped, so
                // the comparator can read it later.
                node.setCycleIndex(cycleIndex);

                final Integer cycleGroupIndexAsInteger = cycleIndex;
                Set<ArchitecturalViewNodeProxy> cycleGroup = cycleGroupIndexToCycleGroup.get(cycleGroupIndexAsInteger);
                if (cycleGroup == null)
                {
                    cycleGroup = new THashSet<>();
                    cycleGroupIndexToCycleGroup.put(cycleGroupIndexAsInteger, cycleGroup);
                }
                cycleGroup.add(node);
            }

            @Override
            public void setLevel(ArchitecturalViewNodeProxy node, int level)
            {
                assert node != null : "Parameter 'node' of method 'setLevel' must not be null";
                node.setLevel(level);
            }
        }, nodeProxies, true, workerContext);

        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        processCycleGroups(workerContext, cycleGroupIndexToCycleGroup);

        // Sorting needs the levels, cycle indexes and levels in cycle from both passes, so it has
        // to run after processCycleGroups.
        Collections.sort(nodeProxies, new NodeComparator(representation));

        switch (mode)
        {
        case LEVELIZE:
            //setting order
            int nodePos = parent.getNumberOfChildren(ArtifactPropertiesNode.class);
            for (ArchitecturalViewNodeProxy next : nodeProxies)
            {
                final ArchitecturalViewNode nextNode = next.getNode();

                assert nextNode instanceof ArtifactPropertiesNode == false : "Unexpected artifact node: " + nextNode.getElementInfo(true, false);

                nextNode.setRelativeIndex(nodePos);
                ++nodePos;
            }
            break;

        case LEVELIZE_ALL:
            // In this mode every node of the group is indexed, so positions start at 0.
            nodePos = 0;
            for (ArchitecturalViewNodeProxy next : nodeProxies)
            {
                next.getNode().setRelativeIndex(nodePos);
                ++nodePos;
            }
            break;

        default:
            assert false : "Unhandled mode: " + mode;
        }
    }

    /**
     * Uses the same climbing scheme as the architectural-view variant, but only over direct
     * ArtifactPropertiesNode parents. Missing ancestors get proxies linked with setParent, and
     * these proxies keep no child lists. The climb stops at the first ancestor that already has a
     * proxy, and the direct parent's proxy is returned, or null if there is none.
     */
    private static ArtifactPropertiesNodeProxy getOrCreateParentArtifactPropertiesNodeProxy(ArtifactPropertiesNode leafArtifact,
            Map<ArtifactPropertiesNode, ArtifactPropertiesNodeProxy> nodeToNodeProxy)
    {
        assert leafArtifact != null : "Parameter 'leafArtifact' of method 'getOrCreateParentArtifactPropertiesNodeProxy' must not be null";
        assert nodeToNodeProxy != null : "Parameter 'nodeToNodeProxy' of method 'getOrCreateParentArtifactPropertiesNodeProxy' must not be null";

        ArtifactPropertiesNodeProxy directParentNodeProxy = null;
        ArtifactPropertiesNode currentParentNode = leafArtifact.getParent(ArtifactPropertiesNode.class, ParentMode.ONLY_DIRECT_PARENT);

        ArtifactPropertiesNodeProxy lastCreated = null;
        while (currentParentNode != null)
        {
            ArtifactPropertiesNodeProxy currentParentNodeProxy = nodeToNodeProxy.get(currentParentNode);
            if (currentParentNodeProxy == null)
            {
                currentParentNodeProxy = new ArtifactPropertiesNodeProxy(currentParentNode);
                if (lastCreated != null)
                {
                    lastCreated.setParent(currentParentNodeProxy);
                }
                lastCreated = currentParentNodeProxy;
                nodeToNodeProxy.put(currentParentNode, currentParentNodeProxy);

                currentParentNode = currentParentNode.getParent(ArtifactPropertiesNode.class, ParentMode.ONLY_DIRECT_PARENT);
            }
            else
            {
                if (lastCreated != null)
                {
                    lastCreated.setParent(currentParentNodeProxy);
                }
                currentParentNode = null;
            }
            if (directParentNodeProxy == null)
            {
                assert currentParentNodeProxy != null : "'currentParentNodeProxy' of method 'getOrCreateParentNodeProxy' must not be null";
                directParentNodeProxy = currentParentNodeProxy;
            }
        }
        return directParentNodeProxy;
    }

    /**
     * Finds cycles between artifact nodes. A proxy tree is built over the leaf artifacts and their
     * artifact ancestors, and each recorded dependency is lifted to a pair of nodes with a common
     * parent, or to a top-level ancestor when one side is a root. The analyzer then marks cyclic
     * artifacts with a cycle index. Every artifact used as a key or value in the map must have a
     * proxy, so it must be a collected leaf or an ancestor of one.
     */
    private static void analyzeArtifactCycles(IWorkerContext workerContext, Map<ArtifactPropertiesNode, Set<ArtifactPropertiesNode>> fromToArtifactDependencies,
            ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'analyzeArtifactCycles' must not be null";
        assert fromToArtifactDependencies != null && !fromToArtifactDependencies.isEmpty() : "Parameter 'fromToArtifactDependencies' of method 'analyzeArtifactCycles' must not be empty";

        final Map<ArtifactPropertiesNode, ArtifactPropertiesNodeProxy> artifactToProxy = new THashMap<>();
        final List<ArtifactPropertiesNode> leafArtifacts = new ArrayList<>();
        // Visiting the representation with LeafArtifactPropertiesNodeCollector fills
        // leafArtifacts, which are the starting points of the proxy tree.
        representation.accept(new LeafArtifactPropertiesNodeCollector(leafArtifacts));
        for (ArtifactPropertiesNode nextLeafArtifact : leafArtifacts)
        {
            final ArtifactPropertiesNodeProxy nextLeafProxy = new ArtifactPropertiesNodeProxy(nextLeafArtifact);
            artifactToProxy.put(nextLeafArtifact, nextLeafProxy);
            final ArtifactPropertiesNodeProxy nextParentProxy = getOrCreateParentArtifactPropertiesNodeProxy(nextLeafArtifact, artifactToProxy);
            if (nextParentProxy != null)
            {
                nextLeafProxy.setParent(nextParentProxy);
            }
        }

        for (Map.Entry<ArtifactPropertiesNode, Set<ArtifactPropertiesNode>> nextEntry : fromToArtifactDependencies.entrySet())
        {
            final ArtifactPropertiesNode nextFrom = nextEntry.getKey();
            final ArtifactPropertiesNodeProxy nextFromNodeProxy = artifactToProxy.get(nextFrom);
            assert nextFromNodeProxy != null : "'nextFromNodeProxy' of method 'analyzeArtifactCycles' must not be null";
            final ArtifactPropertiesNodeProxy nextFromNodeProxyParent = nextFromNodeProxy.getParent();

            for (ArtifactPropertiesNode nextTo : nextEntry.getValue())
            {
                final ArtifactPropertiesNodeProxy nextToNodeProxy = artifactToProxy.get(nextTo);
                assert nextToNodeProxy != null : "'nextToNodeProxy' of method 'analyzeArtifactCycles' must not be null";
                final ArtifactPropertiesNodeProxy nextToNodeProxyParent = nextToNodeProxy.getParent();

                // The two proxies share a parent, which includes two roots whose parents are both
                // null, so the dependency joins them directly.
                if (nextFromNodeProxyParent == nextToNodeProxyParent)
                {
                    nextFromNodeProxy.addOutgoing(nextToNodeProxy);
                    continue;
                }

                // The source is a root but the target is nested, so the target is replaced by its
                // topmost ancestor and the edge joins two roots. Example: root A depending on B
                // inside root R gives A -> R.
                if (nextFromNodeProxyParent == null)
                {
                    assert nextToNodeProxyParent != null : "Parameter 'nextToNodeProxyParent' of method 'analyzeArtifactCycles' must not be null";
                    ArtifactPropertiesNodeProxy currentToNodeProxy = nextToNodeProxyParent;
                    while (currentToNodeProxy.getParent() != null)
                    {
                        currentToNodeProxy = currentToNodeProxy.getParent();
                    }
                    nextFromNodeProxy.addOutgoing(currentToNodeProxy);
                    continue;
                }

                // Mirror case: the target is a root, so the nested source is replaced by its
                // topmost ancestor.
                if (nextToNodeProxyParent == null)
                {
                    assert nextFromNodeProxyParent != null : "Parameter 'nextFromNodeProxyParent' of method 'analyzeArtifactCycles' must not be null";
                    ArtifactPropertiesNodeProxy currentFromNodeProxy = nextFromNodeProxyParent;
                    while (currentFromNodeProxy.getParent() != null)
                    {
                        currentFromNodeProxy = currentFromNodeProxy.getParent();
                    }
                    currentFromNodeProxy.addOutgoing(nextToNodeProxy);
                    continue;
                }

                // Both sides are nested under different parents. Example: the source sits at depth
                // 2 under P under root R1, and the target at depth 1 under root R2. The source
                // climbs to P at depth 1; P and the target have parents R1 and R2, so both climb
                // once more to R1 and R2, whose parents are both null, giving R1 -> R2.
                final int nextFromNodeProxyParentDepth = nextFromNodeProxy.getProxyDepth();
                final int nextToNodeProxyParentDepth = nextToNodeProxy.getProxyDepth();

                ArtifactPropertiesNodeProxy currentFromNodeProxyParent = nextFromNodeProxy;
                ArtifactPropertiesNodeProxy currentToNodeProxyParent = nextToNodeProxy;

                // Brings the deeper node up to the depth of the other. The null checks below
                // stop the walk if a chain ends.
                if (nextFromNodeProxyParentDepth > nextToNodeProxyParentDepth)
                {
                    do
                    {
                        currentFromNodeProxyParent = currentFromNodeProxyParent.getParent();
                    }
                    while (currentFromNodeProxyParent != null && currentFromNodeProxyParent.getProxyDepth() > nextToNodeProxyParentDepth);
                }
                else if (nextToNodeProxyParentDepth > nextFromNodeProxyParentDepth)
                {
                    do
                    {
                        currentToNodeProxyParent = currentToNodeProxyParent.getParent();
                    }
                    while (currentToNodeProxyParent != null && currentToNodeProxyParent.getProxyDepth() > nextFromNodeProxyParentDepth);
                }

                // Climbs both in step until they share a parent; the edge links those two
                // ancestors. Nothing is added if either chain runs out first.
                while (currentFromNodeProxyParent != null && currentToNodeProxyParent != null
                        && currentFromNodeProxyParent.getParent() != currentToNodeProxyParent.getParent())
                {
                    currentFromNodeProxyParent = currentFromNodeProxyParent.getParent();
                    currentToNodeProxyParent = currentToNodeProxyParent.getParent();
                }
                if (currentFromNodeProxyParent != null && currentToNodeProxyParent != null)
                {
                    currentFromNodeProxyParent.addOutgoing(currentToNodeProxyParent);
                }
            }
        }

        // Runs the analyzer over all artifact proxies, ancestors included, only to mark cyclic
        // ones. The adapter asserts that setLevel is not called in this run, so artifact levels
        // stay as they were.
        CycleAndLevelAnalyzer.process(new ICycleAndLevelAnalyzerAdapter<ArtifactPropertiesNodeProxy>()
        {
            @Override
            public Collection<ArtifactPropertiesNodeProxy> getIncoming(ArtifactPropertiesNodeProxy node)
            {
                assert node != null : "Parameter 'node' of method 'getIncoming' must not be null";
                return node.getIncoming();
            }

            @Override
            public Collection<ArtifactPropertiesNodeProxy> getOutgoing(ArtifactPropertiesNodeProxy node)
            {
                assert node != null : "Parameter 'node' of method 'getOutgoing' must not be null";
                return node.getOutgoing();
            }

            @Override
            public void setIsCyclic(ArtifactPropertiesNodeProxy node, int cycleIndex)
            {
                assert node != null : "Parameter 'node' of method 'setIsCyclic' must not be null";
                // Writes the cycle index through to the artifact node, where NodeProxy.isCyclic
                // and the comparator can read it.
                node.setCycleIndex(cycleIndex);
            }

            @Override
            public void setLevel(ArtifactPropertiesNodeProxy node, int level)
            {
                assert node != null : "Parameter 'node' of method 'setLevel' must not be null";
                assert false : "Unexpected";
            }
        }, artifactToProxy.values(), false, workerContext);
    }

    /**
     * LEVELIZE gets a fresh AssignablesOnly that is passed to every DependencyHandler.getOutgoing
     * call and read for artifact dependencies after levelizing. LEVELIZE_ALL uses null, and
     * levelizeLeafNodes also reads null to let parentless artifact leaves join the roots.
     */
    private static DependencyHandler.AssignablesOnly getAssignablesOnly(ExplorationViewSortMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'getAssignablesOnly' must not be null";
        switch (mode)
        {
        case LEVELIZE:
            return new DependencyHandler.AssignablesOnly();
        case LEVELIZE_ALL:
            return null;
        default:
            assert false : "Unhandled mode: " + mode;
            return null;
        }
    }

    /**
     * Levelizes the whole proxy forest: the children of each non-leaf proxy form one sibling
     * group, and the parentless proxies form the root groups. In LEVELIZE mode, roots are grouped
     * by their direct ArchitecturalViewElement parent, because trees stop below artifact nodes and
     * roots can sit under different elements; artifact cycles are analyzed afterwards if any
     * artifact dependencies were collected. In LEVELIZE_ALL mode, all roots are ordered together
     * under the representation.
     */
    private static void levelize(IWorkerContext workerContext, List<ArchitecturalViewNodeProxy> nonLeafNodeProxies,
            DependencyHandler.AssignablesOnly assignablesOnly, ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'levelize' must not be null";
        assert nonLeafNodeProxies != null && !nonLeafNodeProxies.isEmpty() : "Parameter 'nonLeafNodeProxies' of method 'levelize' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'levelize' must not be null";

        final ExplorationViewSortMode mode = representation.getSortMode();

        switch (mode)
        {
        case LEVELIZE:
            final Map<ArchitecturalViewElement, List<ArchitecturalViewNodeProxy>> inRoots = new THashMap<>();

            for (ArchitecturalViewNodeProxy nextNonLeafNodeProxy : nonLeafNodeProxies)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                final List<ArchitecturalViewNodeProxy> nextChildren = nextNonLeafNodeProxy.getChildren();

                // Leaf proxies that were added as roots have no children and only take part in the
                // root grouping below.
                if (!nextChildren.isEmpty())
                {
                    levelize(workerContext, nextNonLeafNodeProxy.getNode(), nextChildren, mode, representation);
                }

                if (nextNonLeafNodeProxy.getParent() == null)
                {
                    // A root's element parent is the artifact or other element its tree hangs
                    // under, and it decides which root group the proxy joins.
                    final ArchitecturalViewElement nextParent = nextNonLeafNodeProxy.getNode().getParent(ArchitecturalViewElement.class,
                            ParentMode.ONLY_DIRECT_PARENT);
                    assert nextParent != null : "Parameter 'nextParent' of method 'levelize' must not be null";
                    List<ArchitecturalViewNodeProxy> nextInRoot = inRoots.get(nextParent);
                    if (nextInRoot == null)
                    {
                        nextInRoot = new ArrayList<>();
                        inRoots.put(nextParent, nextInRoot);
                    }
                    nextInRoot.add(nextNonLeafNodeProxy);
                }
            }

            assert inRoots.isEmpty() == false : "'inRoots' of method 'process' must not be empty";

            //processing architectural view roots
            for (Map.Entry<ArchitecturalViewElement, List<ArchitecturalViewNodeProxy>> nextEntry : inRoots.entrySet())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                // Each root group is indexed among the children of its own element, after that
                // element's artifact children.
                levelize(workerContext, nextEntry.getKey(), nextEntry.getValue(), mode, representation);
            }

            assert assignablesOnly != null : "'assignablesOnly' of method 'process' must not be null";

            // analyzeArtifactCycles asserts that its map is not empty, so an empty map has to be
            // skipped here.
            if (!assignablesOnly.getFromToArtifactDependencies().isEmpty())
            {
                analyzeArtifactCycles(workerContext, assignablesOnly.getFromToArtifactDependencies(), representation);
            }
            break;

        case LEVELIZE_ALL:
            final List<ArchitecturalViewNodeProxy> inRoot = new ArrayList<>();
            for (ArchitecturalViewNodeProxy nextNonLeafNodeProxy : nonLeafNodeProxies)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                final List<ArchitecturalViewNodeProxy> nextChildren = nextNonLeafNodeProxy.getChildren();

                if (!nextChildren.isEmpty())
                {
                    levelize(workerContext, nextNonLeafNodeProxy.getNode(), nextChildren, mode, representation);
                }

                if (nextNonLeafNodeProxy.getParent() == null)
                {
                    inRoot.add(nextNonLeafNodeProxy);
                }
            }

            assert inRoot.isEmpty() == false : "'inRoot' of method 'process' must not be empty";

            // The representation is passed as parent, but the inner levelize reads parent only in
            // its LEVELIZE branch, so these roots are numbered from 0.
            levelize(workerContext, representation, inRoot, mode, representation);
            break;

        default:
            assert false : "Unhandled mode: " + mode;
        }
    }

    /**
     * Orders a batch of newly created programming element nodes that all share one node parent,
     * which is asserted. Each node gets a proxy, and only dependencies between nodes of the batch
     * become edges. The batch is levelized as one sibling group in LEVELIZE_ALL mode, so relative
     * indexes start at 0 whatever the representation's sort mode is.
     */
    static void levelizeCreatedProgrammingElementNodes(IWorkerContext workerContext, List<ProgrammingElementNode> created, ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'levelizeCreatedProgrammingElementNodes' must not be null";
        assert created != null && !created.isEmpty() : "Parameter 'created' of method 'levelizeCreatedProgrammingElementNodes' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'levelizeCreatedProgrammingElementNodes' must not be null";

        LOGGER.debug("Levelize " + created.size() + " created programming element nodes");

        ArchitecturalViewNode parent = null;
        final Map<ArchitecturalViewNode, ArchitecturalViewNodeProxy> nodeToNodeProxy = new THashMap<>();
        for (ProgrammingElementNode next : created)
        {
            final ArchitecturalViewNode nextParent = next.getNodeParent();
            assert nextParent != null : "'nextParent' of method 'levelizeCreatedProgrammingElementNodes' must not be null";
            if (parent == null)
            {
                parent = nextParent;
            }
            else
            {
                assert parent == nextParent : "Not same parent";
            }
            nodeToNodeProxy.put(next, new ArchitecturalViewNodeProxy(next));
        }

        for (ArchitecturalViewNodeProxy nextFromNodeProxy : nodeToNodeProxy.values())
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            // A null AssignablesOnly is passed here, and targets outside the batch have no proxy,
            // so they are skipped.
            for (Map.Entry<ArchitecturalViewNode, Weight> nextEntry : DependencyHandler.getOutgoing(nextFromNodeProxy.getNode(), null, representation)
                    .entrySet())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                final ArchitecturalViewNodeProxy nextToNodeProxy = nodeToNodeProxy.get(nextEntry.getKey());

                if (nextToNodeProxy != null)
                {
                    // All batch nodes are siblings, so each edge is added directly, without
                    // lifting it through ancestors.
                    nextFromNodeProxy.addOutgoing(nextToNodeProxy, nextEntry.getValue());
                }
            }
        }

        assert parent != null : "'parent' of method 'levelizeCreatedProgrammingElementNodes' must not be null";

        // levelize sorts its list in place, and a new ArrayList over the map values gives it a
        // sortable list.
        levelize(workerContext, parent, new ArrayList<>(nodeToNodeProxy.values()), ExplorationViewSortMode.LEVELIZE_ALL, representation);

        LOGGER.debug("Levelize " + created.size() + " created programming element nodes - done");
    }

    /**
     * Levelizes the given leaf nodes and all of their ancestors in the representation's sort mode.
     * It builds the proxy forest upward from the leaves, turns each leaf dependency into an edge
     * between the two ancestors that are siblings, and hands the forest to the four-argument
     * levelize. Every loop checks for cancellation and returns without levelizing once it is
     * reported.
     */
    static void levelizeLeafNodes(IWorkerContext workerContext, List<ArchitecturalViewNode> leafNodes, ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'levelizeLeafNodes' must not be null";
        assert leafNodes != null && !leafNodes.isEmpty() : "Parameter 'leafNodes' of method 'levelizeLeafNodes' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'levelizeLeafNodes' must not be null";

        // Read once, so the debug strings are not built when debug logging is off.
        final boolean isDebugEnabled = LOGGER.isDebugEnabled();
        if (isDebugEnabled)
        {
            LOGGER.debug("Levelize " + leafNodes.size() + " leaf nodes");
        }

        final Map<ArchitecturalViewNode, ArchitecturalViewNodeProxy> nodeToNodeProxy = new THashMap<>();
        // leafNodeProxies drives the dependency pass, while nodeToNodeProxy also holds ancestors
        // and resolves dependency targets.
        final List<ArchitecturalViewNodeProxy> leafNodeProxies = new ArrayList<>();
        //used to construct the view tree
        final List<ArchitecturalViewNodeProxy> nonLeafNodeProxies = new ArrayList<>();

        final ExplorationViewSortMode mode = representation.getSortMode();
        final DependencyHandler.AssignablesOnly assignablesOnly = getAssignablesOnly(mode);

        //simplify problem by focusing on leaf nodes only
        for (ArchitecturalViewNode nextLeafNode : leafNodes)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            final ArchitecturalViewNodeProxy nextLeafNodeProxy = new ArchitecturalViewNodeProxy(nextLeafNode);

            leafNodeProxies.add(nextLeafNodeProxy);
            // The leaf goes into the map so that dependencies from other leaves can resolve to it.
            nodeToNodeProxy.put(nextLeafNode, nextLeafNodeProxy);

            final ArchitecturalViewNodeProxy nextParentNodeProxy = getOrCreateParentArchitecturalViewNodeProxy(nextLeafNode, nodeToNodeProxy, nonLeafNodeProxies,
                    mode);

            if (nextParentNodeProxy != null)
            {
                // The ancestor walk does not link the leaf, so the leaf is attached to its direct
                // parent here.
                nextParentNodeProxy.addChild(nextLeafNodeProxy);
            }
            else
            {
                // A parentless leaf becomes a root with a starting level of 1. In LEVELIZE mode,
                // parentless ArtifactPropertiesNode leaves are left out, which matches the
                // assertion in levelize that no artifact node is indexed there.
                if (assignablesOnly == null || nextLeafNode instanceof ArtifactPropertiesNode == false)
                {
                    nextLeafNode.setLevel(1);
                    nonLeafNodeProxies.add(nextLeafNodeProxy);
                }
            }
        }

        //specializing graph to correctly represent the real dependencies
        for (ArchitecturalViewNodeProxy nextFromNodeProxy : leafNodeProxies)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            for (Map.Entry<ArchitecturalViewNode, Weight> nextEntry : DependencyHandler.getOutgoing(nextFromNodeProxy.getNode(), assignablesOnly, representation)
                    .entrySet())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                // Targets without a proxy, meaning nodes that are neither leaves nor their
                // ancestors, are ignored.
                final ArchitecturalViewNodeProxy nextToNodeProxy = nodeToNodeProxy.get(nextEntry.getKey());

                if (nextToNodeProxy != null)
                {
                    final Weight nextWeight = nextEntry.getValue();
                    // Siblings get the edge directly; this includes two roots, whose parents are
                    // both null.
                    if (nextFromNodeProxy.getParent() == nextToNodeProxy.getParent())
                    {
                        nextFromNodeProxy.addOutgoing(nextToNodeProxy, nextWeight);
                    }
                    else
                    {
                        //going up tree in order to find the parents/predecessors having the same parent
                        ArchitecturalViewNodeProxy currentFromNodeProxy = nextFromNodeProxy;
                        ArchitecturalViewNodeProxy currentToNodeProxy = nextToNodeProxy;

                        // Example: the source A is at depth 2 (R1 > P > A) and the target B at
                        // depth 1 (R2 > B). A climbs to P, then P and B climb together to R1 and
                        // R2, whose parents are both null, so the weight goes onto R1 -> R2.
                        if (currentFromNodeProxy.getProxyDepth() > currentToNodeProxy.getProxyDepth())
                        {
                            do
                            {
                                currentFromNodeProxy = currentFromNodeProxy.getParent();
                            }
                            while (currentFromNodeProxy.getProxyDepth() > currentToNodeProxy.getProxyDepth());
                        }
                        else if (nextToNodeProxy.getProxyDepth() > nextFromNodeProxy.getProxyDepth())
                        {
                            do
                            {
                                currentToNodeProxy = currentToNodeProxy.getParent();
                            }
                            while (currentToNodeProxy.getProxyDepth() > currentFromNodeProxy.getProxyDepth());
                        }

                        assert currentFromNodeProxy.getProxyDepth() == currentToNodeProxy.getProxyDepth() : "Proxy depth is different (from/to): " + currentFromNodeProxy
                                + "/" + currentToNodeProxy;

                        // The loop expects both chains to reach a common parent, or both to end at
                        // null, at the same depth. The asserts report the case where one chain
                        // ends first.
                        while (currentFromNodeProxy.getParent() != currentToNodeProxy.getParent())
                        {
                            final ArchitecturalViewNodeProxy nextParentOfCurrentFromNodeProxy = currentFromNodeProxy.getParent();
                            final ArchitecturalViewNodeProxy nextParentOfCurrentToNodeProxy = currentToNodeProxy.getParent();

                            if (nextParentOfCurrentFromNodeProxy == null)
                            {
                                assert false : "From node proxy parent is null - from/to:\n" + currentFromNodeProxy + "/"
                                        + currentToNodeProxy;
                            }
                            else if (nextParentOfCurrentToNodeProxy == null)
                            {
                                assert false : "To node proxy parent is null - from/to:\n" + currentFromNodeProxy + "/"
                                        + currentToNodeProxy;
                            }

                            currentFromNodeProxy = nextParentOfCurrentFromNodeProxy;
                            currentToNodeProxy = nextParentOfCurrentToNodeProxy;
                        }
                        // Several leaf dependencies lifted to the same sibling pair accumulate on
                        // one edge through the Weight merge in addOutgoing.
                        currentFromNodeProxy.addOutgoing(currentToNodeProxy, nextWeight);
                    }
                }
            }
        }

        //having layered graph all nodes should be leveled correctly
        levelize(workerContext, nonLeafNodeProxies, assignablesOnly, representation);

        if (isDebugEnabled)
        {
            LOGGER.debug("Levelize " + leafNodes.size() + " leaf nodes - done");
        }
    }
}
