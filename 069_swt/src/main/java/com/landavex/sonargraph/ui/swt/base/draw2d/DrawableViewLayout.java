package com.landavex.sonargraph.ui.swt.base.draw2d;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import com.landavex.sonargraph.core.model.programming.NodeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Control;

/**
 * Base layout that hands node placement to subclasses and records the size they need. After the
 * first layout that has nodes, it listens for resizes of the displaying control so it can lay out
 * again.
 */
public abstract class DrawableViewLayout extends AbstractLayout implements ControlListener
{
    /**
     * The first layout with nodes uses HORIZONTAL_AND_VERTICAL, and later ones use the subclass
     * default. clear() and home() reset this value.
     */
    private NodeAllocation m_nodeAllocation = NodeAllocation.HORIZONTAL_AND_VERTICAL;
    private Dimension m_currentNeededSize = new Dimension();
    private Control m_displayingControl;
    private Layer m_nodesLayer, m_bottomLayer;
    /**
     * Set by the first layout that has nodes. It ensures the control listener is added only once,
     * and dispose() removes the listener only when this flag is set.
     */
    private boolean m_layoutInitialized;

    protected DrawableViewLayout()
    {
    }

    protected final boolean layoutInitialized()
    {
        return this.m_layoutInitialized;
    }

    /**
     * Call this once per instance, before any layout. The asserts reject a second connect. The
     * edges and top layers are only checked and are not kept.
     */
    protected void connect(Control displayingControl, Layer bottomLayer, Layer edgesLayer, Layer nodesLayer, Layer topLayer)
    {
        assert displayingControl != null : "Parameter 'displayingControl' of method 'connect' must not be null";
        assert bottomLayer != null : "Parameter 'bottomLayer' of method 'connect' must not be null";
        assert edgesLayer != null : "Parameter 'edgesLayer' of method 'connect' must not be null";
        assert nodesLayer != null : "Parameter 'nodesLayer' of method 'connect' must not be null";
        assert topLayer != null : "Parameter 'topLayer' of method 'connect' must not be null";
        assert m_displayingControl == null : "Parameter 'm_displayingControl' of method 'connect' must be null";
        this.m_displayingControl = displayingControl;

        assert m_nodesLayer == null : "'m_nodesLayer' of method 'connect' must be null";
        this.m_nodesLayer = nodesLayer;

        assert m_bottomLayer == null : "'m_bottomLayer' of method 'connect' must be null";
        this.m_bottomLayer = bottomLayer;
    }

    /**
     * The listener is removed only when initialized, because layout() adds it on the first pass
     * that has nodes.
     */
    void dispose()
    {
        if (m_layoutInitialized)
        {
            assert m_displayingControl != null : "'m_displayingControl' of method 'dispose' must not be null";
            this.m_displayingControl.removeControlListener(this);
            this.m_displayingControl = null;
        }
    }

    protected final Control getDisplayingControl()
    {
        assert m_displayingControl != null : "'m_displayingControl' of method 'getDisplayingControl' must not be null";
        return this.m_displayingControl;
    }

    protected abstract NodeAllocation getDefaultNodeAllocation();

    protected abstract Dimension layout(List<IDrawableNode> nodes, NodeAllocation nodeAllocation);

    protected void finishNodeCreation(NodeAdapter nodeAdapter, IDrawableNode node)
    {
        assert nodeAdapter != null : "Parameter 'nodeAdapter' of method 'finishNodeCreation' must not be null";
        assert node != null : "Parameter 'node' of method 'finishNodeCreation' must not be null";
    }

    /**
     * Returns to the initial state, so the next layout with nodes uses HORIZONTAL_AND_VERTICAL
     * again and adds the listener again. Needs a connected control.
     */
    protected void clear()
    {
        this.m_nodeAllocation = NodeAllocation.HORIZONTAL_AND_VERTICAL;
        this.m_layoutInitialized = false;
        this.m_displayingControl.removeControlListener(this);
    }

    @Override
    public final void controlMoved(ControlEvent event)
    {
        //ignore
    }

    /**
     * A resize lays out the nodes layer again with the current allocation.
     */
    @Override
    public final void controlResized(ControlEvent event)
    {
        assert m_nodesLayer != null : "'m_nodesLayer' of method 'controlResized' must not be null";
        layout(m_nodesLayer);
    }

    /**
     * Runs a single layout with full allocation and then restores the default. The order matters:
     * layout() switches to the default only on its first pass, so after that the restore has to
     * happen here.
     */
    void home()
    {
        assert m_nodesLayer != null : "'m_nodesLayer' of method 'home' must not be null";

        this.m_nodeAllocation = NodeAllocation.HORIZONTAL_AND_VERTICAL;
        layout(m_nodesLayer);

        //Restore the default node allocation after the layout
        this.m_nodeAllocation = getDefaultNodeAllocation();
    }

