/*
 * Draws an edge figure's integer weight as text next to that edge. The text is measured with a
 * fixed 9 pt Arial font, and the decorator's bounds are placed around a point of the edge's bounds
 * chosen by the edge's mode. Because the decorator registers as a figure listener on the edge, it
 * moves with the edge.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

final class TreeEdgeFigureWeightDecorator extends Figure implements FigureListener
{
    private static final int FONT_HEIGHT = 9;
    private static final UiResourceManager.FontId FONT_ID = new UiResourceManager.FontId("Arial", FONT_HEIGHT, SWT.NORMAL);

    private static final int OFFSET_Y = 3;

    private String m_weight;
    private Dimension m_dimension;

    /**
     * Size is always the text extent; only the location depends on the mode. For a width of 20,
     * HALF_ARC_LEFT moves the left-middle point by (-17, -3). HALF_ARC_RIGHT moves the
     * right-middle point by (-22, -3). FULL_ARC moves the top-left corner by (-8, 0).
     */
    private static Rectangle calculateBounds(TreeEdgeFigure treeEdgeFigure, Dimension dimension)
    {
        assert treeEdgeFigure != null : "Parameter 'treeEdgeFigure' of method 'calculateBounds' must not be null";
        assert dimension != null : "Parameter 'dimension' of method 'calculateBounds' must not be null";

        final Rectangle bounds = new Rectangle();

        bounds.setSize(dimension);

        final Rectangle treeEdgeFigureBounds = treeEdgeFigure.getBounds();
        final TreeEdgeFigure.Mode mode = treeEdgeFigure.getMode();
        switch (mode)
        {
            case HALF_ARC_LEFT:
                bounds.setLocation(treeEdgeFigureBounds.getLeft().translate(-dimension.width + OFFSET_Y, -OFFSET_Y));
                break;
            case HALF_ARC_RIGHT:
                bounds.setLocation(treeEdgeFigureBounds.getRight().translate(-dimension.width - 2, -OFFSET_Y));
                break;
            case FULL_ARC:
                bounds.setLocation(treeEdgeFigureBounds.getTopLeft().translate(-dimension.width + OFFSET_Y * 4, 0));
                break;
            default:
                assert false : "Unhandled mode: " + mode;
                break;
        }
        return bounds;
    }

    TreeEdgeFigureWeightDecorator(TreeEdgeFigure treeEdgeFigure)
    {
        assert treeEdgeFigure != null : "Parameter 'treeEdgeFigure' of method 'EdgeFigureWeightDecorator' must not be null";
        // The font must be set before update, because update measures the text with getFont().
        setFont(UiResourceManager.getInstance().getFont(FONT_ID));
        update(treeEdgeFigure);
        // The listener is added after update, so figureMoved always finds m_dimension already
        // computed.
        treeEdgeFigure.addFigureListener(this);
    }

    void update(TreeEdgeFigure treeEdgeFigure)
    {
        assert treeEdgeFigure != null : "Parameter 'treeEdgeFigure' of method 'update' must not be null";

        final String weight = Integer.toString(treeEdgeFigure.getWeight());
        // The text is measured again and the bounds recomputed only when the weight string
        // differs; m_weight is null on the first call. If the weight is unchanged, the figure
        // keeps its current bounds.
        if (m_weight == null || !weight.equals(m_weight))
        {
            m_weight = weight;
            m_dimension = FigureUtilities.getStringExtents(m_weight, getFont());
            m_dimension.width += 1; //prevent too small box that might result in chopped text

            setBounds(calculateBounds(treeEdgeFigure, m_dimension));
        }
    }

    @Override
    protected void paintFigure(Graphics graphics)
    {
        assert graphics != null : "Parameter 'graphics' of method 'paintFigure' must not be null";

        // The colour and font of the shared Graphics are saved here and restored after drawing, so
        // later figures do not inherit them.
        final Color initialFgColor = graphics.getForegroundColor();
        final Font initialFont = graphics.getFont();

        graphics.setForegroundColor(UiResourceManager.getInstance().getForegroundColor());
        graphics.setFont(getFont());

        graphics.drawText(m_weight, getBounds().getLocation());

        graphics.setForegroundColor(initialFgColor);
        graphics.setFont(initialFont);
    }

    @Override
    public void figureMoved(IFigure source)
    {
        assert source != null && source instanceof TreeEdgeFigure : "Unexpected class in method 'figureMoved': " + source;
        // Reuses the last measured size; only the location follows the edge's new bounds and mode.
        setBounds(calculateBounds((TreeEdgeFigure) source, m_dimension));
    }
}
