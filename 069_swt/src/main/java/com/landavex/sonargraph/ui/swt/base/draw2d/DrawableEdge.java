/*
 * Draws one graph edge as a draw2d figure that is also a Connection between two anchors fixed at
 * construction, with an optional arrow when the edge is directed. Line width follows the edge's
 * dependency weight, or its violation count when only violations are painted. The active line
 * color follows the edge's architecture violation mode and is re-read from the model on every
 * repaint. Selection, highlight, violation-only painting, self-arc hiding and architecture support
 * are packed as bits of one byte; each setter flips its bit and invalidates the figure. Routing
 * always goes through ConnectionRouter.NULL, and anchor moves trigger revalidation only while the
 * figure is attached, between addNotify and removeNotify.
 */
package com.landavex.sonargraph.ui.swt.base.draw2d;

import org.eclipse.draw2d.AbstractConnectionAnchor;
import org.eclipse.draw2d.AnchorListener;
import org.eclipse.draw2d.ArrowLocator;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.ConnectionRouter;
import org.eclipse.draw2d.DelegatingLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.RotatableDecoration;
import com.landavex.sonargraph.core.model.programming.EdgeAdapter;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.foundation.utilities.ByteBitFieldUtil;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Color;

public abstract class DrawableEdge<T extends IDrawableNode> extends Figure implements IDrawableNode.IDrawableEdge<T>, Connection, AnchorListener
{
    protected static final int SPACING = 4;
    /**
     * Equals MIN_LINE_WIDTH plus the largest increments computeLineWidth can add: 1 + 1 for
     * selection + 3 for weight = 5.
     */
    protected static final int MAX_LINE_WIDTH =  5;
    
    private static final int MIN_LINE_WIDTH =  1;
    /**
     * Weight thresholds in powers of five. Each threshold a weight exceeds adds one pixel of line
     * width.
     */
    private static final int STEP_1 =          5;
    private static final int STEP_2 =         25;
    private static final int STEP_3 =        125;

    /**
     * Each constant's ordinal is its bit position in m_state, so the byte can hold at most eight
     * flags.
     */
    public static enum EdgeProperty
    {
        IS_SELECTED, IS_HIGHLIGHTED, PAINT_VIOLATIONS_ONLY, HIDE_SELF_ARCS, ARCHITECTURE_ENABLED
    }
    
    private final IDrawableFigure.IDrawableFigureListener m_figureListener;

    private final AbstractConnectionAnchor m_sourceAnchor;
    private final AbstractConnectionAnchor m_targetAnchor;

    /**
     * m_weight is fixed at construction, while m_violationWeight is refreshed on each color
     * update.
     */
    private final int m_weight;
    private int m_violationWeight;

    private final RepresentationEdge<? extends RepresentationNode> m_edge;

    private final PolygonDecoration m_decoration;
    private final PointList m_pointList = new PointList();

    private EdgeAdapter.ArchitectureViolationMode m_architectureViolationMode;
    /**
     * The disabled color is used until the constructor's first color update replaces it.
     */
    private Color m_activeLineColor = UiResourceManager.getInstance().getDisabledColor();

    private byte m_state;

    public DrawableEdge(IDrawableFigure.IDrawableFigureListener listener, RepresentationEdge<? extends RepresentationNode> edge, AbstractConnectionAnchor fromAnchor, AbstractConnectionAnchor toAnchor, boolean directed,
            boolean architectureEnabled)
    {
        assert listener != null : "Parameter 'listener' of method 'PolylineBasedEdge' must not be null";
        assert edge != null : "Parameter 'edge' of method 'DrawableEdge' must not be null";
        assert fromAnchor != null : "Parameter 'fromAnchor' of method 'PolylineBasedEdge' must not be null";
        assert toAnchor != null : "Parameter 'toAnchor' of method 'PolylineBasedEdge' must not be null";

        m_figureListener = listener;
        m_sourceAnchor = fromAnchor;
        m_targetAnchor = toAnchor;
        m_weight = edge.getWeight();
        m_violationWeight = edge.getNumberOfViolatingParserDependencies();

        setLayoutManager(new DelegatingLayout());

        if (directed)
        {
            final PointList decorationPointList = new PointList();
            // Arrow template: the tip sits at the origin and the two base corners sit two units
            // behind it, one above and one below.
            final Point one = new Point(0, 0);
            final Point two = new Point(-2, 2);
            final Point tree = new Point(-2, -2);

            translateToAbsolute(one);
            translateToAbsolute(two);
            translateToAbsolute(tree);

            decorationPointList.addPoint(one);
            decorationPointList.addPoint(two);
            decorationPointList.addPoint(tree);

            m_decoration = new PolygonDecoration();
            m_decoration.setTemplate(decorationPointList);
            // Arrow placed at the target end of the connection
            add(m_decoration, new ArrowLocator(this, 3));
        }
        else
        {
            m_decoration = null;
        }

        // m_edge must be assigned before the next two calls, because
        // updateColorForArchitectureViolations reads the violation mode and count from it.
        m_edge = edge;
        setArchitectureEnabled(architectureEnabled);
        updateColorForArchitectureViolations();
    }

