/*
 * Draws a connector anchor as a horizontal line ending in a half circle at the right, with a small
 * filled box at the left end unless the connector is pass-through. The half circle is filled only
 * when the base class passes a selection or highlight color. getAnchorPoint gives dependency lines
 * their attach points: USES lines attach near the right end, while EXPORTED_BY and INCLUDED_BY
 * lines leave from the right and arrive at the left.
 */
package com.landavex.sonargraph.ui.standalone.architecturediagram;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponentConnector;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Color;

final class UmlComponentConnectorFigure extends UmlComponentAnchorFigure
{
    private final UmlComponentConnector m_componentConnector;

    UmlComponentConnectorFigure(UmlComponentConnector componentConnector)
    {
        assert componentConnector != null : "Parameter 'componentConnector' of method 'UmlComponentConnectorFigure' must not be null";

        m_componentConnector = componentConnector;
        update();
    }

    @Override
    protected void performPaintFigure(Graphics graphics, Color backgroundColor)
    {
        assert graphics != null : "Parameter 'graphics' of method 'performPaintFigure' must not be null";

        graphics.setLineWidth(LINE_WIDTH);
        final Point left = bounds.getLeft(); //this is where the input anchor is located -> where the line starts
        // The line ends 11 pixels short of the right edge, just before the circle's box: for
        // bounds 0,0,30,11 it runs from 0,5 to 19,5 and the circle box starts at x 20.
        graphics.drawLine(left, bounds.getRight().translate(-11, 0));

        if (!m_componentConnector.isPassThrough())
        {
            // Rectangle.SINGLETON is a shared draw2d rectangle reused to avoid allocation, so its
            // value holds only until the next use; for bounds 0,0,30,11 the box is at 0,2 with
            // size 4x7, centered on the line.
            final Rectangle box = Rectangle.SINGLETON.setLocation(left.x, left.y - BOX + 1).setSize(BOX, HEIGHT - BOX);
            graphics.setBackgroundColor(UiResourceManager.getInstance().getForegroundColor());
            graphics.fillRectangle(box);
        }

        //[border] [circle] [border] - so take this into account to get the most inner rectangle 
        final Rectangle r = Rectangle.SINGLETON.setLocation(bounds.x + bounds.width - CIRCLE - 1, bounds.y + LINE_WIDTH).setSize(CIRCLE, CIRCLE);

        // The arc from 90 to 270 degrees is the left half of the circle; it is filled only when
        // selected or highlighted, while its outline is drawn in every case.
        if (backgroundColor != null)
        {
            graphics.setBackgroundColor(backgroundColor);
            graphics.fillArc(r, 90, 180);
        }

        graphics.drawArc(r, 90, 180);
    }

    @Override
    UmlComponentConnector getUmlComponentAnchor()
    {
        return m_componentConnector;
    }

    @Override
    Point getAnchorPoint(UmlComponent.DependencyType dependencyType, UmlComponent.DependencyEndpoint dependencyEndpoint)
    {
        // For bounds 0,0,30,11 this yields 26,6 for USES, 25,6 for an EXPORTED_BY or INCLUDED_BY
        // source and 0,6 for such a target; each case builds a new point, so callers may translate
        // it.
        switch (dependencyType)
        {
            case USES:
            {
                return bounds.getRight().translate(-BOX, LINE_WIDTH);
            }
            case EXPORTED_BY:
            case INCLUDED_BY:
            {
                switch (dependencyEndpoint)
                {
                    case SOURCE:
                    {
                        return bounds.getRight().translate(-BOX + -1, LINE_WIDTH);
                    }
                    case TARGET:
                    {
                        return bounds.getLeft().translate(0, LINE_WIDTH);
                    }
                    // Any other endpoint fails the assertion or, with assertions off, yields null;
                    // the outer default behaves the same for other types.
                    default:
                        assert false : "Unhandled endpoint: " + dependencyEndpoint;
                        return null;
                }
            }
            default:
                assert false : "Unhandled type: " + dependencyType;
                return null;
        }
    }
}
