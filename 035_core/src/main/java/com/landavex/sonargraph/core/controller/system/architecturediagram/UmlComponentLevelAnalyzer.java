/*
 * Assigns dependency levels to a set of UML components. The private constructor builds one graph
 * node per component and links the nodes along connections among those components. analyze then
 * hands this adapter to CycleAnalyzer, and results come back through the adapter callbacks. Levels
 * are written onto the components themselves, while group indexes and cyclic nodes stay in this
 * analyzer's maps.
 */
package com.landavex.sonargraph.core.controller.system.architecturediagram;

import com.landavex.sonargraph.core.foundation.common.graph.CycleAnalyzer;
import com.landavex.sonargraph.core.foundation.common.graph.GraphNode;
import com.landavex.sonargraph.core.foundation.common.graph.ICycleAnalyzerAdapter;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

final class UmlComponentLevelAnalyzer implements ICycleAnalyzerAdapter
{
    /**
     * Holds one node per component; its keys also decide which connections become edges.
     */
    private final Map<UmlComponent, GraphNode<UmlComponent>> m_umlComponentToNode = new THashMap<UmlComponent, GraphNode<UmlComponent>>();
    private final Map<INode<?>, Integer> m_nodeToGroupIndex = new THashMap<INode<?>, Integer>();
    private final Set<INode<?>> m_cyclicNodes = new THashSet<INode<?>>();

    private UmlComponentLevelAnalyzer(Collection<UmlComponent> umlComponents)
    {
        assert umlComponents != null && !umlComponents.isEmpty() : "Parameter 'umlComponents' of method 'UmlComponentLevelAnalyzer' must not be empty";

        for (UmlComponent next : umlComponents)
        {
            final GraphNode<UmlComponent> previous = m_umlComponentToNode.put(next, new GraphNode<UmlComponent>(next));
            // A component listed twice would replace its node and fail this assertion.
            assert previous == null : "'previous' of method 'UmlComponentLevelAnalyzer' must be null";
        }

        // A second pass is needed because every node must exist before edges are added, so a
        // connection to a component later in the collection still finds its node.
        for (GraphNode<UmlComponent> next : m_umlComponentToNode.values())
        {
            final UmlComponent nextUmlComponent = next.getUnderlyingObject();
            for (UmlComponent connected : nextUmlComponent.getConnectedElements())
            {
                final GraphNode<UmlComponent> connectedNode = m_umlComponentToNode.get(connected);
                // Connections to components outside the analyzed collection have no node and are
                // dropped, so they never affect levels or cycles.
                if (connectedNode != null)
                {
                    next.connectTo(connectedNode);
                }
            }
        }

        // Each node is finished only after all edges are in place, before the graph is handed to
        // the analyzer.
        m_umlComponentToNode.values().forEach(n -> n.finishModification());
    }

    @Override
    public Collection<GraphNode<UmlComponent>> getNodes()
    {
        return m_umlComponentToNode.values();
    }

    @Override
    public boolean calculateLevels()
    {
        // Returning true asks the analyzer to compute levels, which arrive through setLevel.
        return true;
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
        }
        m_nodeToGroupIndex.put(node, groupIndex);
    }

    @Override
    public int getGroupIndex(INode<?> node)
    {
        assert node != null : "Parameter 'node' of method 'getGroupIndex' must not be null";
        final Integer val = m_nodeToGroupIndex.get(node);
        // A node that was never given a group yields -1 instead of failing when a null is unboxed.
        return val == null ? -1 : val.intValue();
    }

    @Override
    public void setLevel(INode<?> node, int level)
    {
        // Expects the GraphNode instances this analyzer created, whose underlying objects are
        // UmlComponents; the level is written straight onto the component.
        assert node != null && node instanceof GraphNode<?> : "Unexpected class in method 'setLevel': " + node;
        @SuppressWarnings("unchecked")
        final Object umlComponent = ((GraphNode<UmlComponent>) node).getUnderlyingObject();
        assert umlComponent != null && umlComponent instanceof UmlComponent : "Unexpected class in method 'setLevel': " + umlComponent;

        ((UmlComponent) umlComponent).setLevel(level);
    }

    /**
     * Results are written to the components as a side effect, and the analyzer instance is dropped
     * once compute returns; the collection must not be empty.
     */
    static void analyze(Collection<UmlComponent> umlComponents)
    {
        assert umlComponents != null && !umlComponents.isEmpty() : "Parameter 'umlComponents' of method 'analyze' must not be empty";
        UmlComponentLevelAnalyzer analyzer = new UmlComponentLevelAnalyzer(umlComponents);
        CycleAnalyzer.compute(analyzer, DefaultWorkerContext.INSTANCE);
    }
}