    @Override
    public final void anchorMoved(ConnectionAnchor anchor)
    {
        // Any movement of either anchor re-runs layout, so the points follow the nodes.
        revalidate();
    }

    @Override
    public final void addNotify()
    {
        super.addNotify();
        // Listeners are registered only while attached; removeNotify unregisters them and drops
        // this edge's routing constraint before detaching.
        m_sourceAnchor.addAnchorListener(this);
        m_targetAnchor.addAnchorListener(this);
    }

    @Override
    public final void removeNotify()
    {
        m_sourceAnchor.removeAnchorListener(this);
        m_targetAnchor.removeAnchorListener(this);
        getConnectionRouter().remove(this);
        super.removeNotify();
    }

    /**
     * Updated the color of the arc depending whether violations are shown or not.
     * Active line color should be set, inactive line color is always the same and
     * does not need to be updated.
     */
    private void updateColorForArchitectureViolations()
    {
        // When architecture is disabled, the mode is forced to ARCHITECTURE_NOT_ENABLED and the
        // violation count to 0, whatever the model reports.
        if (architectureEnabled())
        {
            m_architectureViolationMode = m_edge.getArchitectureViolationMode();
            m_violationWeight = m_edge.getNumberOfViolatingParserDependencies();
        }
        else
        {
            m_architectureViolationMode = EdgeAdapter.ArchitectureViolationMode.ARCHITECTURE_NOT_ENABLED;
            m_violationWeight = 0;
        }

        switch (m_architectureViolationMode)
        {
            // Disabled architecture and edges not relevant to architecture share the disabled
            // color; the other three modes each get their own color.
            case ARCHITECTURE_NOT_ENABLED:
                m_activeLineColor = UiResourceManager.getInstance().getDisabledColor();
                break;
            case NOT_RELEVANT_FOR_ARCHITECTURE:
                m_activeLineColor = UiResourceManager.getInstance().getDisabledColor();
                break;
            case NO_VIOLATIONS:
                m_activeLineColor = UiResourceManager.getInstance().getNoneViolatingConnectionColor();
                break;
            case PARTIAL_VIOLATION:
                m_activeLineColor = UiResourceManager.getInstance().getMixedConnectionColor();
                break;
            case FULL_VIOLATION:
                m_activeLineColor = UiResourceManager.getInstance().getViolatingConnectionColor();
                break;
            default:
                // An unknown mode fails the assertion, or leaves the active color null when
                // assertions are off.
                assert false : "Unexpected architecture violation mode " + m_edge.getArchitectureViolationMode();
                m_activeLineColor = null;
                break;
        }
        invalidate();
    }

    protected final int computeLineWidth()
    {
        // Example: a weight of 30 is above 25 and not above 125, so an unselected edge gets 1 + 2
        // = 3 and a selected one gets 4. A weight of 0 gives 1, or 2 when selected.
        final int weight = paintViolationsOnly() ? getViolationWeight() : getWeight();
        int width = MIN_LINE_WIDTH;
        if (isSelected())
        {
            width++;
        }

        if (weight <= STEP_1)
        {
            return width;
        }

        if (weight <= STEP_2)
        {
            return width + 1;
        }

        if (weight <= STEP_3)
        {
            return width + 2;
        }

        return width + 3;
    }

    @Override
    public final int getWeight()
    {
        return m_weight;
    }

