/*
 * Wraps a node of an original graph as a vertex of a working graph used by the feedback arc set
 * code. Its edges carry a changeable weight, a fixed cost and a link back to the underlying edge.
 * Outgoing and incoming edges sit in two maps keyed by the neighbour node. Each add or remove on
 * the source side also updates the target's incoming map, so the two directions stay mirrored. A
 * simulated removal takes a node's outgoing edges out of its targets' incoming maps, and
 * resetSimulation on each target puts them back. The cycle detector sorts its start nodes by
 * getTotalCostOfOutgoingEdges.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import gnu.trove.map.hash.THashMap;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

final class FeedbackArcSetNode implements INode<INode<?>>
{
    /**
     * Edge of the working graph between two wrapper nodes. The algorithm may change its weight,
     * while its cost stays fixed and the underlying edge keeps the original weight.
     */
    static final class Edge implements INode.IEdge
    {
        /**
         * Sentinel weight that marks an edge for removal. It can only be given at construction,
         * and setWeight then refuses any change; any other weight must be positive when the edge
         * is built.
         */
        static final int REMOVE_EDGE_WEIGHT = -1;

        private final FeedbackArcSetNode m_from;
        private final FeedbackArcSetNode m_to;
        private final INode.IEdge m_underlyingEdge; // Edge from original graph
        /**
         * Fixed, strictly positive cost that the simple cycle detector sums along paths to bound
         * and compare cycles.
         */
        private final int m_cost; // Cost in edge selection alg
        /**
         * Working weight: positive or the removal sentinel when built, and zero or more after
         * setWeight.
         */
        private int m_weight;

        Edge(FeedbackArcSetNode from, FeedbackArcSetNode to, INode.IEdge underlyingEdge, int weight, int cost)
        {
            assert from != null : "Parameter 'from' of method 'Edge' must not be null";
            assert to != null : "Parameter 'to' of method 'Edge' must not be null";
            assert underlyingEdge != null : "Parameter 'underlyingEdge' of method 'Edge' must not be null";
            assert weight == REMOVE_EDGE_WEIGHT || weight > 0 : "Parameter 'weight' of method 'Edge' must be greater than '0' or equal to: " + REMOVE_EDGE_WEIGHT;
            assert cost > 0 : "Parameter 'cost' of method 'Edge' must be greater than '0'";

            m_from = from;
            m_to = to;
            m_underlyingEdge = underlyingEdge;
            m_weight = weight;
            m_cost = cost;
        }

        @Override
        public FeedbackArcSetNode getFrom()
        {
            return m_from;
        }

        @Override
        public FeedbackArcSetNode getTo()
        {
            return m_to;
        }

        INode.IEdge getUnderlyingEdge()
        {
            return m_underlyingEdge;
        }

        @Override
        public int getWeight()
        {
            return m_weight;
        }

        /**
         * Reads the original graph's weight live, unlike getWeight, which returns the working
         * weight.
         */
        public int getWeightOfUnderlyingEdge()
        {
            return m_underlyingEdge.getWeight();
        }

        public int getCost()
        {
            return m_cost;
        }

        /**
         * Simple convenience method to get name of the from node of the underlying edge for the FAS algorithm to have the sorting stable.
         * 
         * @return name
         */
        public String getNameOfUnderlyingFrom()
        {
            return m_underlyingEdge.getFrom().getName();
        }

        /**
         * Simple convenience method to get name of the to node of the underlying edge for the FAS algorithm to have the sorting stable.
         * 
         * @return name
         */
        public String getNameOfUnderlyingTo()
        {
            return m_underlyingEdge.getTo().getName();
        }

        void setWeight(int weight)
        {
            // Zero is allowed here although the constructor demands a positive weight, so an
            // edge's working weight can drop to zero.
            assert weight >= 0 : "'weight' must not be negative";
            assert m_weight != REMOVE_EDGE_WEIGHT : "'weight' must not be changed - edge marked for removal";
            m_weight = weight;
        }

        @Override
        public String toString()
        {
            // Prints working weight, cost and underlying weight, for example "A -> B [3/5/7] ".
            return m_from.getName() + " -> " + m_to.getName() + " [" + m_weight + "/" + m_cost + "/" + m_underlyingEdge.getWeight() + "] ";
        }
    }

    private final INode<?> m_node;
    /**
     * Both edge maps are created on first use and keyed by the neighbour node. A node therefore
     * holds at most one edge to any other node in each direction, and adding a second edge to the
     * same target replaces the first.
     */
    private Map<FeedbackArcSetNode, Edge> m_out;
    private Map<FeedbackArcSetNode, Edge> m_in;
    //The following map is lazy-initialized since it is used only during simulated edge removal
    private Map<FeedbackArcSetNode, Edge> m_originalIn;

    FeedbackArcSetNode(INode<?> node)
    {
        assert node != null : "Parameter 'node' of method 'FeedbackArcSetNode' must not be null";
        m_node = node;
    }

    /**
     * Sums the costs of all outgoing edges, and gives 0 when there are none.
     */
    int getTotalCostOfOutgoingEdges()
    {
        int cost = 0;
        if (m_out != null)
        {
            for (Edge next : m_out.values())
            {
                cost += next.getCost();
            }
            return cost;
        }
        return cost;
    }

    /**
     * Returns Integer.MAX_VALUE when there are no outgoing edges; for example, costs 4 and 9 give
     * 4.
     */
    int getMinCostOfOutgoingEdges()
    {
        int min = Integer.MAX_VALUE;
        if (m_out != null)
        {
            for (Edge next : m_out.values())
            {
                min = Math.min(min, next.getCost());
            }
            return min;
        }
        return min;
    }

    /**
     * Sums working weights, so an edge carrying the removal sentinel adds -1 to the total.
     */
    int getTotalWeightOfOutgoingEdges()
    {
        int weight = 0;
        if (m_out != null)
        {
            for (Edge next : m_out.values())
            {
                weight += next.getWeight();
            }
            return weight;
        }
        return weight;
    }

    /**
     * Gives the same Integer.MAX_VALUE for no edges as getMinCostOfOutgoingEdges; an edge with the
     * sentinel weight makes the minimum -1.
     */
    int getMinWeightOfOutgoingEdges()
    {
        int min = Integer.MAX_VALUE;
        if (m_out != null)
        {
            for (Edge next : m_out.values())
            {
                min = Math.min(min, next.getWeight());
            }
            return min;
        }
        return min;
    }

    @Override
    public INode<?> getUnderlyingObject()
    {
        return m_node;
    }

    @Override
    public String getName()
    {
        return m_node.getName();
    }

    /**
     * Only called on the target by addOutgoingEdge, which keeps the incoming map keyed by the
     * source node.
     */
    private void addIncomingEdge(Edge edge)
    {
        assert edge != null : "Parameter 'edge' of method 'addIncomingEdge' must not be null";
        assert edge.getTo() == this : "Not an incoming edge : " + edge;

        if (m_in == null)
        {
            m_in = new THashMap<>();
        }
        m_in.put(edge.getFrom(), edge);
    }

    /**
     * Registers an edge that is already built and must start at this node; the call also records
     * it in the target's incoming map.
     */
    void addOutgoingEdge(Edge edge)
    {
        assert edge != null : "Parameter 'edge' of method 'addOutgoingEdge' must not be null";
        assert edge.getFrom() == this : "Not an outgoing edge: " + edge;

        if (m_out == null)
        {
            m_out = new THashMap<>();
        }
        m_out.put(edge.getTo(), edge);
        edge.getTo().addIncomingEdge(edge);
    }

    /**
     * Uses the underlying edge's weight as the cost, so that weight must be positive to pass the
     * Edge constructor's check.
     */
    Edge addOutgoingEdge(FeedbackArcSetNode to, INode.IEdge underlyingEdge, int weight)
    {
        assert underlyingEdge != null : "Parameter 'underlyingEdge' of method 'addOutgoingEdge' must not be null";
        return addOutgoingEdge(to, underlyingEdge, weight, underlyingEdge.getWeight());
    }

    Edge addOutgoingEdge(FeedbackArcSetNode to, INode.IEdge underlyingEdge, int weight, int cost)
    {
        assert to != null : "Parameter 'to' of method 'addOutgoingEdge' must not be null";
        if (m_out == null)
        {
            m_out = new THashMap<>();
        }

        // The edge goes into this node's outgoing map and the target's incoming map in the same
        // call, which keeps both directions in step.
        final Edge edge = new Edge(this, to, underlyingEdge, weight, cost);
        m_out.put(edge.getTo(), edge);
        edge.getTo().addIncomingEdge(edge);
        return edge;
    }

    /**
     * The edge must be present. The map is keyed by the source node, so the edge's from node finds
     * it.
     */
    private void removeIncomingEdge(Edge edge)
    {
        assert edge != null : "Parameter 'edge' of method 'removeIncomingEdge' must not be null";
        assert m_in != null : "'m_in' of method 'removeIncomingEdge' must not be null";

        final Edge removed = m_in.remove(edge.getFrom());
        assert removed != null : "'removed' of method 'removeIncomingEdge' must not be null";
    }

    /**
     * Removes the edge at both ends, and it must exist here. Removing only one end would leave the
     * target listing an edge that its source no longer has.
     */
    void removeOutgoingEdge(Edge edge)
    {
        assert edge != null : "Parameter 'edge' of method 'removeOutgoingEdge' must not be null";
        assert m_out != null : "'m_out' of method 'removeOutgoingEdge' must not be null";

        final Edge removed = m_out.remove(edge.getTo());
        assert removed != null : "'removed' of method 'removeOutgoingEdge' must not be null";

        edge.getTo().removeIncomingEdge(edge);
    }

    /**
     * False both when no incoming edge was ever added and when all of them were removed.
     */
    boolean hasIncomingEdges()
    {
        if (m_in != null && !m_in.isEmpty())
        {
            return true;
        }
        return false;
    }

    @Override
    public Collection<Edge> getIncomingEdges()
    {
        // Returns a live view of the map values, so later adds and removes show through it; with
        // no map yet, an empty set comes back.
        if (m_in != null)
        {
            return m_in.values();
        }
        return Collections.emptySet();
    }

    @Override
    public Collection<Edge> getOutgoingEdges()
    {
        if (m_out != null)
        {
            return m_out.values();
        }
        return Collections.emptySet();
    }

    /**
     * Returns the single edge to the given node, or null when there is no such edge or no edge was
     * ever added.
     */
    public Edge getOutgoingDependencyTo(FeedbackArcSetNode to)
    {
        assert to != null : "Parameter 'to' of method 'getOutgoingDependencyTo' must not be null";
        return m_out != null ? m_out.get(to) : null;
    }

    /**
     * Copies the incoming map only before the first simulated removal. Repeated removals from
     * several sources therefore all roll back to the state before any of them.
     */
    private void removeIncomingEdgeSimulated(Edge edge)
    {
        assert edge != null : "Parameter 'edge' of method 'removeIncomingEdgeSimulated' must not be null";

        if (m_originalIn == null)
        {
            assert m_in != null : "'m_in' of method 'removeIncomingEdgeSimulated' must not be null";
            m_originalIn = new THashMap<>(m_in);
        }

        removeIncomingEdge(edge);
    }

    /**
     * Removes the outgoing edges of this node from the incoming edges of their target nodes,
     * which keep a copy of their incoming edges to be able to reset the simulation
     */
    void removeOutgoingEdgesSimulated()
    {
        // This node's own outgoing map is left untouched; only the targets' incoming maps shrink.
        // Each target needs resetSimulation later to get its edges back.
        if (m_out != null)
        {
            for (Map.Entry<FeedbackArcSetNode, Edge> nextEntry : m_out.entrySet())
            {
                nextEntry.getKey().removeIncomingEdgeSimulated(nextEntry.getValue());
            }
        }
    }

    /**
     * Puts back the snapshot taken at the first simulated removal, dropping every removal made
     * since; it does nothing when no simulation is pending.
     */
    void resetSimulation()
    {
        if (m_originalIn != null)
        {
            m_in = m_originalIn;
            m_originalIn = null;
        }
    }

    @Override
    public String toString()
    {
        return m_node.getName();
    }
}
