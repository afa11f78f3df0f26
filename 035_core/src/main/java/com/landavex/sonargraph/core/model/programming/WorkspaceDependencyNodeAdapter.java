/*
 * Node adapter for the workspace dependency graph that keeps its incoming and outgoing edges in
 * two maps keyed by the neighbouring node. Neither map exists until the first edge on that side is
 * added through addToIn or addToOut. The superclass reads the maps through getIn and getOut. The
 * lastIncomingEdgeRemoved and lastOutgoingEdgeRemoved hooks set the map back to null, so a side
 * with no edges holds null and not an empty map.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.LinkedHashMap;
import java.util.Map;

public final class WorkspaceDependencyNodeAdapter extends NodeAdapter
{
    /**
     * Incoming edges keyed by their source node, and outgoing edges keyed by their target node
     * below. Each is null while that side has no edge.
     */
    private Map<WorkspaceDependencyNodeAdapter, WorkspaceDependencyEdgeAdapter<WorkspaceDependencyNodeAdapter>> m_in;
    private Map<WorkspaceDependencyNodeAdapter, WorkspaceDependencyEdgeAdapter<WorkspaceDependencyNodeAdapter>> m_out;

    public WorkspaceDependencyNodeAdapter(NamedElement namedElement)
    {
        super(namedElement);
    }

    @Override
    protected Map<? extends NodeAdapter, ? extends EdgeAdapter<? extends NodeAdapter>> getIn()
    {
        // Can return null, both before any edge is added and after the last one is removed.
        return m_in;
    }

    @Override
    protected Map<? extends NodeAdapter, ? extends EdgeAdapter<? extends NodeAdapter>> getOut()
    {
        return m_out;
    }

    @Override
    protected void lastIncomingEdgeRemoved()
    {
        m_in = null;
    }

    @Override
    protected void lastOutgoingEdgeRemoved()
    {
        m_out = null;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <K extends NodeAdapter, V extends EdgeAdapter<? extends NodeAdapter>> boolean addToIn(K nodeAdapter, V edge)
    {
        assert nodeAdapter != null && nodeAdapter instanceof WorkspaceDependencyNodeAdapter : "Unexpected class in method 'addToIn': "
                + nodeAdapter;
        assert edge != null && edge instanceof WorkspaceDependencyEdgeAdapter : "Unexpected class in method 'addToIn': " + edge;

        if (m_in == null)
        {
            // A LinkedHashMap keeps the edges in the order they were added, so walking the map
            // gives a stable order.
            m_in = new LinkedHashMap<>();
        }

        // put replaces any edge already stored for the same neighbour, so the result is true only
        // for a neighbour not seen before. For example, a second edge to the same node overwrites
        // the first and returns false.
        if (m_in.put((WorkspaceDependencyNodeAdapter) nodeAdapter, (WorkspaceDependencyEdgeAdapter<WorkspaceDependencyNodeAdapter>) edge) == null)
        {
            return true;
        }
        return false;

    }

    @SuppressWarnings("unchecked")
    @Override
    protected <K extends NodeAdapter, V extends EdgeAdapter<? extends NodeAdapter>> boolean addToOut(K nodeAdapter, V edge)
    {
        assert nodeAdapter != null && nodeAdapter instanceof WorkspaceDependencyNodeAdapter : "Unexpected class in method 'addToOut': "
                + nodeAdapter;
        assert edge != null && edge instanceof WorkspaceDependencyEdgeAdapter : "Unexpected class in method 'addToOut': " + edge;

        if (m_out == null)
        {
            m_out = new LinkedHashMap<>();
        }

        if (m_out.put((WorkspaceDependencyNodeAdapter) nodeAdapter, (WorkspaceDependencyEdgeAdapter<WorkspaceDependencyNodeAdapter>) edge) == null)
        {
            return true;
        }
        return false;

    }
}