    protected final int getViolationWeight()
    {
        return m_violationWeight;
    }

    protected final boolean shouldHideOnPaintViolationsOnly()
    {
        // Hides an edge only when architecture is active, violation-only painting is on, and the
        // edge has no violating dependencies. With architecture disabled the count is 0, but the
        // mode check keeps the edge visible.
        if (m_architectureViolationMode != EdgeAdapter.ArchitectureViolationMode.ARCHITECTURE_NOT_ENABLED && paintViolationsOnly() && getViolationWeight() == 0)
        {
            return true;
        }
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final T getFrom()
    {
        // The cast is unchecked. If an anchor owner is not a T, the error shows up only where the
        // caller uses the result.
        return (T) getSourceAnchor().getOwner();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final T getTo()
    {
        return (T) getTargetAnchor().getOwner();
    }

    protected final Color getInactiveLineColor()
    {
        // The inactive color is a constant grey and does not depend on violations.
        return UiResourceManager.getInstance().getColor(UiResourceManager.VERY_LIGHT_GREY);
    }

    protected final Color getActiveLineColor()
    {
        return m_activeLineColor;
    }

    /**
     * Returns the same live list as getPoints, not a copy.
     */
    public PointList getPointList()
    {
        return m_pointList;
    }

    public final boolean isHighlighted()
    {
        // The flag tests and setters below all use the same mask: 1 shifted by the property's
        // ordinal.
        return ByteBitFieldUtil.isFlagEnabled(m_state, (byte) (1 << EdgeProperty.IS_HIGHLIGHTED.ordinal()));
    }

    @Override
    public final IDrawableFigure.IDrawableFigureListener getListener()
    {
        return m_figureListener;
    }

    public RotatableDecoration getDecoration()
    {
        return m_decoration;
    }

    @Override
    public final void setSelected(boolean selected)
    {
        if (selected)
        {
            // Only the IS_SELECTED bit changes; the other flags in m_state stay as they are.
            m_state = ByteBitFieldUtil.enableFlag(m_state, (byte) (1 << EdgeProperty.IS_SELECTED.ordinal()));
        }
        else
        {
            m_state = ByteBitFieldUtil.disableFlag(m_state, (byte) (1 << EdgeProperty.IS_SELECTED.ordinal()));
        }
        invalidate();
    }

    @Override
    public final void setHighlight(boolean highlight)
    {
        if (highlight)
        {
            m_state = ByteBitFieldUtil.enableFlag(m_state, (byte) (1 << EdgeProperty.IS_HIGHLIGHTED.ordinal()));
        }
        else
        {
            m_state = ByteBitFieldUtil.disableFlag(m_state, (byte) (1 << EdgeProperty.IS_HIGHLIGHTED.ordinal()));
        }
        invalidate();
    }

    @Override
    public final void setPaintViolationsOnly(boolean paintViolationsOnly)
    {
        if (paintViolationsOnly)
        {
            m_state = ByteBitFieldUtil.enableFlag(m_state, (byte) (1 << EdgeProperty.PAINT_VIOLATIONS_ONLY.ordinal()));
        }
        else
        {
            m_state = ByteBitFieldUtil.disableFlag(m_state, (byte) (1 << EdgeProperty.PAINT_VIOLATIONS_ONLY.ordinal()));
        }
        invalidate();
    }

    protected final boolean paintViolationsOnly()
    {
        return ByteBitFieldUtil.isFlagEnabled(m_state, (byte) (1 << EdgeProperty.PAINT_VIOLATIONS_ONLY.ordinal()));
    }

    @Override
    public void setHideSelfArcs(boolean hideSelfArcs)
    {
        if (hideSelfArcs)
        {
            m_state = ByteBitFieldUtil.enableFlag(m_state, (byte) (1 << EdgeProperty.HIDE_SELF_ARCS.ordinal()));
        }
        else
        {
            m_state = ByteBitFieldUtil.disableFlag(m_state, (byte) (1 << EdgeProperty.HIDE_SELF_ARCS.ordinal()));
        }
        invalidate();
    }

    protected final boolean hideSelfArcs()
    {
        return ByteBitFieldUtil.isFlagEnabled(m_state, (byte) (1 << EdgeProperty.HIDE_SELF_ARCS.ordinal()));
    }

    @Override
    public final boolean isSelected()
    {
        return ByteBitFieldUtil.isFlagEnabled(m_state, (byte) (1 << EdgeProperty.IS_SELECTED.ordinal()));
    }

    /**
     * Called only from the constructor. After that, architecture support for this edge cannot
     * change.
     */
    private final void setArchitectureEnabled(boolean architectureEnabled)
    {
        if (architectureEnabled)
        {
            m_state = ByteBitFieldUtil.enableFlag(m_state, (byte) (1 << EdgeProperty.ARCHITECTURE_ENABLED.ordinal()));
        }
        else
        {
            m_state = ByteBitFieldUtil.disableFlag(m_state, (byte) (1 << EdgeProperty.ARCHITECTURE_ENABLED.ordinal()));
        }
        invalidate();
    }

    private final boolean architectureEnabled()
    {
        return ByteBitFieldUtil.isFlagEnabled(m_state, (byte) (1 << EdgeProperty.ARCHITECTURE_ENABLED.ordinal()));
    }

    @Override
    public final ConnectionRouter getConnectionRouter()
    {
        // Routing is always the shared NULL router. A replacement router fails the assertion, or
        // is silently ignored when assertions are off.
        return ConnectionRouter.NULL;
    }

    @Override
    public final void setConnectionRouter(ConnectionRouter router)
    {
        assert false : "'setConnectionRouter' not supported";
    }

    @Override
    public final ConnectionAnchor getSourceAnchor()
    {
        return m_sourceAnchor;
    }

    @Override
    public final ConnectionAnchor getTargetAnchor()
    {
        return m_targetAnchor;
    }

    @Override
    public final Object getRoutingConstraint()
    {
        // Routing constraints are stored in and read from the NULL router, keyed by this
        // connection.
        return ConnectionRouter.NULL.getConstraint(this);
    }

    @Override
    public final void setRoutingConstraint(Object constraint)
    {
        ConnectionRouter.NULL.setConstraint(this, constraint);
    }

    @Override
    public final void setSourceAnchor(ConnectionAnchor anchor)
    {
        // Anchors are final and fixed at construction. This setter and setTargetAnchor only assert
        // and otherwise do nothing.
        assert false : "Method 'setSourceAnchor' must not be used";
    }

    @Override
    public final void setTargetAnchor(ConnectionAnchor anchor)
    {
        assert false : "Method 'setTargetAnchor' must not be used";
    }

    @Override
    public final PointList getPoints()
    {
        return m_pointList;
    }

    @Override
    public final void revalidate()
    {
        // Also invalidates this connection in the NULL router, so the next layout routes it again.
        super.revalidate();
        ConnectionRouter.NULL.invalidate(this);
    }

    @Override
    public final void repaint()
    {
        // Re-reads the violation mode and count before painting, so model changes appear on the
        // next repaint without a dedicated setter.
        updateColorForArchitectureViolations();
        super.repaint();
    }
    
    @Override
    public final void layout()
    {
        // Routes only when both anchors are present.
        if (getSourceAnchor() != null && getTargetAnchor() != null)
        {
            ConnectionRouter.NULL.route(this);
        }
        // The bounds from before layout are kept so that, if the new bounds no longer cover them,
        // that area is marked dirty in the parent's coordinates and its stale pixels are redrawn.
        Rectangle oldBounds = bounds;
        super.layout();
        if (!getBounds().contains(oldBounds))
        {
            getParent().translateToParent(oldBounds);
            getUpdateManager().addDirtyRegion(getParent(), oldBounds);
        }

        // Repaints with refreshed colors, then notifies figure listeners that the edge moved.
        repaint();
        fireFigureMoved();
    }

    @Override
    public void setVisible(boolean visible)
    {
        // The arrow is a child figure, and its visibility is set to match the edge.
        super.setVisible(visible);
        if (m_decoration != null)
        {
            m_decoration.setVisible(visible);
        }
    }

    @Override
    public final RepresentationEdge<? extends RepresentationNode> getRepresentationElement()
    {
        return m_edge;
    }

    @Override
    public String toString()
    {
        // The text includes the model edge's own string form.
        final StringBuilder sb = new StringBuilder("DrawableEdge for: ");
        sb.append(getRepresentationElement());
        return sb.toString();
    }
}
