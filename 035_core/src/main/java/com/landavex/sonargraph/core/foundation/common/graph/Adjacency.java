/*
 * Stores a directed, weighted multigraph as insertion-ordered maps from each start vertex to its
 * end vertices and their summed edge weights. addEdge is the only way edges enter, so every start
 * vertex has at least one follower. The query methods read this structure directly, and several
 * return live views rather than copies; createRevertedAdjacency rebuilds a graph with each edge
 * turned around.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Graph data structure, stored at adjacency list with weights associated with the edges.
 */
public final class Adjacency<V>
{
    /**
     * Create a mirrored Adjacency from an existing Adjacency
     * @param adjacency can have multiple edges between two vertices 
     * @return Adjacency a1 --> a2 results in a2 --> a1
     */
    public static <V> Adjacency<V> createRevertedAdjacency(Adjacency<V> adjacency)
    {
        assert adjacency != null : "Parameter 'adjacency' of method 'createRevertedAdjacency' must not be null";

        // Each edge n1 --> n2 with weight w becomes n2 --> n1 with weight w; for example a --> b
        // (3) and c --> b (2) yield b --> a (3) and b --> c (2). The inner map is never null here
        // because a start vertex only exists once addEdge has put an entry for it.
        final Adjacency<V> result = new Adjacency<V>();
        for (V n1 : adjacency.getStartNodesRef())
        {
            Map<V, Integer> map = adjacency.getWeightMapRef(n1);
            for (Entry<V, Integer> entry : map.entrySet())
            {
                V n2 = entry.getKey();
                result.addEdge(n2, n1, entry.getValue());
            }
        }
        return result;
    }

    /**
     * Keys are only vertices with outgoing edges; vertices reached solely as end points appear
     * only inside the inner maps.
     */
    private final Map<V, Map<V, Integer>> m_adjacencyWithWeights;

    public Adjacency()
    {
        m_adjacencyWithWeights = new LinkedHashMap<>();
    }

    public boolean isEmpty()
    {
        return m_adjacencyWithWeights.isEmpty();
    }

    /**
     * Counts start vertices only, so a graph with the single edge a --> b has size 1 while
     * mkAllNodesCopy returns two vertices.
     */
    public int size()
    {
        return m_adjacencyWithWeights.size();
    }

    /**
     * Adds an edge; the weight is added to the weight of an already existing edge between the same vertices.
     */
    public void addEdge(final V startVertex, final V endVertex, final int weight)
    {
        assert startVertex != null : "Parameter 'startVertex' of method 'addEdge' must not be null";
        assert endVertex != null : "Parameter 'endVertex' of method 'addEdge' must not be null";
        assert weight > 0 : "'weight' must be greater than 0";

        Map<V, Integer> weightMap = m_adjacencyWithWeights.get(startVertex);
        if (weightMap == null)
        {
            weightMap = new LinkedHashMap<>(2);
            m_adjacencyWithWeights.put(startVertex, weightMap);
        }
        Integer currentWeight = weightMap.get(endVertex);
        if (currentWeight == null)
        {
            weightMap.put(endVertex, weight);
        }
        else
        {
            // Repeated edges accumulate: adding a --> b with 2 and then with 3 stores 5. The sum
            // is plain int addition and wraps beyond Integer.MAX_VALUE.
            weightMap.put(endVertex, weight + currentWeight);
        }
    }

    public Set<V> mkAllNodesCopy()
    {
        final Set<V> result = new LinkedHashSet<>(m_adjacencyWithWeights.keySet());
        for (Iterator<Map<V, Integer>> it = m_adjacencyWithWeights.values().iterator(); it.hasNext();)
        {
            final Map<V, Integer> weightMap = it.next();
            result.addAll(weightMap.keySet());
        }
        return result;
    }

    public Set<V> getStartNodesRef()
    {
        return m_adjacencyWithWeights.keySet();
    }

    /**
     * Returns a live key view, or null for a vertex without outgoing edges, including vertices
     * that only occur as end points.
     */
    public Set<V> getFollowerNodesRef(V v)
    {
        Map<V, Integer> map = m_adjacencyWithWeights.get(v);
        if (map == null)
        {
            return null;
        }
        return map.keySet();
    }

    /**
     * Returns 0 when there is no such edge; since added weights must be positive, 0 never denotes
     * a stored edge.
     */
    public int getWeight(V v1, V v2)
    {
        Map<V, Integer> map = getWeightMapRef(v1);
        if (map == null)
        {
            return 0;
        }
        Integer weight = map.get(v2);
        if (weight == null)
        {
            return 0;
        }
        return weight;
    }

    public Map<V, Integer> getWeightMapRef(V v1)
    {
        return m_adjacencyWithWeights.get(v1);
    }
}
