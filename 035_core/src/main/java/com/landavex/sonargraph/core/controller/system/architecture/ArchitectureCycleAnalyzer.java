/*
 * Finds groups of mutually dependent Artifacts in an ArchitectureFile by serving as the graph
 * adapter that CycleAnalyzer.compute calls back. getCycleGroups resets all state and starts the
 * computation, which pulls the graph from getNodes and reports each node through setGroupIndex.
 * Cyclic nodes are collected into lists, and a new list starts whenever the reported group index
 * differs from the previous cyclic one, so each group must be reported in one consecutive run.
 * Levels are not requested, and any that arrive are ignored.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.sonargraph.core.foundation.common.graph.CycleAnalyzer;
import com.landavex.sonargraph.core.foundation.common.graph.GraphNode;
import com.landavex.sonargraph.core.foundation.common.graph.ICycleAnalyzerAdapter;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ArchitectureCycleAnalyzer implements ICycleAnalyzerAdapter
{
    private final ArchitectureFile m_file;
    /**
     * Filled by getNodes and cleared at the start of every getCycleGroups call; lookups here keep
     * edges inside this file.
     */
    private final Map<Artifact, GraphNode<Artifact>> m_artifactToNode = new THashMap<>();
    private final Map<INode<?>, Integer> m_nodeToGroupIndex = new THashMap<>();
    private final Set<INode<?>> m_cyclicNodes = new THashSet<>();
    private final List<List<Artifact>> m_cycleGroups = new ArrayList<>();
    private List<Artifact> m_currentCycleGroup;
    /**
     * -1 means no cycle group has been started in the current run.
     */
    private int m_lastGroupIndex = -1;

    ArchitectureCycleAnalyzer(ArchitectureFile file)
    {
        assert file != null : "Parameter 'file' of method 'ArchitectureCycleAnalyzer' must not be null";
        m_file = file;
    }

    @Override
    public Collection<GraphNode<Artifact>> getNodes()
    {
        // Each artifact gets a fresh GraphNode, and put replaces any node left from an earlier
        // call.
        m_file.getChildrenRecursively(Artifact.class).forEach(a -> m_artifactToNode.put(a, new GraphNode<>(a)));
        for (GraphNode<Artifact> node : m_artifactToNode.values())
        {
            final Artifact artifact = node.getUnderlyingObject();
            for (Artifact connected : artifact.getConnectedElements())
            {
                final GraphNode<Artifact> connectedNode = m_artifactToNode.get(connected);
                // Connected artifacts that are not part of this file have no node and are skipped.
                if (connectedNode != null)
                {
                    node.connectTo(connectedNode);
                }
            }
        }
        // Runs only after every edge has been connected.
        m_artifactToNode.values().forEach(n -> n.finishModification());
        return m_artifactToNode.values();
    }

    @Override
    public boolean calculateLevels()
    {
        return false;
    }

    @Override
    public boolean isCyclic(INode<?> node)
    {
        assert node != null : "Parameter 'node' of method 'isCyclic' must not be null";
        return m_cyclicNodes.contains(node);
    }

    @Override
    public void setGroupIndex(INode<?> node, int groupIndex, boolean isCyclic)
    {
        assert node != null : "Parameter 'node' of method 'setGroupIndex' must not be null";
        if (isCyclic)
        {
            m_cyclicNodes.add(node);

            // Example: cyclic nodes reported with indices 3, 3, 5 give two lists, [a, b] and [c].
            if (groupIndex != m_lastGroupIndex)
            {
                m_lastGroupIndex = groupIndex;
                m_currentCycleGroup = new ArrayList<>();
                m_currentCycleGroup.add((Artifact) node.getUnderlyingObject());
                m_cycleGroups.add(m_currentCycleGroup);
            }
            else
            {
                m_currentCycleGroup.add((Artifact) node.getUnderlyingObject());
            }
        }
        // Recorded for every node, cyclic or not, so getGroupIndex can answer for all of them.
        m_nodeToGroupIndex.put(node, groupIndex);
    }

    @Override
    public int getGroupIndex(INode<?> node)
    {
        assert node != null : "Parameter 'node' of method 'getGroupIndex' must not be null";
        final Integer val = m_nodeToGroupIndex.get(node);
        // Nodes that were never reported yield -1.
        return val == null ? -1 : val.intValue();
    }

    @Override
    public void setLevel(INode<?> node, int level)
    {
        // We do not need the levels
    }

    public List<List<Artifact>> getCycleGroups()
    {
        // Without this reset, repeated calls would add groups from earlier runs to the result.
        m_artifactToNode.clear();
        m_nodeToGroupIndex.clear();
        m_cyclicNodes.clear();
        m_cycleGroups.clear();
        m_currentCycleGroup = null;
        m_lastGroupIndex = -1;
        CycleAnalyzer.compute(this, DefaultWorkerContext.INSTANCE);
        // Read-only view of the internal list, which the next call clears and refills.
        return Collections.unmodifiableList(m_cycleGroups);
    }
}
