/*
 * Assigns a level to each given UML component by building a graph of the components and their
 * connections and passing it to a cycle analyzer. The constructor wraps each component in its own
 * graph node, links the nodes for connections that stay inside the given set, and then finishes
 * every node. analyze builds a new sorter and runs the analyzer on it. The adapter methods keep
 * group indices and cyclic nodes in this object's own map and set, and they write levels directly
 * onto the components.
 */
package com.landavex.sonargraph.core.controller.system.uml;

import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.core.foundation.common.graph.CycleAnalyzer;
import com.landavex.sonargraph.core.foundation.common.graph.GraphNode;
import com.landavex.sonargraph.core.foundation.common.graph.ICycleAnalyzerAdapter;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

final class ComponentSorter implements ICycleAnalyzerAdapter
{
    /**
     * Keys are the input components, and each maps to the single node built for it in the
     * constructor.
     */
    private final Map<UmlComponent, GraphNode<UmlComponent>> nodesByComponent = new THashMap<>();
    private final Map<INode<?>, Integer> groupIndices = new THashMap<>();
    private final Set<INode<?>> cyclicNodes = new THashSet<>();

    private ComponentSorter(final Collection<UmlComponent> umlComponents)
    {
        // A duplicate component would replace the node already stored for it, and the assertion on
        // previous rejects that when assertions are enabled.
        assert umlComponents != null && !umlComponents.isEmpty() : "Parameter 'umlComponents' of method 'UmlComponentLevelAnalyzer' must not be empty";

        for (final UmlComponent next : umlComponents)
        {
            GraphNode<UmlComponent> previous = nodesByComponent.put(next, new GraphNode<>(next));
            assert previous == null : "'previous' of method 'UmlComponentLevelAnalyzer' must be null";
        }

        for (final GraphNode<UmlComponent> next : nodesByComponent.values())
        {
            final UmlComponent nextUmlComponent = next.getUnderlyingObject();
            for (final UmlComponent connected : nextUmlComponent.getConnectedElements())
            {
                // A connection to a component outside the given collection has no node here and is
                // skipped, so the graph covers only the input set.
                final GraphNode<UmlComponent> connectedNode = nodesByComponent.get(connected);
                if (connectedNode != null)
                {
                    next.connectTo(connectedNode);
                }
            }
        }

        // Each node is finished only after the loop above has added all of its edges.
        nodesByComponent.values().forEach(n -> n.finishModification());
    }

    @Override
    public Collection<GraphNode<UmlComponent>> getNodes()
    {
        return nodesByComponent.values();
    }

    @Override
    public boolean calculateLevels()
    {
        return true;
    }

    @Override
    public boolean isCyclic(final INode<?> node)
    {
        assert node != null : "Parameter 'node' of method 'isCyclic' must not be null";
        return cyclicNodes.contains(node);
    }

    @Override
    public void setGroupIndex(final INode<?> node, final int groupIndex, final boolean isCyclic)
    {
        assert node != null : "Parameter 'node' of method 'setGroupIndex' must not be null";
        // A node's cyclic mark is only ever added and is never removed, while its group index is
        // overwritten on every call.
        if (isCyclic)
        {
            cyclicNodes.add(node);
        }
        groupIndices.put(node, groupIndex);
    }

    @Override
    public int getGroupIndex(final INode<?> node)
    {
        assert node != null : "Parameter 'node' of method 'getGroupIndex' must not be null";
        final Integer val = groupIndices.get(node);
        // A node that was never given a group index, such as a node from another graph, yields -1.
        return val == null ? -1 : val;
    }

    @Override
    public void setLevel(final INode<?> node, final int level)
    {
        assert node != null && node instanceof GraphNode : "Unexpected class in method 'setLevel': " + node;
        // The level is stored on the component itself rather than in this sorter, so it remains
        // after the sorter is gone.
        final Object umlComponent = ((GraphNode<?>) node).getUnderlyingObject();
        assert umlComponent != null && umlComponent instanceof UmlComponent : "Unexpected class in method 'setLevel': " + umlComponent;
        ((UmlComponent) umlComponent).setLevel(level);
    }

    static void analyze(final Collection<UmlComponent> umlComponents)
    {
        assert umlComponents != null && !umlComponents.isEmpty() : "Parameter 'umlComponents' of method 'analyze' must not be empty";

        // Each call builds a fresh sorter, so no group or cycle state carries over from one
        // analysis to the next.
        final ComponentSorter analyzer = new ComponentSorter(umlComponents);
        CycleAnalyzer.compute(analyzer, DefaultWorkerContext.INSTANCE);
    }
}