    void reLayout()
    {
        assert m_nodesLayer != null : "'m_nodesLayer' of method 'reLayout' must not be null";
        layout(this.m_nodesLayer);
    }

    /**
     * Children must all be IDrawableNode. This is asserted, and when assertions are off a wrong
     * element fails at the cast instead. An empty input returns an immutable empty list.
     */
    private List<IDrawableNode> getNodes(List rawNodes)
    {
        assert rawNodes != null : "Parameter 'rawNodes' of method 'orderNodes' must not be null";

        if (rawNodes.isEmpty())
        {
            return Collections.emptyList();
        }

        List<IDrawableNode> nodes = new ArrayList<>(rawNodes.size());
        for (Object nextNode : rawNodes)
        {
            assert (nextNode != null && nextNode instanceof IDrawableNode) : "Unexpected class in method 'getNodes': " + nextNode;
            nodes.add((IDrawableNode) nextNode);
        }
        return nodes;
    }

    /**
     * A container without nodes sets the needed size to 0x0 and does not initialize. The
     * allocation switch and the listener registration wait for the first layout that has nodes.
     */
    @Override
    public final void layout(IFigure container)
    {
        assert container != null : "Parameter 'container' of method 'layout' must not be null";
        assert m_displayingControl != null : "'m_displayingControl' of method 'layout' must not be null";

        List<IDrawableNode> nodes = getNodes(container.getChildren());
        Dimension size;
        if (nodes.isEmpty())
        {
            size = new Dimension();
        }
        else
        {
            size = layout(nodes, this.m_nodeAllocation);
            // The switch to the default allocation comes after the layout call, so the first pass
            // still uses the initial allocation.
            if (!this.m_layoutInitialized)
            {
                this.m_nodeAllocation = getDefaultNodeAllocation();
                this.m_displayingControl.addControlListener(this);
                m_layoutInitialized = true;
            }
        }
        setNeededSize(size);
    }

    /**
     * Measures with NONE so the node extent is unconstrained. A hint of -1 means no hint, and any
     * other value replaces the computed dimension. Example: computed 300x200, wHint 500, insets 10
     * on every side gives 520x220, which is then unioned with the border's preferred size.
     */
    @Override
    protected final Dimension calculatePreferredSize(IFigure container, int wHint, int hHint)
    {
        assert container != null : "Parameter 'container' of method 'calculatePreferredSize' must not be null";

        List<IDrawableNode> nodes = getNodes(container.getChildren());
        Dimension size;
        if (nodes.isEmpty())
        {
            size = new Dimension();
        }
        else
        {
            size = layout(nodes, NodeAllocation.NONE);
        }

        if (wHint != -1)
        {
            size.width = wHint;
        }
        if (hHint != -1)
        {
            size.height = hHint;
        }
        size.expand(container.getInsets().getWidth(), container.getInsets().getHeight());
        size.union(getBorderPreferredSize(container));
        // This also overwrites the needed size, so getNeededSize() reflects whichever of layout or
        // preferred-size calculation ran last.
        setNeededSize(size);
        return size;
    }

    /**
     * Returns the stored instance itself, so a caller that changes it changes this layout's value.
     */
    public final Dimension getNeededSize()
    {
        assert m_currentNeededSize != null : "'m_currentNeededSize' of method 'getNeededSize' must not be null";
        return m_currentNeededSize;
    }

    protected final void setNeededSize(Dimension size)
    {
        assert size != null : "Parameter 'size' of method 'setNeededSize' must not be null";
        this.m_currentNeededSize = size;
    }

    public enum NodeAllocation
    {
        /**
         * No constrains to the allocation of nodes. Can be used to determine the needed size of the draw area.
         */
        NONE,
        /**
         * Allocate nodes limited by the width of the available space. Height of the draw area can be enlarged in case no more
         * nodes could be added. Please note that this might result in a zero sized draw area when showing a scalable draw area.
         */
        HORIZONTAL,
        /**
         * Allocate nodes limited by the height of the available space. Width of the draw area can be enlarged in case no more
         * nodes could be added. Please note that this might result in a too wide draw area when showing a scalable draw area.
         */
        VERTICAL,
        /**
         * Allocate nodes limited by the height and width of the available space. Width of the draw area can be enlarged in case
         * no more nodes could be added. Please note that this might result in a too wide draw area when showing a scalable draw
         * area.
         */
        HORIZONTAL_AND_VERTICAL;
    }
}
