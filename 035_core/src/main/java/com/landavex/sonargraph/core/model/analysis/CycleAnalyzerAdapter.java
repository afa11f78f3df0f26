/*
 * Bridges a NodeAdapterSet to a graph cycle analysis that works on INode instances. It exposes the
 * set's nodes through getNodes and receives results through setGroupIndex, which records a group
 * index and cyclic flag per node, and setLevel, which writes straight into the NodeAdapter. The
 * recorded groups and cyclic nodes stay in this object, so getGroup and getCyclicNodes give
 * results only after setGroupIndex has been called for the nodes concerned.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.foundation.common.graph.ICycleAnalyzerAdapter;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.programming.NodeAdapter;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class CycleAnalyzerAdapter implements ICycleAnalyzerAdapter
{
    private final NodeAdapterSet<? extends NodeAdapter> m_nodeAdapterSet;
    /**
     * Filled only by setGroupIndex and never emptied, so a node once marked cyclic stays cyclic
     * even if a later call passes false.
     */
    private final Set<NodeAdapter> m_cyclicNodes = new THashSet<>();
    private final Map<NodeAdapter, Integer> m_nodeToGroup = new THashMap<>();

    public CycleAnalyzerAdapter(final NodeAdapterSet<? extends NodeAdapter> nodeAdapterSet)
    {
        assert nodeAdapterSet != null : "Parameter 'nodeAdapterSet' of method 'GraphCycleAnalysisAdapter' must not be null";

        m_nodeAdapterSet = nodeAdapterSet;
    }

    public NodeAdapterSet<? extends NodeAdapter> getNodeAdapterSet()
    {
        return m_nodeAdapterSet;
    }

    public Collection<? extends NodeAdapter> getCyclicNodes()
    {
        return Collections.unmodifiableCollection(m_cyclicNodes);
    }

    /**
     * Unlike getGroupIndex, which answers -1 for an unknown node, this asserts that a group was
     * recorded and returns null when assertions are disabled.
     */
    public Integer getGroup(final NodeAdapter nodeAdapter)
    {
        assert nodeAdapter != null : "Parameter 'nodeAdapter' of method 'getGroup' must not be null";

        final Integer group = m_nodeToGroup.get(nodeAdapter);
        assert group != null : "'group' of method 'getGroup' must not be null";
        return group;
    }

    @Override
    public Collection<? extends INode<?>> getNodes()
    {
        return m_nodeAdapterSet.getNodes();
    }

    @Override
    public boolean isCyclic(final INode<?> node)
    {
        assert node != null : "Parameter 'node' of method 'isCyclic' must not be null";

        return m_cyclicNodes.contains(node);
    }

    @Override
    public void setGroupIndex(final INode<?> node, final int cycleGroupIndex, final boolean isCyclic)
    {
        assert node != null : "Parameter 'node' of method 'setCycleGroup' must not be null";

        // The cast requires each node passed in to be a NodeAdapter; a later call for the same
        // node replaces its group index.
        m_nodeToGroup.put((NodeAdapter) node, cycleGroupIndex);
        if (isCyclic)
        {
            m_cyclicNodes.add((NodeAdapter) node);
        }
    }

    @Override
    public int getGroupIndex(final INode<?> node)
    {
        assert node != null : "Parameter 'node' of method 'getCycleGroup' must not be null";

        final Integer group = m_nodeToGroup.get(node);
        return (group != null) ? group.intValue() : -1;
    }

    @Override
    public void setLevel(final INode<?> node, final int level)
    {
        assert node != null && node instanceof NodeAdapter : "Unexpected class in method 'setLevel': " + node;

        ((NodeAdapter) node).setLevel(level);
    }
}
