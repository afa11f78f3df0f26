/*
 * Draws one model connection of type C as a draw2d Connection between two fixed anchors, routed by
 * a ConnectionRouter, and forwards clicks and update notices to a provider. After construction a
 * subclass must call initialize once, before the figure joins a figure tree, because addNotify,
 * layout and the mouse handlers use the provider, anchors and router without null checks. An
 * anchor move triggers revalidate, which invalidates the router; layout then routes the points,
 * repaints and marks the uncovered old area dirty. Subclasses paint through performPaintFigure and
 * report model changes through performUpdate.
 */
package com.landavex.sonargraph.ui.swt.base.draw;

import org.eclipse.draw2d.AnchorListener;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.ConnectionRouter;
import org.eclipse.draw2d.DelegatingLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public abstract class DrawConnectionFigure<C> extends DrawInteractiveFigure implements Connection, AnchorListener
{
    /**
     * Every callback defaults to doing nothing, so a provider overrides only the events it needs.
     */
    public interface IConnectionFigureProvider<C> extends IInteractiveFigureProvider
    {
        default void clicked(DrawConnectionFigure<C> source, DrawModifier modifier)
        {
        }

        default void clickFinished(DrawConnectionFigure<C> source, DrawModifier modifier)
        {
        }

        default void aboutToUpdate(DrawConnectionFigure<C> source)
        {
        }
    }

    private final C m_connection;
    /**
     * One point list per figure; routers refill it in place through getPoints and setPoints.
     */
    private final PointList m_pointList = new PointList();

    private IConnectionFigureProvider<C> m_provider;

    private DrawConnectionAnchor<?> m_sourceAnchor;
    private DrawConnectionAnchor<?> m_targetAnchor;
    private ConnectionRouter m_connectionRouter;

    protected DrawConnectionFigure(C connection)
    {
        assert connection != null : "Parameter 'connection' of method 'DrawConnectionFigure' must not be null";
        m_connection = connection;
    }

    /**
     * Precondition: called only once, with non-null and distinct anchors and a non-null router.
     * DelegatingLayout places children by their Locator constraints. The figure registers itself
     * as its own mouse listener, which feeds mouseDownStarted and mouseDownFinished.
     */
    protected final void initialize(IConnectionFigureProvider<C> provider, DrawConnectionAnchor<?> source, DrawConnectionAnchor<?> target,
            ConnectionRouter connectionRouter)
    {
        assert m_provider == null : "'m_provider' of method 'initialize' must be null";
        assert provider != null : "Parameter 'provider' of method 'initialize' must not be null";
        assert source != null : "Parameter 'source' of method 'initialize' must not be null";
        assert target != null : "Parameter 'target' of method 'initialize' must not be null";
        assert source != target : "Self references to supported";
        assert connectionRouter != null : "Parameter 'connectionRouter' of method 'initialize' must not be null";

        m_provider = provider;
        m_sourceAnchor = source;
        m_targetAnchor = target;
        m_connectionRouter = connectionRouter;
        setLayoutManager(new DelegatingLayout());
        addMouseListener(this);
    }

    public final IConnectionFigureProvider<C> getProvider()
    {
        return m_provider;
    }

    public final C getConnection()
    {
        return m_connection;
    }

    @Override
    public final PointList getPoints()
    {
        return m_pointList;
    }

    @Override
    public final void setConnectionRouter(ConnectionRouter connectionRouter)
    {
        assert connectionRouter != null : "Parameter 'connectionRouter' of method 'setConnectionRouter' must not be null";
        m_connectionRouter = connectionRouter;
    }

    @Override
    public final ConnectionRouter getConnectionRouter()
    {
        return m_connectionRouter;
    }

    /**
     * Constraints live in the router, not in the figure, so after setConnectionRouter the new
     * router does not have constraints set on the old one.
     */
    @Override
    public final void setRoutingConstraint(Object constraint)
    {
        m_connectionRouter.setConstraint(this, constraint);
    }

    @Override
    public final Object getRoutingConstraint()
    {
        return m_connectionRouter.getConstraint(this);
    }

    /**
     * The anchors are fixed by initialize; this setter fails the assertion, and with assertions
     * off it does nothing.
     */
    @Override
    public final void setSourceAnchor(ConnectionAnchor anchor)
    {
        assert false : "Method 'setSourceAnchor' must not be used";
    }

    @Override
    public final void setTargetAnchor(ConnectionAnchor anchor)
    {
        assert false : "Method 'setTargetAnchor' must not be used";
    }

    @Override
    public DrawConnectionAnchor<?> getSourceAnchor()
    {
        return m_sourceAnchor;
    }

    @Override
    public DrawConnectionAnchor<?> getTargetAnchor()
    {
        return m_targetAnchor;
    }

    /**
     * Anchor moves go through revalidate, so the router recomputes the route on the next layout.
     */
    @Override
    public final void anchorMoved(ConnectionAnchor anchor)
    {
        revalidate();
    }

    /**
     * Anchor listeners exist only while the figure is in a tree, and removeNotify takes them off
     * again.
     */
    @Override
    public final void addNotify()
    {
        super.addNotify();
        m_sourceAnchor.addAnchorListener(this);
        m_targetAnchor.addAnchorListener(this);
    }

    @Override
    public final void removeNotify()
    {
        m_sourceAnchor.removeAnchorListener(this);
        m_targetAnchor.removeAnchorListener(this);
        // The router drops its state for this connection, including any routing constraint, once
        // the figure leaves the tree.
        m_connectionRouter.remove(this);
        super.removeNotify();
    }

    /**
     * Every invalidation also clears the router's cached state for this connection.
     */
    @Override
    public final void revalidate()
    {
        super.revalidate();
        m_connectionRouter.invalidate(this);
    }

    @Override
    public final void layout()
    {
        // Routing runs before the children are laid out, so the point list is current when they
        // are positioned.
        m_connectionRouter.route(this);
        Rectangle oldBounds = bounds;
        super.layout();

        // When the new bounds do not cover the old area, that area, translated into parent
        // coordinates, is marked dirty so stale pixels are repainted.
        if (!getBounds().contains(oldBounds))
        {
            getParent().translateToParent(oldBounds);
            getUpdateManager().addDirtyRegion(getParent(), oldBounds);
        }
        repaint();
        fireFigureMoved();
    }

    /**
     * Forwards the press and its modifier to the provider.
     */
    @Override
    protected void mouseDownStarted(Figure source, DrawModifier modifier)
    {
        assert source != null : "Parameter 'source' of method 'mouseDownStarted' must not be null";
        assert modifier != null : "Parameter 'modifier' of method 'mouseDownStarted' must not be null";
        m_provider.clicked(this, modifier);
    }

    @Override
    protected void mouseDownFinished(Figure source, Point location, DrawModifier modifier)
    {
        assert modifier != null : "Parameter 'modifier' of method 'mouseDownFinished' must not be null";
        m_provider.clickFinished(this, modifier);
    }

    /**
     * Hook for subclasses; the default paints nothing.
     */
    protected void performPaintFigure(Graphics graphics, C connection)
    {
        assert graphics != null : "Parameter 'graphics' of method 'performPaintFigure' must not be null";
        assert connection != null : "Parameter 'connection' of method 'performPaintFigure' must not be null";
    }

    /**
     * Saves six graphics attributes, turns antialiasing on, paints through the hook, then restores
     * them, so a subclass's settings do not leak into figures painted later with the same
     * Graphics.
     */
    @Override
    protected final void paintFigure(Graphics graphics)
    {
        assert graphics != null : "Parameter 'graphics' of method 'paintFigure' must not be null";
        Color initialFgColor = graphics.getForegroundColor();
        Color initialBgColor = graphics.getBackgroundColor();
        int initialLineWidth = graphics.getLineWidth();
        int initialLineStyle = graphics.getLineStyle();
        int initialAntialias = graphics.getAntialias();
        int initialAlpha = graphics.getAlpha();

        graphics.setAntialias(SWT.ON);
        performPaintFigure(graphics, m_connection);

        graphics.setForegroundColor(initialFgColor);
        graphics.setBackgroundColor(initialBgColor);
        graphics.setLineWidth(initialLineWidth);
        graphics.setLineStyle(initialLineStyle);
        graphics.setAntialias(initialAntialias);
        graphics.setAlpha(initialAlpha);
    }

    /**
     * The default reports no change, so update does neither relayout nor repaint.
     */
    protected boolean performUpdate(C connection)
    {
        assert connection != null : "Parameter 'connection' of method 'performUpdate' must not be null";
        return false;
    }

    /**
     * The provider is notified before every update; only when performUpdate returns true does the
     * figure revalidate, repaint and return true.
     */
    @Override
    public final boolean update()
    {
        m_provider.aboutToUpdate(this);

        if (performUpdate(m_connection))
        {
            revalidate();
            repaint();
            return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        return m_connection.toString();
    }
}
