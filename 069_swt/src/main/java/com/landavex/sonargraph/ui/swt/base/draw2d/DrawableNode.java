/*
 * Shows a RepresentationNode as a Draw2D figure: a label with image and text sits in the centre of
 * a BorderLayout, and subclasses supply its colour. Four display flags are packed into one byte,
 * and an optional key/value map holds extra data. Edges are linked on both ends: addEdge records
 * an edge here and on the opposite node, and removeEdges unlinks it from the opposite nodes and
 * hands back this node's set. Changes to flags, image and edges call invalidate; incoming and
 * outgoing queries filter the one edge set by which end equals this node.
 */
package com.landavex.sonargraph.ui.swt.base.draw2d;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import com.landavex.sonargraph.core.model.representation.NameMode;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.foundation.utilities.ByteBitFieldUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A node represents a node of the graph. It is responsible for linking to and unlinking from edges and maintaining that state.
 */
public abstract class DrawableNode extends Figure implements IDrawableNode
{
    /**
     * Each ordinal is a bit position in m_state: HIGHLIGHTED_DIRECT is mask 1,
     * HIGHLIGHTED_INDIRECT 2, HIGHLIGHTED_MIXED 4 and SELECTED 8. Reordering would move flags to
     * other bits, and a byte leaves room for at most eight states.
     */
    private static enum NodeState
    {
        //Order is fix. Add additional states at the end only.
        HIGHLIGHTED_DIRECT, HIGHLIGHTED_INDIRECT, HIGHLIGHTED_MIXED, SELECTED;
    }

    private final static Logger LOGGER = LoggerFactory.getLogger(DrawableNode.class);

    protected static final int SPACING = 4;

    private final RepresentationNode m_node;
    private final IDrawableFigureListener m_figureListener;
    private final DrawableNodeLabel m_label;
    private final NameMode m_nameMode;
    /**
     * Null while the node has no edges, and set back to null when the last edge is unlinked, so
     * callers test with hasEdges rather than comparing with null. The LinkedHashSet keeps the
     * order in which edges were added.
     */
    private Set<IDrawableEdge<? extends IDrawableNode>> m_edges;

    /**
     * Created on the first setData call; null means nothing has been stored.
     */
    private Map<String, Object> m_data;
    /**
     * Starts at 0, so every flag is off for a new node.
     */
    private byte m_state;

    public DrawableNode(IDrawableFigureListener listener, RepresentationNode node, Image image, NameMode nameMode)
    {
        assert listener != null : "Parameter 'listener' of method 'DrawableNode' must not be null";
        assert node != null : "Parameter 'node' of method 'DrawableNode' must not be null";
        assert image != null : "Parameter 'image' of method 'DrawableNode' must not be null";
        assert nameMode != null : "Parameter 'nameMode' of method 'DrawableNode' must not be null";

        m_figureListener = listener;
        m_node = node;
        m_nameMode = nameMode;

        //set layout of this node
        final BorderLayout layout = new BorderLayout();
        this.setLayoutManager(layout);
        // getTextForNode reads m_node and m_nameMode, so both must be assigned before this line.
        // getForegroundColorForNode is abstract and runs inside this constructor, before a
        // subclass's own fields are initialised.
        this.m_label = new DrawableNodeLabel(getTextForNode(), image);
        this.m_label.setForegroundColor(getForegroundColorForNode());
        add(this.m_label, BorderLayout.CENTER);
    }

    protected abstract Color getForegroundColorForNode();

    protected final DrawableNodeLabel getLabel()
    {
        return m_label;
    }

    @Override
    public final void setIsHighlighted(boolean isHighlighted)
    {
        if (isHighlighted)
        {
            // HIGHLIGHTED_DIRECT has ordinal 0, so the mask is 1 << 0 = 1.
            m_state = ByteBitFieldUtil.enableFlag(m_state, (byte)(1 << NodeState.HIGHLIGHTED_DIRECT.ordinal()));
        }
        else
        {
            m_state = ByteBitFieldUtil.disableFlag(m_state, (byte)(1 << NodeState.HIGHLIGHTED_DIRECT.ordinal()));
        }

        // Invalidating marks the figure for a new layout so the changed flag can be reflected on
        // screen.
        invalidate();
    }

    public final boolean isHighlighted()
    {
        return ByteBitFieldUtil.isFlagEnabled(m_state, (byte)(1 << NodeState.HIGHLIGHTED_DIRECT.ordinal()));
    }

    @Override
    public final void setIsHighlightedIndirectly(boolean isHighlighted)
    {
        if (isHighlighted)
        {
            // Ordinal 1 gives mask 1 << 1 = 2.
            m_state = ByteBitFieldUtil.enableFlag(m_state, (byte)(1 << NodeState.HIGHLIGHTED_INDIRECT.ordinal()));
        }
        else
        {
            m_state = ByteBitFieldUtil.disableFlag(m_state, (byte)(1 << NodeState.HIGHLIGHTED_INDIRECT.ordinal()));
        }

        invalidate();
    }

