/*
 * Paints an added-element image on the top-right corner of a node figure and follows the figure as
 * it moves, through the FigureListener registered in the constructor.
 */
package com.landavex.sonargraph.ui.swt.graphview;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

final class GraphViewNodeAddedDecorator extends Figure implements FigureListener
{
    private static final int LENGTH = 9;

    private final GraphViewNodeFigure m_nodeFigure;

    /**
     * Centres a 9x9 box on the node's top-right corner. Integer division makes LENGTH / 2 equal 4,
     * so a corner at (100, 20) gives bounds starting at (96, 16).
     */
    private void updateBounds()
    {
        final Point ref = m_nodeFigure.getBounds().getTopRight();
        final Rectangle bounds = new Rectangle(ref.x - (LENGTH / 2), ref.y - (LENGTH / 2), LENGTH, LENGTH);
        setBounds(bounds);
    }

    GraphViewNodeAddedDecorator(GraphViewNodeFigure nodeFigure)
    {
        assert nodeFigure != null : "Parameter 'nodeFigure' of method 'GraphViewNodeAddedDecorator' must not be null";

        m_nodeFigure = nodeFigure;
        updateBounds();
        nodeFigure.addFigureListener(this);
    }

    @Override
    protected void paintFigure(Graphics graphics)
    {
        assert graphics != null : "Parameter 'graphics' of method 'paintFigure' must not be null";
        // Bounds are recomputed on every paint as well as on every move, and the image is drawn
        // from their top-left corner.
        updateBounds();

        graphics.setBackgroundColor(UiResourceManager.getInstance().getColor(UiResourceManager.BLUE));
        graphics.drawImage(UiResourceManager.getInstance().getImage("AddedElement"), getBounds().getTopLeft());
    }

    @Override
    public void figureMoved(IFigure source)
    {
        assert source != null && source instanceof GraphViewNodeFigure : "Unexpected class in method 'figureMoved': " + source;
        updateBounds();
    }
}
