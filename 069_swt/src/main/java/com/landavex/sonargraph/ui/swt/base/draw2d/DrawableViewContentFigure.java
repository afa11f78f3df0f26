/*
 * Zoomable Draw2D pane that stacks four layers (bottom, edges, nodes, top) in that painting order
 * and routes each added figure into one of them. The DrawableViewLayout installed on the nodes
 * layer is connected to all four layers and the displaying control. Each setLayout call builds a
 * new ZoomManager that takes its needed size from that layout and its available size from the
 * control's bounds. setScale and setBounds share the m_notifyChildren flag: the first setBounds,
 * and any setBounds that follows a real scale change, erases, fires move events and repaints; the
 * flag is cleared after every setBounds.
 */
package com.landavex.sonargraph.ui.swt.base.draw2d;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.ScalableLayeredPane;
import org.eclipse.draw2d.StackLayout;

import org.eclipse.swt.widgets.Control;

public final class DrawableViewContentFigure extends ScalableLayeredPane
{
    /**
     * MIN_ZOOM and MAX_ZOOM are passed as the lower and upper bounds of every ZoomManager built in
     * setLayout.
     */
    public static final float MAX_ZOOM = 2.0f;
    public static final float MAX_AUTOZOOM = 1.3f;
    public static final float MIN_AUTOZOOM = 0.6f;
    public static final float MIN_ZOOM = 0.2f;

    /**
     * StackLayout gives every layer the full area, and later children paint over earlier ones, so
     * nodes draw above edges and the top layer draws above all.
     */
    private final Layer m_bottomLayer;
    private final Layer m_edgesLayer;
    private final Layer m_nodesLayer;
    private final Layer m_topLayer;

    /**
     * Replaced on each setLayout call, so zoom settings made earlier are lost.
     */
    private ZoomManager m_zoomManager;
    private final Control m_displayingControl;
    /**
     * Starts true, so the first setBounds after construction notifies.
     */
    private boolean m_notifyChildren = true;

    DrawableViewContentFigure(DrawableViewLayout layout, Control displayingControl)
    {
        assert layout != null : "Parameter 'layout' of method 'DrawableViewRootFigure' must not be null";
        assert displayingControl != null : "Parameter 'displayingControl' of method 'DrawableViewRootFigure' must not be null";

        m_displayingControl = displayingControl;

        //initialize layers and layouts
        setLayoutManager(new StackLayout());

        m_bottomLayer = new Layer();
        // super.add is used because this class's own add expects a Layer constraint and forwards
        // into that layer; calling it here would fail its assertions.
        super.add(m_bottomLayer, null, -1);

        m_edgesLayer = new Layer();
        super.add(m_edgesLayer, null, -1);

        m_nodesLayer = new Layer();
        super.add(m_nodesLayer, null, -1);

        m_topLayer = new Layer();
        super.add(m_topLayer, null, -1);

        // Runs last because connect needs all four layers to exist.
        setLayout(layout);
    }

    @Override
    public void setScale(double newZoom)
    {
        // For example, setScale(1.0) at a current scale of 1.0 sets the flag to false, so the next
        // setBounds updates the fields without erasing or firing events.
        m_notifyChildren = getScale() != newZoom;
        super.setScale(newZoom);
    }

    @Override
    public void setBounds(Rectangle rect)
    {
        assert rect != null : "Parameter 'rect' of method 'setBounds' must not be null";

        // bounds is the inherited Figure field; its old position is read before any update so the
        // deltas are correct.
        final int x = bounds.x;
        final int y = bounds.y;

        final boolean resize = (rect.width != bounds.width || rect.height != bounds.height);
        final boolean translate = (rect.x != x || rect.y != y);

        // Erasing before the move lets the area the pane covered before be repainted.
        if ((resize || translate) && isVisible() && m_notifyChildren)
        {
            // we need to force an erase when we notifyClients since the children need to know the correct way we are in.
            erase();
        }
        if (translate)
        {
            // For example, an old origin of (10,20) and a new one of (15,20) give dx=5 and dy=0
            // for primTranslate.
            final int dx = rect.x - x;
            final int dy = rect.y - y;

            primTranslate(dx, dy);
        }
        // Width and height are always written, even when notification is suppressed, so the size
        // always matches rect.
        bounds.width = rect.width;
        bounds.height = rect.height;

        if ((translate || resize) && m_notifyChildren)
        {
            if (resize)
            {
                invalidate();
            }

            fireFigureMoved();
            repaint();
        }

        // Cleared on every call, so a new notifying pass needs another setScale with a changed
        // value.
        m_notifyChildren = false;
    }