    public final boolean isHighlightedIndirectly()
    {
        return ByteBitFieldUtil.isFlagEnabled(m_state, (byte)(1 << NodeState.HIGHLIGHTED_INDIRECT.ordinal()));
    }

    @Override
    public final void setIsHighlightedMixed(boolean isHighlighted)
    {
        if (isHighlighted)
        {
            // Ordinal 2 gives mask 1 << 2 = 4.
            m_state = ByteBitFieldUtil.enableFlag(m_state, (byte)(1 << NodeState.HIGHLIGHTED_MIXED.ordinal()));
        }
        else
        {
            m_state = ByteBitFieldUtil.disableFlag(m_state, (byte)(1 << NodeState.HIGHLIGHTED_MIXED.ordinal()));
        }

        invalidate();
    }

    public final boolean isHighlightedMixed()
    {
        return ByteBitFieldUtil.isFlagEnabled(m_state, (byte)(1 << NodeState.HIGHLIGHTED_MIXED.ordinal()));
    }

    @Override
    public final void setSelected(boolean isSelected)
    {
        if (isSelected)
        {
            // Ordinal 3 gives mask 1 << 3 = 8.
            m_state = ByteBitFieldUtil.enableFlag(m_state, (byte)(1 << NodeState.SELECTED.ordinal()));
        }
        else
        {
            m_state = ByteBitFieldUtil.disableFlag(m_state, (byte)(1 << NodeState.SELECTED.ordinal()));
        }

        invalidate();
    }

    @Override
    public final boolean isSelected()
    {
        return ByteBitFieldUtil.isFlagEnabled(m_state, (byte)(1 << NodeState.SELECTED.ordinal()));
    }

    @Override
    public final Object getData(String key)
    {
        assert key != null : "Parameter 'key' of method 'getData' must not be null";

        // Null comes back both when no map exists yet and when the key is absent; because setData
        // asserts non-null values, null means the key was never set.
        return m_data != null ? m_data.get(key) : null;
    }

    @Override
    public final void setData(String key, Object data)
    {
        assert key != null : "Parameter 'key' of method 'setData' must not be null";
        assert data != null : "Parameter 'data' of method 'setData' must not be null";

        if (m_data == null)
        {
            // LinkedHashMap keeps insertion order; putting an existing key replaces its value.
            m_data = new LinkedHashMap<>(4);
        }

        m_data.put(key, data);
    }

    @Override
    public final RepresentationNode getRepresentationElement()
    {
        return m_node;
    }

    public final boolean hasEdges()
    {
        if (m_edges != null && !m_edges.isEmpty())
        {
            return true;
        }

        return false;
    }

    /**
     * Only removeEdges calls this, on the opposite end node of each edge. The assertions demand
     * that the edge is present, and emptying the set resets it to null to keep the invariant of
     * m_edges.
     */
    private final void unlinkEdge(IDrawableEdge<? extends IDrawableNode> edgeFigure)
    {
        assert hasEdges() : "No edges: " + this;
        assert edgeFigure != null : "Parameter 'edgeFigure' of method 'unlinkEdge' must not be null";

        final boolean success = m_edges.remove(edgeFigure);
        assert success : "Edge not found: " + edgeFigure;

        if (m_edges.isEmpty())
        {
            m_edges = null;
        }
    }

    public final Collection<IDrawableEdge<? extends IDrawableNode>> removeEdges()
    {
        if (hasEdges())
        {
            // The loop changes only the other nodes' sets, never m_edges, so iterating it here is
            // allowed. The casts require the other end to be a DrawableNode.
            for (IDrawableEdge<? extends IDrawableNode> nextEdge : m_edges)
            {
                // A self-loop sits in this set once, because a set holds no duplicates, so no
                // other node needs unlinking.
                if (nextEdge.getFrom() == this && nextEdge.getTo() == this)
                {
                    // Both ends are THIS, nothing to unlink on another node
                }
                else if (nextEdge.getFrom() == this)
                {
                    // THIS is the source node, check TO.
                    ((DrawableNode)nextEdge.getTo()).unlinkEdge(nextEdge);
                }
                else
                {
                    // THIS is the target node, check FROM.
                    ((DrawableNode)nextEdge.getFrom()).unlinkEdge(nextEdge);
                }
            }

            final Collection<IDrawableEdge<? extends IDrawableNode>> edges = m_edges;
            m_edges = null;
            invalidate();

            return edges;
        }

        // Same contract as the non-empty case, but an empty read-only list.
        return Collections.emptyList();
    }

    private final void linkEdge(IDrawableEdge<? extends IDrawableNode> edge)
    {
        assert edge != null : "Parameter 'edge' of method 'linkEdge' must not be null";

        if (m_edges == null)
        {
            m_edges = new LinkedHashSet<>(5);
        }

        final boolean notPresent = m_edges.add(edge);
        // add returns false for a duplicate; with assertions disabled the duplicate is simply
        // ignored.
        assert notPresent : "Edge already added: " + edge;
    }

