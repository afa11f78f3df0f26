/*
 * Base for small fixed-size figures that mark where dependency lines attach to a UML component.
 * Subclasses supply the model anchor, the attach point for each dependency type and endpoint, and
 * the drawing itself. paintFigure wraps that drawing and restores line width and background color
 * afterwards. update() derives a background color from the anchor's selected or highlighted state
 * and revalidates and repaints only when that color changes, returning whether it did.
 */
package com.landavex.sonargraph.ui.standalone.architecturediagram;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponentAnchor;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.draw.DrawFigure;

import org.eclipse.swt.graphics.Color;

/**
 * Displays an anchor (connector, port) of a UML component
 */
abstract class UmlComponentAnchorFigure extends DrawFigure
{
    /**
     * The constructor pins minimum, maximum and preferred size to 30x11, and the overridden size
     * setters below ignore any other value.
     */
    static final int WIDTH = 30;
    static final int HEIGHT = 11;
    protected static final int CIRCLE = 9;
    protected static final int LINE_WIDTH = 1;

    protected static final int BOX = 4;

    /**
     * Selection or highlight color handed to performPaintFigure; null means neither state, which
     * subclasses treat as no fill.
     */
    private Color m_backgroundColor;

    UmlComponentAnchorFigure()
    {
        final Dimension dimension = new Dimension(WIDTH, HEIGHT);
        maxSize = dimension;
        minSize = dimension;
        prefSize = dimension;
    }

    abstract UmlComponentAnchor<?> getUmlComponentAnchor();

    abstract Point getAnchorPoint(UmlComponent.DependencyType type, UmlComponent.DependencyEndpoint end);

    // The size is fixed
    @Override
    public final void setPreferredSize(Dimension size)
    {
    }

    @Override
    public final void setMinimumSize(Dimension size)
    {
    }

    @Override
    public final void setMaximumSize(Dimension size)
    {
    }

    protected abstract void performPaintFigure(Graphics graphics, Color backgroundColor);

    @Override
    protected final void paintFigure(Graphics graphics)
    {
        assert graphics != null : "Parameter 'graphics' of method 'paintFigure' must not be null";

        final int initialLineWidth = graphics.getLineWidth();
        final Color initialBgColor = graphics.getBackgroundColor();

        // Subclasses may change line width and background color freely, since both are put back
        // right after this call.
        performPaintFigure(graphics, m_backgroundColor);

        graphics.setLineWidth(initialLineWidth);
        graphics.setBackgroundColor(initialBgColor);
    }

    /**
     * Selection takes precedence over highlight: an anchor that is both gets the selection color.
     */
    final boolean update()
    {
        Color newColor = null;

        if (getUmlComponentAnchor().isSelected())
        {
            newColor = UiResourceManager.getInstance().getSelectionColor();
        }
        else if (getUmlComponentAnchor().isHighlighted())
        {
            newColor = UiResourceManager.getInstance().getHighlightColor();
        }

        // Colors are compared by reference, so a repeated call with unchanged state returns false
        // without repainting.
        if (newColor != m_backgroundColor)
        {
            m_backgroundColor = newColor;
            revalidate();
            repaint();
            return true;
        }

        return false;
    }

    @Override
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder(getUmlComponentAnchor().getDebugInfo());
        builder.append("\n");
        builder.append(super.getDebugInfo());
        return builder.toString();
    }
}
