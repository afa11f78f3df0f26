/*
 * Tracks what is selected in a drawing as five insertion-ordered sets kept in step: the node
 * figures, the edge figures, their representation nodes, their representation dependencies, and
 * every representation element of both kinds together. addToSelection and removeFromSelection
 * update the sets that match the figure's type, and clear empties all five. The getters return
 * read-only views over the live sets, so callers see later changes but cannot change the selection
 * through them.
 */
package com.landavex.sonargraph.ui.swt.base.draw2d;

import com.landavex.sonargraph.core.model.representation.RepresentationDependency;
import com.landavex.sonargraph.core.model.representation.RepresentationElement;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.ui.swt.base.draw2d.IDrawableNode.IDrawableEdge;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class DrawableWidgetSelection
{
    /**
     * Holds the representation elements of selected nodes and edges alike, in the order they were
     * first added; because it is a set, each element appears once.
     */
    private final Set<RepresentationElement> m_fullElementSelection = new LinkedHashSet<>();
    private final Set<RepresentationNode> m_representationNodeSelection = new LinkedHashSet<>();
    private final Set<RepresentationDependency> m_representationEdgeSelection = new LinkedHashSet<>();
    private final Set<IDrawableNode> m_drawableNodeSelection = new LinkedHashSet<>();
    private final Set<IDrawableEdge<? extends IDrawableNode>> m_drawableEdgeSelection = new LinkedHashSet<>();

    public void addToSelection(IDrawableFigure figure)
    {
        assert figure != null : "Parameter 'figure' of method 'addToSelection' must not be null";

        // The node and edge checks are independent rather than else-if, so a figure that
        // implements both interfaces goes into both groups, and a figure that implements neither
        // changes nothing.
        if (figure instanceof IDrawableNode)
        {
            IDrawableNode node = (IDrawableNode) figure;
            m_drawableNodeSelection.add(node);
            m_representationNodeSelection.add(node.<RepresentationNode> getRepresentationElement());
            m_fullElementSelection.add(node.getRepresentationElement());
        }
        if (figure instanceof IDrawableEdge<?>)
        {
            IDrawableEdge<? extends IDrawableNode> edge = (IDrawableEdge<? extends IDrawableNode>) figure;
            m_drawableEdgeSelection.add(edge);
            m_representationEdgeSelection.add(edge.<RepresentationDependency> getRepresentationElement());
            m_fullElementSelection.add(edge.getRepresentationElement());
        }
    }

    public void removeFromSelection(IDrawableFigure figure)
    {
        assert figure != null : "Parameter 'figure' of method 'removeFromSelection' must not be null";
        if (figure instanceof IDrawableNode)
        {
            IDrawableNode node = (IDrawableNode) figure;
            m_drawableNodeSelection.remove(node);
            // The representation sets hold one entry per element, so if two selected figures share
            // the same representation element, removing either figure drops that element even
            // though the other figure stays selected.
            m_representationNodeSelection.remove(node.getRepresentationElement());
            m_fullElementSelection.remove(node.getRepresentationElement());
        }
        if (figure instanceof IDrawableEdge<?>)
        {
            IDrawableEdge<? extends IDrawableNode> edge = (IDrawableEdge<? extends IDrawableNode>) figure;
            m_drawableEdgeSelection.remove(edge);
            m_representationEdgeSelection.remove(edge.getRepresentationElement());
            m_fullElementSelection.remove(edge.getRepresentationElement());
        }
    }

    /**
     * Empties all five sets together so the figure sets and the representation sets cannot fall
     * out of step.
     */
    public void clear()
    {
        m_fullElementSelection.clear();
        m_drawableNodeSelection.clear();
        m_representationNodeSelection.clear();
        m_representationEdgeSelection.clear();
        m_drawableEdgeSelection.clear();
    }

    public Set<RepresentationElement> getFullElementSelection()
    {
        return Collections.unmodifiableSet(m_fullElementSelection);
    }

    public Set<RepresentationDependency> getSelectedRepresentationDependencies()
    {
        return Collections.unmodifiableSet(m_representationEdgeSelection);
    }

    public Set<IDrawableNode> getSelectedDrawableNodes()
    {
        return Collections.unmodifiableSet(m_drawableNodeSelection);
    }

    public Set<IDrawableEdge<? extends IDrawableNode>> getSelectedDrawableEdges()
    {
        return Collections.unmodifiableSet(m_drawableEdgeSelection);
    }

    /**
     * Only the figure sets are consulted, never the representation sets. The else-if means a
     * figure that is both a node and an edge is looked up in the node set only, and any other
     * figure gives false.
     */
    public boolean contains(IDrawableFigure figure)
    {
        assert figure != null : "Parameter 'figure' of method 'contains' must not be null";
        if (figure instanceof IDrawableNode)
        {
            return m_drawableNodeSelection.contains(figure);
        }
        else if (figure instanceof IDrawableEdge<?>)
        {
            return m_drawableEdgeSelection.contains(figure);
        }
        return false;
    }
}