    void setLayout(final DrawableViewLayout layout)
    {
        assert layout != null : "Parameter 'layout' of method 'setLayout' must not be null";

        // The previous layout, if any, is cleared before being replaced. With assertions on,
        // setting the same layout twice fails.
        final LayoutManager layoutManager = m_nodesLayer.getLayoutManager();
        if (layoutManager != null)
        {
            assert layout != layoutManager : "Layout already set: " + layout;

            assert layoutManager instanceof DrawableViewLayout : "Unexpected class in method 'setLayout': " + layoutManager;
            ((DrawableViewLayout)layoutManager).clear();
        }

        m_zoomManager = new ZoomManager(new ISizeProvider()
        {
            @Override
            public Dimension getNeededSize()
            {
                return layout.getNeededSize();
            }

            @Override
            public Dimension getAvailableSize()
            {
                // The control's bounds are read on each request, so the available size follows
                // resizes of the control.
                final org.eclipse.swt.graphics.Rectangle bounds = DrawableViewContentFigure.this.m_displayingControl.getBounds();
                return new Dimension(bounds.width, bounds.height);
            }
        }, this, MIN_ZOOM, MAX_ZOOM);

        m_nodesLayer.setLayoutManager(layout);
        // Connected only after it is installed as the nodes layer's layout manager.
        layout.connect(m_displayingControl, m_bottomLayer, m_edgesLayer, m_nodesLayer, m_topLayer);
    }

    DrawableViewLayout getNodesLayerLayout()
    {
        // The cast relies on setLayout having installed a DrawableViewLayout, which the
        // constructor always does.
        return (DrawableViewLayout)getNodesLayer().getLayoutManager();
    }

    void dispose()
    {
        // Only the layout is disposed; the layers and their figures are left in place.
        getNodesLayerLayout().dispose();
    }

    /**
     * Paints this figure.
     * @precondition graphics != null
     * @param graphics the graphics used to paint
     */
    @Override
    protected void paintFigure(Graphics graphics)
    {
        super.paintFigure(graphics);
    }

    void zoomIn()
    {
        m_zoomManager.zoomIn();
    }

    void zoomOut()
    {
        m_zoomManager.zoomOut();
    }

    void home()
    {
        getNodesLayerLayout().home();
    }

    void fitToView()
    {
        m_zoomManager.fitToView(ZoomManager.FitMode.VERTICAL);
    }

    double getZoomLevel()
    {
        return m_zoomManager.getScale();
    }

    @Override
    public void add(IFigure figure, Object constraint, int index)
    {
        // The constraint must be one of this pane's four layers. The figure goes into that layer
        // at the given index, so the pane itself gets no new direct children. With Draw2D, an
        // index of -1 appends.
        assert figure != null : "Parameter 'figure' of method 'add' must not be null";
        assert constraint != null : "Parameter 'constraint' of method 'add' must not be null";
        assert constraint instanceof Layer : "Parameter 'constraint' of method 'add' must be of class 'Layer': " + constraint.getClass().getSimpleName();

        final Layer toLayer = (Layer)constraint;
        assert getChildren().contains(toLayer) : "Not an owned layer: " + toLayer;

        toLayer.add(figure, null, index);
    }

    @Override
    public void remove(IFigure figure)
    {
        assert figure != null : "Parameter 'figure' of method 'remove' must not be null";
        assert figure != m_bottomLayer : "Layer can not be removed";
        assert figure != m_edgesLayer : "Layer can not be removed";
        assert figure != m_nodesLayer : "Layer can not be removed";
        assert figure != m_topLayer : "Layer can not be removed";

        // The cast assumes the figure was added through add, so its parent is one of the layers.
        final IFigure parent = figure.getParent();
        assert parent != null : "'parent' of method 'remove' must not be null";

        ((Layer)parent).remove(figure);
    }

    void clear()
    {
        m_bottomLayer.removeAll();
        m_edgesLayer.removeAll();
        m_nodesLayer.removeAll();
        m_topLayer.removeAll();
        // The layout is reset after the layers are emptied and stays installed.
        getNodesLayerLayout().clear();
    }

    Layer getBottomLayer()
    {
        return m_bottomLayer;
    }

    Layer getEdgesLayer()
    {
        return m_edgesLayer;
    }

    Layer getNodesLayer()
    {
        return m_nodesLayer;
    }

    Layer getTopLayer()
    {
        return m_topLayer;
    }

    void addFigure(Figure figure, Layer layer)
    {
        // The two-argument Figure.add forwards here with index -1, appending to the layer.
        add(figure, layer);
    }

    <T extends IDrawableNode.IDrawableEdge<?>> void addEdge(T edgeFigure)
    {
        // Index 0 inserts each new edge first in the edges layer, so it paints below the edges
        // already there.
        add(edgeFigure, getEdgesLayer(), 0);
    }

    <T extends IDrawableNode> void addNode(T graphNodeFigure)
    {
        add(graphNodeFigure, getNodesLayer());
    }

    void setMinScale(double minScale)
    {
        // Applies only to the current ZoomManager; a later setLayout builds a new one with
        // MIN_ZOOM again.
        m_zoomManager.setMinScale(minScale);
    }

    void setScaleStep(double scaleStep)
    {
        m_zoomManager.setScaleStep(scaleStep);
    }

    void calculateSize()
    {
        // Passing -1 for both hints asks the nodes layer's layout for its size with no width or
        // height constraint.
        final Dimension nodesLayerDimension = m_nodesLayer.getLayoutManager().getPreferredSize(m_nodesLayer, -1, -1);
        setPreferredSize(nodesLayerDimension);
    }
}
