/*
 * Exposes a list of workspace dependency elements as graph nodes to a CycleAnalyzer and records
 * what it reports. The constructor resets each element to level 1 and cycle group index -1. The
 * adapter answers getNodes, isCyclic and getGroupIndex from its own state and stores callbacks
 * from setGroupIndex and setLevel, writing levels and the group indexes of cyclic nodes onto the
 * elements.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.foundation.common.graph.CycleAnalyzer;
import com.landavex.sonargraph.core.foundation.common.graph.ICycleAnalyzerAdapter;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WorkspaceCycleAnalyzerAdapter implements ICycleAnalyzerAdapter
{
    private final List<IWorkspaceDependencyElement> elements;
    /**
     * Insertion order is kept, so getCyclicElements iterates nodes in the order they were reported
     * cyclic.
     */
    private final Set<IWorkspaceDependencyElement> cyclicElements = new LinkedHashSet<IWorkspaceDependencyElement>();
    /**
     * Holds the group index reported for every node, cyclic or not.
     */
    private final Map<IWorkspaceDependencyElement, Integer> groupIndexes = new HashMap<IWorkspaceDependencyElement, Integer>();

    public WorkspaceCycleAnalyzerAdapter(List<IWorkspaceDependencyElement> elements)
    {
        // Requires a non-empty list; it is kept by reference, not copied.
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'WorkspaceCycleAnalyzerAdapter' must not be empty";
        this.elements = elements;
        for (IWorkspaceDependencyElement nextElement : elements)
        {
            nextElement.setLevel(1);
            nextElement.setCycleGroupIndex(-1);
        }
    }

    public void analyzeCycles(IWorkerContext workerContext)
    {
        @SuppressWarnings("unused")
        CycleAnalyzer cycleAnalyzer = new CycleAnalyzer(this, workerContext);
    }

    @Override
    public Collection<? extends INode<?>> getNodes()
    {
        return elements;
    }

    public Set<IWorkspaceDependencyElement> getCyclicElements()
    {
        // Read-only view that still reflects nodes reported afterwards.
        return Collections.unmodifiableSet(cyclicElements);
    }

    @Override
    public boolean isCyclic(INode<?> node)
    {
        assert node != null : "Parameter 'node' of method 'isCyclic' must not be null";
        return cyclicElements.contains(node);
    }

    @Override
    public void setGroupIndex(INode<?> node, int cycleGroupIndex, boolean isCyclic)
    {
        assert node != null : "Parameter 'node' of method 'setCycleGroup' must not be null";
        // Casts assume the node is one of the elements from getNodes. Only cyclic nodes get the
        // index written onto the element; acyclic ones keep -1 there, while the map holds their
        // index.
        groupIndexes.put((IWorkspaceDependencyElement) node, cycleGroupIndex);
        if (isCyclic)
        {
            cyclicElements.add((IWorkspaceDependencyElement) node);
            ((IWorkspaceDependencyElement) node).setCycleGroupIndex(cycleGroupIndex);
        }
    }

    @Override
    public int getGroupIndex(INode<?> node)
    {
        assert node != null : "Parameter 'node' of method 'getCycleGroup' must not be null";
        Integer group = groupIndexes.get(node);
        // Nodes never reported yield -1, matching the constructor's default.
        return group != null ? group : -1;
    }

    @Override
    public void setLevel(INode<?> node, int level)
    {
        // The level is written straight to the element and not kept in the adapter.
        assert node != null : "Parameter 'node' of method 'setLevel' must not be null";
        ((IWorkspaceDependencyElement) node).setLevel(level);
    }
}
