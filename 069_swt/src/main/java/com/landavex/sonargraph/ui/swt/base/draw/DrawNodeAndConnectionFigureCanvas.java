/*
 * A draw2d figure canvas that hosts node and connection figures in a scalable content figure,
 * hands zoom and layout to a pluggable layout object, and turns SWT mouse, key and resize events
 * into calls on an optional listener. The constructor picks the content figure, connects the
 * layout to canvas and content, installs viewport and contents, then registers the canvas as its
 * own control, mouse and key listener. Figure changes go to the content figure's layers, while
 * updateFromModel and forceUpdate push changes through the layout and then the DrawUpdateManager.
 * Mouse handling works with the static press and drag state kept by DrawInteractiveFigure and
 * DrawNodeFigure, and dispose nulls every field, so no method may be called afterwards.
 */
package com.landavex.sonargraph.ui.swt.base.draw;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutListener;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.UpdateManager;
import org.eclipse.draw2d.Viewport;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;

public final class DrawNodeAndConnectionFigureCanvas<N, C, L extends DrawNodeAndConnectionFigureCanvasLayout<N, C>> extends FigureCanvas
        implements ControlListener,
            MouseListener,
            MouseMoveListener,
            KeyListener
{
    /**
     * Height in pixels of the band inside the top and bottom edges of the viewport client area; a
     * dragged pointer inside this band scrolls the view.
     */
    private static final int AUTOSCROLL_THRESHOLD = 10;
    /**
     * Pixels the view moves for each qualifying mouse-move event during a drag.
     */
    private static final int SCROLL_OFFSET = 10;

    /**
     * Update manager of the DrawLightweightSystem passed to super, kept so performUpdate can flush
     * pending work on demand.
     */
    private DrawUpdateManager m_updateManager;
    private DrawScalableContentFigure<N, C> m_contentFigure;
    private L m_layout;
    private IListener m_listener;
    /**
     * Non-null only while this canvas has replaced the shell cursor for a node drag; resetCursor
     * uses it to know whether to restore the cursor.
     */
    private Cursor m_draggingCursor;

    /**
     * Callbacks for input that no figure handles; every method defaults to a no-op, so an
     * implementer overrides only what it needs.
     */
    public interface IListener
    {
        /**
         * The location arrives already translated into the content figure's coordinates.
         */
        default void handleNoNodeOrConnectionClicked(DrawModifier modifier, Point location)
        {
            //do nothing
        }

        default void handleArrowUp(DrawModifier modifier)
        {
            //do nothing
        }

        default void handleArrowDown(DrawModifier modifier)
        {
            //do nothing
        }

        default void handleArrowLeft(DrawModifier modifier)
        {
            //do nothing
        }

        default void handleArrowRight(DrawModifier modifier)
        {
            //do nothing
        }

        default void handleSelectAll()
        {
            //do nothing
        }

        /**
         * Called only after the layout reported that the resize mattered and the canvas has
         * repainted.
         */
        default void drawAreaResized()
        {
            //do nothing
        }
    }

    /**
     * The constructor order matters: the lightweight system must be a DrawLightweightSystem for
     * the update manager cast to hold, and the layout is connected to the content figure before
     * that figure becomes the canvas contents.
     */
    public DrawNodeAndConnectionFigureCanvas(Composite parent, L layout, boolean addConnectionsToNodesLayer)
    {
        super(parent, new DrawLightweightSystem());
        assert parent != null : "Parameter 'parent' of method 'DrawNodeAndConnectionFigureCanvas' must not be null";
        assert layout != null : "Parameter 'layout' of method 'DrawNodeAndConnectionFigureCanvas' must not be null";
        final LightweightSystem canvasLws = getLightweightSystem();
        // Both assertions guard the downcast below; with assertions off, a different update
        // manager would fail with a ClassCastException at the cast.
        assert canvasLws != null && canvasLws instanceof DrawLightweightSystem : "Unexpected class in method 'DrawFigureCanvas': " + canvasLws;
        final UpdateManager updateManager = canvasLws.getUpdateManager();
        assert updateManager != null && updateManager instanceof DrawUpdateManager : "Unexpected class in method 'DrawFigureCanvas': "
                + updateManager;
        m_updateManager = (DrawUpdateManager) updateManager;
        // The flag chooses a content figure that keeps connections in the nodes layer or the
        // default one with separate layers.
        m_contentFigure = addConnectionsToNodesLayer ? new DrawUnifiedNodeAndConnectionLayersContentFigure<N, C>()
                : new DrawDefaultContentFigure<N, C>();
        m_layout = layout;
        // The layout receives both canvas and content figure, so the zoom and scale calls
        // delegated below act on this content.
        m_layout.connect(this, m_contentFigure);
        setViewport(new DrawViewport());
        setContents(m_contentFigure);
        setScrollBarVisibility(FigureCanvas.ALWAYS);
        setBackground(UiResourceManager.getInstance().getBackgroundColor());

        // The canvas listens to its own events; each handler below checks the listener for null
        // before calling it.
        addMouseMoveListener(this);
        addControlListener(this);
        addMouseListener(this);
        addKeyListener(this);
        setDragDetect(true);
    }

    /**
     * Uses the default content figure, with connections kept apart from the nodes layer.
     */
    public DrawNodeAndConnectionFigureCanvas(Composite parent, L layout)
    {
        this(parent, layout, false);
    }

    /**
     * Flushes pending layout and paint work through the update manager; it must not run after
     * dispose has nulled the field.
     */
    private void performUpdate()
    {
        assert m_updateManager != null : "'m_updateManager' of method 'performUpdate' must not be null";
        m_updateManager.performUpdate();
    }

    public L getCanvasLayout()
    {
        return m_layout;
    }

    /**
     * Replaces any earlier listener; passing null turns all callbacks off.
     */
    public void setListener(IListener listener)
    {
        m_listener = listener;
    }

    public void addLayoutListener(LayoutListener listener)
    {
        assert listener != null : "Parameter 'listener' of method 'addLayoutListener' must not be null";
        m_contentFigure.addLayoutListener(listener);
    }

    public void setNeedsLayout()
    {
        m_layout.setNeedsLayout();
    }

    public boolean isResetZoomPossible()
    {
        return m_layout.isResetZoomPossible();
    }

    public void resetZoom()
    {
        m_layout.resetZoom();
    }

    public boolean zoomInPossible()
    {
        return m_layout.zoomInPossible();
    }

    public boolean zoomOutPossible()
    {
        return m_layout.zoomOutPossible();
    }

    public void zoomIn()
    {
        m_layout.zoomIn();
    }

    public void zoomOut()
    {
        m_layout.zoomOut();
    }

    public double getScale()
    {
        return m_layout.getScale();
    }

    public void setScale(double scalingFactor)
    {
        m_layout.setScale(scalingFactor);
    }

    /**
     * Asks every node figure and then every connection figure to refresh from its model, and
     * relayouts and repaints only when at least one reports a change. For example, three nodes
     * returning false, true, false set updated to true, so forceUpdate and performUpdate run once.
     */
    public void updateFromModel()
    {
        boolean updated = false;
        final StrictPair<List<DrawNodeFigure<N>>, List<DrawConnectionFigure<C>>> nodeAndConnections = m_contentFigure
                .getNodeAndConnectionFigures();
        for (Object next : nodeAndConnections.getFirst())
        {
            assert next instanceof DrawInteractiveFigure : "Unexpected class in method 'updateFromModel': " + next;
            // The non-short-circuit OR makes sure update() still runs on every figure after one
            // has already returned true.
            updated |= ((DrawInteractiveFigure) next).update();
        }
        for (Object next : nodeAndConnections.getSecond())
        {
            assert next instanceof DrawInteractiveFigure : "Unexpected class in method 'updateFromModel': " + next;
            updated |= ((DrawInteractiveFigure) next).update();
        }

        if (updated)
        {
            m_layout.forceUpdate();
            performUpdate();
        }
    }

    /**
     * The layer helpers forward to the matching content figure layer; they assert a non-null
     * figure but do not check whether it is already present or absent.
     */
    public void addToBasementLayer(IFigure figure)
    {
        assert figure != null : "Parameter 'figure' of method 'addToBasementLayer' must not be null";
        m_contentFigure.getBasementLayer().add(figure);
    }

    public void removeFromBasementLayer(IFigure figure)
    {
        assert figure != null : "Parameter 'figure' of method 'removeFromBasementLayer' must not be null";
        m_contentFigure.getBasementLayer().remove(figure);
    }

    public void addToFirstFloorLayer(IFigure figure)
    {
        assert figure != null : "Parameter 'figure' of method 'addToFirstFloorLayer' must not be null";
        m_contentFigure.getFirstFloorLayer().add(figure);
    }

    public void removeFromFirstFloorLayer(IFigure figure)
    {
        assert figure != null : "Parameter 'figure' of method 'removeFromFirstFloorLayer' must not be null";
        m_contentFigure.getFirstFloorLayer().remove(figure);
    }

    public void addToSecondFloorLayer(IFigure figure)
    {
        assert figure != null : "Parameter 'figure' of method 'addToSecondFloorLayer' must not be null";
        m_contentFigure.getSecondFloorLayer().add(figure);
    }

    public void removeFromSecondFloorLayer(IFigure figure)
    {
        assert figure != null : "Parameter 'figure' of method 'removeFromSecondFloorLayer' must not be null";
        m_contentFigure.getSecondFloorLayer().remove(figure);
    }

    public void addConnectionFigure(DrawConnectionFigure<C> connectionFigure)
    {
        assert connectionFigure != null : "Parameter 'connectionFigure' of method 'addConnectionFigure' must not be null";
        m_contentFigure.addConnectionFigure(connectionFigure);
    }

    public void removeConnectionFigure(DrawConnectionFigure<C> connectionFigure)
    {
        assert connectionFigure != null : "Parameter 'connectionFigure' of method 'removeConnectionFigure' must not be null";
        m_contentFigure.removeConnectionFigure(connectionFigure);
    }

    public void addNodeFigure(DrawNodeFigure<N> nodeFigure)
    {
        assert nodeFigure != null : "Parameter 'nodeFigure' of method 'addNodeFigure' must not be null";
        m_contentFigure.addNodeFigure(nodeFigure);
    }

    public void removeNodeFigure(DrawNodeFigure<N> nodeFigure)
    {
        assert nodeFigure != null : "Parameter 'nodeFigure' of method 'removeNodeFigure' must not be null";
        m_contentFigure.removeNodeFigure(nodeFigure);
    }

    public void addToAtticLayer(IFigure figure)
    {
        assert figure != null : "Parameter 'figure' of method 'addToAtticLayer' must not be null";
        m_contentFigure.getAtticLayer().add(figure);
    }

    public void removeFromAtticLayer(IFigure figure)
    {
        assert figure != null : "Parameter 'figure' of method 'removeFromAtticLayer' must not be null";
        m_contentFigure.getAtticLayer().remove(figure);
    }

    /**
     * Returns the node list held in the content figure's node and connection pair.
     */
    public List<DrawNodeFigure<N>> getNodeFigures()
    {
        return m_contentFigure.getNodeAndConnectionFigures().getFirst();
    }

    public List<DrawConnectionFigure<C>> getConnectionFigures()
    {
        return m_contentFigure.getNodeAndConnectionFigures().getSecond();
    }

    /**
     * Unlike updateFromModel, this relayouts and repaints unconditionally.
     */
    public void forceUpdate()
    {
        m_layout.forceUpdate();
        performUpdate();
    }

    public void clear()
    {
        m_contentFigure.clear();
    }

    /**
     * Clears the content figure before dropping the references, then lets the SWT control dispose;
     * every field is null afterwards.
     */
    @Override
    public void dispose()
    {
        assert m_contentFigure != null : "Parameter 'm_contentFigure' of method 'dispose' must not be null";
        m_updateManager = null;
        m_contentFigure.clear();
        m_contentFigure = null;
        m_draggingCursor = null;
        m_layout = null;
        m_listener = null;
        super.dispose();
    }

    /**
     * Scrolls the least distance needed to show the node, with both rectangles moved into content
     * coordinates by adding the view location. Example: a viewport at x 100 with width 400 ends at
     * 500; a node from 450 to 550 gives newX = 550 - 400 = 150. When the node is wider than the
     * viewport and starts left of it, its left edge wins.
     */
    public void revealNode(DrawNodeFigure<N> node)
    {
        assert node != null : "Parameter 'node' of method 'revealNode' must not be null";
        final Viewport viewPort = getViewport();
        final Rectangle viewPortBounds = viewPort.getBounds().getCopy();
        viewPortBounds.translate(viewPort.getViewLocation());

        final Rectangle nodeBounds = node.getBounds().getCopy();
        node.translateToAbsolute(nodeBounds);
        nodeBounds.translate(viewPort.getViewLocation());

        // A node already fully inside the viewport causes no scrolling.
        if (!viewPortBounds.contains(nodeBounds))
        {
            int newX = viewPortBounds.x;
            int newY = viewPortBounds.y;

            if (viewPortBounds.x > nodeBounds.x)
            {
                newX = nodeBounds.x;
            }
            else if (viewPortBounds.getRight().x < nodeBounds.getRight().x)
            {
                newX = nodeBounds.getRight().x - viewPortBounds.width;
            }

            // The vertical axis is handled on its own, in the same way as the horizontal one.
            if (viewPortBounds.y > nodeBounds.y)
            {
                newY = nodeBounds.y;
            }
            else if (viewPortBounds.getBottom().y < nodeBounds.getBottom().y)
            {
                newY = nodeBounds.getBottom().y - viewPortBounds.height;
            }

            scrollSmoothTo(newX, newY);
        }
    }

    /**
     * Scrolls so the node's top-left corner becomes the viewport origin, even when the node is
     * already visible.
     */
    public void setTopMostVisibleNode(DrawNodeFigure<N> node)
    {
        assert node != null : "Parameter 'node' of method 'setTopMostVisibleNode' must not be null";
        final Viewport viewPort = getViewport();
        final Rectangle viewPortBounds = viewPort.getBounds().getCopy();
        viewPortBounds.translate(viewPort.getViewLocation());

        final Rectangle nodeBounds = node.getBounds().getCopy();
        node.translateToAbsolute(nodeBounds);
        nodeBounds.translate(viewPort.getViewLocation());
        scrollSmoothTo(nodeBounds.x, nodeBounds.y);
    }

    /**
     * Returns the first node in list order, not by coordinate, whose left-edge midpoint lies in
     * the viewport client area, or null when none does or the list is empty.
     */
    public DrawNodeFigure<N> getTopMostVisibleNode()
    {
        final Viewport viewPort = getViewport();
        final Rectangle viewPortClientArea = viewPort.getClientArea();
        final Point viewPortLocation = viewPort.getViewLocation();

        for (DrawNodeFigure<N> next : getNodeFigures())
        {
            // getLeft yields a fresh point, so translating it leaves the node's bounds untouched.
            final Point nodeLocation = next.getBounds().getLeft();
            next.translateToAbsolute(nodeLocation);
            nodeLocation.translate(viewPortLocation);
            if (viewPortClientArea.contains(nodeLocation))
            {
                return next;
            }
        }

        return null;
    }

    /**
     * Converts a canvas-relative SWT point into the viewport's child coordinates, hit-tests the
     * content, and returns the hit only if it is a DrawFigure, otherwise null.
     */
    public DrawFigure getFigureAt(org.eclipse.swt.graphics.Point location)
    {
        assert location != null : "Parameter 'location' of method 'getFigureAt' must not be null";
        final Point point = new Point(location.x, location.y);
        getViewport().translateFromParent(point);

        final IFigure found = m_contentFigure.findFigureAt(point);
        if (found != null && found instanceof DrawFigure)
        {
            return (DrawFigure) found;
        }
        return null;
    }

    /**
     * Restores the shell's default cursor only if this canvas changed it, so it does not reset a
     * cursor set by other code.
     */
    private void resetCursor()
    {
        if (m_draggingCursor != null)
        {
            getShell().setCursor(null);
            m_draggingCursor = null;
        }
    }

    @Override
    public void controlMoved(ControlEvent event)
    {
        //nothing to do
    }

    /**
     * The layout decides whether the new size requires work; only then does the canvas repaint and
     * notify the listener.
     */
    @Override
    public void controlResized(ControlEvent event)
    {
        if (m_layout.drawAreaResized())
        {
            performUpdate();
            if (m_listener != null)
            {
                m_listener.drawAreaResized();
            }
        }
    }

    /**
     * Only the left button counts. A press is reported as a background click only when no
     * interactive figure has registered a pending press and a listener is set.
     */
    @Override
    public void mouseDown(MouseEvent event)
    {
        assert event != null : "Parameter 'event' of method 'mouseDown' must not be null";
        if (event.button == 1)
        {
            if (DrawInteractiveFigure.inMouseDown() == null && m_listener != null)
            {
                final Point location = new Point(event.x, event.y);
                m_contentFigure.translateFromParent(location);
                m_listener.handleNoNodeOrConnectionClicked(DrawUtilities.getModifier(event), location);
            }
        }
    }

    /**
     * A left release always ends any pending press on DrawInteractiveFigure, with no target figure
     * and the location in content coordinates, then restores the drag cursor.
     */
    @Override
    public void mouseUp(MouseEvent event)
    {
        assert event != null : "Parameter 'event' of method 'mouseUp' must not be null";
        if (event.button == 1)
        {
            final Point location = new Point(event.x, event.y);
            m_contentFigure.translateFromParent(location);

            DrawInteractiveFigure.finishMouseDown(null, location);
            resetCursor();
        }
    }

    /**
     * Walks up the parent chain to the nearest DrawNodeFigure ancestor, returning null when the
     * root is reached without one.
     */
    private DrawNodeFigure<?> getDrawNodeFigureParent(DrawExpandCollapseFigure figure)
    {
        assert figure != null : "Parameter 'figure' of method 'getDrawNodeFigureParent' must not be null";
        IFigure currentParent = figure.getParent();
        while (currentParent != null)
        {
            if (currentParent instanceof DrawNodeFigure)
            {
                return (DrawNodeFigure<?>) currentParent;
            }
            currentParent = currentParent.getParent();
        }
        return null;
    }

    /**
     * Acts only while a node drag is in progress. The open-hand cursor is set once on the first
     * drag move, and hovering an expand/collapse figure expands its node instead of scrolling.
     */
    @Override
    public void mouseMove(MouseEvent event)
    {
        if (DrawNodeFigure.isDragging())
        {
            if (m_draggingCursor == null)
            {
                m_draggingCursor = UiResourceManager.getInstance().getCursor(UiResourceManager.CursorId.OPEN_HAND);
                getShell().setCursor(m_draggingCursor);
            }
            final Point point = new Point(event.x, event.y);
            // The hit test uses the raw event point without translating it into content
            // coordinates.
            final IFigure figure = m_contentFigure.findFigureAt(point);
            if (figure instanceof DrawExpandCollapseFigure)
            {
                final DrawNodeFigure<?> nodeFigure = getDrawNodeFigureParent((DrawExpandCollapseFigure) figure);
                assert nodeFigure != null : "DrawNodeFigure parent not found for: " + figure;
                nodeFigure.expand((DrawExpandCollapseFigure) figure);
                // Returning here skips autoscroll for this move event.
                return;
            }

            final Viewport viewport = getViewport();
            // Client area of the viewport converted to the coordinates of the mouse point, used to
            // test whether the pointer is inside the visible area.
            final Rectangle isInsideCheck = new Rectangle();
            viewport.getClientArea(isInsideCheck);
            viewport.translateToParent(isInsideCheck);
            viewport.translateToAbsolute(isInsideCheck);

            // NONE means the pointer is inside the client area; autoscroll only happens for
            // pointers inside it.
            if (isInsideCheck.getPosition(point) == PositionConstants.NONE)
            {
                final Point viewLocation = viewport.getViewLocation();
                final Rectangle clientArea = viewport.getClientArea();
                // Inner rectangle shrunk by the threshold at top and bottom but keeping full
                // width, so only vertical scrolling can result. Example: client height 300 gives
                // an inner band from 10 to 290; a pointer at y 5 is north and moves the view up by
                // 10.
                final Rectangle rect = new Rectangle(clientArea.x, clientArea.y + AUTOSCROLL_THRESHOLD, clientArea.width,
                        clientArea.height - 2 * AUTOSCROLL_THRESHOLD);
                viewport.translateToParent(rect);
                viewport.translateToAbsolute(rect);

                int region = rect.getPosition(point);

                //1 = above the inner area, 4 = below it
                if ((region & PositionConstants.NORTH) != 0)
                {
                    // Each move event scrolls once by a fixed step; scrolling stops when the mouse
                    // stops moving.
                    viewLocation.y -= SCROLL_OFFSET;
                    viewport.setViewLocation(viewLocation);
                }
                else if ((region & PositionConstants.SOUTH) != 0)
                {
                    viewLocation.y += SCROLL_OFFSET;
                    viewport.setViewLocation(viewLocation);
                }
            }
        }
    }

    @Override
    public void mouseDoubleClick(MouseEvent event)
    {
        //nothing todo
    }

    /**
     * Escape cancels any pending press or drag even with no listener set. Arrow keys map Shift to
     * DrawModifier.SHIFT and anything else to NONE, and are checked before MOD1, so Ctrl plus an
     * arrow is still reported as an arrow.
     */
    @Override
    public void keyPressed(KeyEvent event)
    {
        assert event != null : "Parameter 'event' of method 'keyPressed' must not be null";
        if (event.keyCode == SWT.ESC)
        {
            // Null target and location end the pending press without a drop position.
            DrawInteractiveFigure.finishMouseDown(null, null);
            resetCursor();
        }
        else if (m_listener != null)
        {
            if (event.keyCode == SWT.ARROW_UP)
            {
                if ((event.stateMask & SWT.SHIFT) != 0)
                {
                    m_listener.handleArrowUp(DrawModifier.SHIFT);
                }
                else
                {
                    m_listener.handleArrowUp(DrawModifier.NONE);
                }
            }
            else if (event.keyCode == SWT.ARROW_DOWN)
            {
                if ((event.stateMask & SWT.SHIFT) != 0)
                {
                    m_listener.handleArrowDown(DrawModifier.SHIFT);
                }
                else
                {
                    m_listener.handleArrowDown(DrawModifier.NONE);
                }
            }
            else if (event.keyCode == SWT.ARROW_LEFT)
            {
                if ((event.stateMask & SWT.SHIFT) != 0)
                {
                    m_listener.handleArrowLeft(DrawModifier.SHIFT);
                }
                else
                {
                    m_listener.handleArrowLeft(DrawModifier.NONE);
                }
            }
            else if (event.keyCode == SWT.ARROW_RIGHT)
            {
                if ((event.stateMask & SWT.SHIFT) != 0)
                {
                    m_listener.handleArrowRight(DrawModifier.SHIFT);
                }
                else
                {
                    m_listener.handleArrowRight(DrawModifier.NONE);
                }
            }
            else if ((event.stateMask & SWT.MOD1) != 0)
            {
                // Both letter cases are accepted, so Caps Lock or Shift still triggers select all.
                if (event.character == 'a' || event.character == 'A')
                {
                    m_listener.handleSelectAll();
                }
            }
        }
    }

    @Override
    public void keyReleased(KeyEvent event)
    {
        //nothing todo
    }
}
