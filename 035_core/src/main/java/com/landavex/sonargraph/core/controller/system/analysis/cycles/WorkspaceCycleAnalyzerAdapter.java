/*
 * Adapts a fixed list of workspace dependency elements to CycleAnalyzer and keeps the results it
 * reports. compute hands this adapter to CycleAnalyzer.compute, which reads the nodes from
 * getNodes and writes results back through setGroupIndex. Afterwards, getGroupIndex and isCyclic
 * answer for each node, and getCyclicNodes gives a read-only view of the cyclic ones. Levels are
 * switched off, and setLevel ignores its input.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.foundation.common.graph.CycleAnalyzer;
import com.landavex.sonargraph.core.foundation.common.graph.ICycleAnalyzerAdapter;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import gnu.trove.map.hash.THashMap;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WorkspaceCycleAnalyzerAdapter implements ICycleAnalyzerAdapter
{

    /**
     * Holds the cyclic nodes in the order setGroupIndex first marked them.
     */
    private final Set<IWorkspaceDependencyElement> m_cyclicNodes = new LinkedHashSet<>();
    private final Map<IWorkspaceDependencyElement, Integer> m_nodeToGroup = new THashMap<>();
    private final List<IWorkspaceDependencyElement> m_elements;

    public WorkspaceCycleAnalyzerAdapter(List<IWorkspaceDependencyElement> elements)
    {
        // The list must be non-empty, and it is kept by reference rather than copied.
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'WorkspaceCycleAnalyzerAdapter' must not be empty";
        m_elements = elements;
    }

    public void compute(IWorkerContext workerContext)
    {
        CycleAnalyzer.compute(this, workerContext);
    }

    @Override
    public boolean calculateLevels()
    {
        return false;
    }

    @Override
    public Collection<? extends INode<?>> getNodes()
    {
        return m_elements;
    }

    public Set<IWorkspaceDependencyElement> getCyclicNodes()
    {
        return Collections.unmodifiableSet(m_cyclicNodes);
    }

    @Override
    public boolean isCyclic(INode<?> node)
    {
        assert node != null : "Parameter 'node' of method 'isCyclic' must not be null";
        return m_cyclicNodes.contains(node);
    }

    @Override
    public void setGroupIndex(INode<?> node, int cycleGroupIndex, boolean isCyclic)
    {
        assert node != null : "Parameter 'node' of method 'setCycleGroup' must not be null";
        // Every node gets a group index, whether cyclic or not. The cast throws ClassCastException
        // for a node that is not an IWorkspaceDependencyElement.
        m_nodeToGroup.put((IWorkspaceDependencyElement) node, cycleGroupIndex);
        if (isCyclic)
        {
            m_cyclicNodes.add((IWorkspaceDependencyElement) node);
        }
    }

    @Override
    public int getGroupIndex(INode<?> node)
    {
        assert node != null : "Parameter 'node' of method 'getCycleGroup' must not be null";

        final Integer group = m_nodeToGroup.get(node);
        // -1 marks a node that never received a group index.
        return group != null ? group : -1;
    }

    @Override
    public void setLevel(INode<?> node, int level)
    {
        // Ignored, which matches calculateLevels answering false.
        assert node != null : "Parameter 'node' of method 'setLevel' must not be null";
        // No op
    }

}