    public final void addEdge(IDrawableEdge<? extends IDrawableNode> edgeFigure)
    {
        assert edgeFigure != null : "Parameter 'edgeFigure' of method 'addEdge' must not be null";

        // The edge is linked here first. For a self-loop this single link is all that is needed,
        // since both ends are this node.
        linkEdge(edgeFigure);

        if (edgeFigure.getFrom() == this && edgeFigure.getTo() == this)
        {
            // Both ends are this. The edge was already added, nothing to do
        }
        else if (edgeFigure.getFrom() == this)
        {
            ((DrawableNode)edgeFigure.getTo()).linkEdge(edgeFigure);
        }
        else if (edgeFigure.getTo() == this)
        {
            ((DrawableNode)edgeFigure.getFrom()).linkEdge(edgeFigure);
        }
        else
        {
            // With assertions disabled, such an edge stays linked on this node only.
            assert false : "Edge does not contain 'this': " + this + " (" + edgeFigure + ")";
        }

        invalidate();
    }

    @Override
    public final Set<IDrawableEdge<? extends IDrawableNode>> getEdges()
    {
        if (!hasEdges())
        {
            return Collections.emptySet();
        }

        // Read-only view backed by the current set. Once the field is reset to null, or
        // removeEdges hands the set away, the view still refers to the old set.
        return Collections.unmodifiableSet(m_edges);
    }

    public final boolean hasOutgoingEdges()
    {
        if (hasEdges())
        {
            for (IDrawableEdge<? extends IDrawableNode> nextEdge : m_edges)
            {
                if (nextEdge.getFrom().equals(this))
                {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public final Set<IDrawableEdge<? extends IDrawableNode>> getOutgoingEdges()
    {
        // The pre-check avoids allocating a set when no edge matches, at the cost of a second
        // pass. A self-loop appears in both the outgoing and the incoming result.
        if (!hasOutgoingEdges())
        {
            return Collections.emptySet();
        }

        // A fresh set, so callers may change it without affecting this node.
        final Set<IDrawableEdge<? extends IDrawableNode>> result = new LinkedHashSet<>();

        for (IDrawableEdge<? extends IDrawableNode> nextEdge : m_edges)
        {
            if (nextEdge.getFrom().equals(this))
            {
                result.add(nextEdge);
            }
        }
        return result;
    }

    public final boolean hasIncomingEdges()
    {
        if (hasEdges())
        {
            for (IDrawableEdge<? extends IDrawableNode> nextEdge : m_edges)
            {
                if (nextEdge.getTo().equals(this))
                {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public final Set<IDrawableEdge<? extends IDrawableNode>> getIncomingEdges()
    {
        // Same two-pass pattern as getOutgoingEdges, but matching the target end.
        if (!hasIncomingEdges())
        {
            return Collections.emptySet();
        }

        final Set<IDrawableEdge<? extends IDrawableNode>> result = new LinkedHashSet<>();

        for (IDrawableEdge<? extends IDrawableNode> nextEdge : m_edges)
        {
            if (nextEdge.getTo().equals(this))
            {
                result.add(nextEdge);
            }
        }
        return result;
    }

    @Override
    public final IDrawableFigureListener getListener()
    {
        return m_figureListener;
    }

    @Override
    public final void enableToolTip(boolean enable)
    {
        if (enable)
        {
            // The tooltip text is built once, when enabled; calling this again with true rebuilds
            // it from the current state.
            final Label label = new Label(createTooltip());
            setToolTip(label);
        }
        else
        {
            setToolTip(null);
        }
    }

    @Override
    public final void setImage(Image image)
    {
        assert image != null : "Parameter 'image' of method 'setImage' must not be null";

        // Invalidated so the layout can take the new image's size into account.
        m_label.setImage(image);
        invalidate();
    }

    protected final Image getImage()
    {
        return m_label.getImage();
    }

    @Override
    public final String getTextForNode()
    {
        // With debug logging on, markers are added in a fixed order; a main node that is also
        // related to the original input gets "name (O) (M)". The label text is set only in the
        // constructor, so the log level at creation decides whether markers appear.
        String text = m_node.getTextForNode(m_nameMode);
        if (LOGGER.isDebugEnabled())
        {
            if (m_node.isOriginalInputAncestor())
            {
                text += " (OA)";
            }
            if (m_node.isOriginalInputRelated())
            {
                text += " (O)";
            }
            if (m_node.isMainNode())
            {
                text += " (M)";
            }
            if (m_node.isAdditionalNode())
            {
                text += " (A)";
            }

            if (m_node.isOriginalInputDescendant())
            {
                text += " (OD)";
            }
        }

        return text;
    }

    @Override
    public String toString()
    {
        // Delegates to the model node, which also supplies the text in this class's assertion
        // messages.
        return m_node.toString();
    }
}
