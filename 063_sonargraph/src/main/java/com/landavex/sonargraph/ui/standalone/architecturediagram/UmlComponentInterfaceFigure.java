/*
 * Draws the UML symbol for a component interface and gives the points where dependency lines
 * attach to it. The symbol is painted at the left of the figure bounds as a 9x9 circle, with a
 * horizontal line from the circle to the right edge. A small filled box marks that end unless the
 * interface is pass-through. Anchor lookup chooses the left or right end of the figure from the
 * dependency type and the endpoint.
 */
package com.landavex.sonargraph.ui.standalone.architecturediagram;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponentInterface;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Color;

final class UmlComponentInterfaceFigure extends UmlComponentAnchorFigure
{
    /**
     * Model object this figure shows, set once in the constructor and returned as the anchor.
     */
    private final UmlComponentInterface m_componentInterface;

    UmlComponentInterfaceFigure(UmlComponentInterface componentInterface)
    {
        assert componentInterface != null : "Parameter 'componentInterface' of method 'UmlComponentInterfaceFigure' must not be null";
        m_componentInterface = componentInterface;
        update();
    }

    @Override
    protected void performPaintFigure(Graphics graphics, Color bgColor)
    {
        assert graphics != null : "Parameter 'graphics' of method 'performPaintFigure' must not be null";

        graphics.setLineWidth(1);
        Point right = bounds.getRight();
        // The line starts 11 px right of the left edge, so it begins just past the circle, which
        // spans x+1 to x+10.
        graphics.drawLine(bounds.getLeft().translate(11, 0), right);

        if (!m_componentInterface.isPassThrough())
        {
            // The shared SINGLETON rectangle is reset here and again for the circle below. The 4x7
            // box covers right.x-3 to right.x+1 and right.y-3 to right.y+4, around the line's
            // right end.
            final Rectangle box = Rectangle.SINGLETON.setLocation(right.x - 3, right.y - 3).setSize(4, 7);
            graphics.setBackgroundColor(UiResourceManager.getInstance().getForegroundColor());
            graphics.fillRectangle(box);
        }

        // The circle is filled only when a background colour is given, but its outline is always
        // drawn.
        final Rectangle r = Rectangle.SINGLETON.setLocation(bounds.x + 1, bounds.y + 1).setSize(9, 9);
        if (bgColor != null)
        {
            graphics.setBackgroundColor(bgColor);
            graphics.fillOval(r);
        }

        graphics.drawOval(r);
    }

    @Override
    UmlComponentInterface getUmlComponentAnchor()
    {
        return m_componentInterface;
    }

    @Override
    Point getAnchorPoint(UmlComponent.DependencyType dependencyType, UmlComponent.DependencyEndpoint dependencyEndpoint)
    {
        // USES and the SOURCE end of EXPORTED_BY share the left point, and the EXPORTED_BY TARGET
        // uses the right point. Any other case trips the assertion and returns null when
        // assertions are off.
        switch (dependencyType)
        {
            case USES:
                return bounds.getLeft().translate(1, 1);
            case EXPORTED_BY:
                switch (dependencyEndpoint)
                {
                    case SOURCE:
                        return bounds.getLeft().translate(1, 1);
                    case TARGET:
                        return bounds.getRight().translate(1, 1);
                    default:
                        assert false : "Unhandled endpoint: " + dependencyEndpoint;
                        break;
                }
                break;
            default:
                assert false : "Unhandled type: " + dependencyType;
                break;
        }
        return null;
    }
}
