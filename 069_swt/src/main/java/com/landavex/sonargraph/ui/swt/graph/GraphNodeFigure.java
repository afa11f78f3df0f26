/*
 * Paints a graph node as a filled rounded rectangle and builds its tooltip. The fill colour is
 * chosen in order: selection, then the stored custom colour, then a default. The border style
 * depends on highlighting, and the base class paints on top of the shape. The tooltip joins the
 * element's information, its presentation name and an optional "Level" data value.
 */
package com.landavex.sonargraph.ui.swt.graph;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.NameMode;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableNode;
import com.landavex.sonargraph.ui.swt.base.draw2d.IDrawableFigure;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public final class GraphNodeFigure extends DrawableNode
{
    /**
     * When null, an unselected node is filled with the default very light blue.
     */
    private Color m_backgroundColor;

    public GraphNodeFigure(IDrawableFigure.IDrawableFigureListener listener, RepresentationNode node, Image image, NameMode nameMode, Color bg)
    {
        super(listener, node, image, nameMode);
        m_backgroundColor = bg;
    }

    @Override
    protected Color getForegroundColorForNode()
    {
        return UiResourceManager.getInstance().getGraphNodeTextColor();
    }

    public void updateBackgroundColor(Color bg)
    {
        // Passing null switches back to the default fill; revalidate schedules the figure for an
        // update.
        m_backgroundColor = bg;
        revalidate();
    }

    @Override
    protected void paintFigure(Graphics graphics)
    {
        assert graphics != null : "Parameter 'graphics' of method 'paintFigure' must not be null";

        Rectangle boundingBox = getBounds();
        graphics.setLineWidth(1);

        // Resize the box to add room for the selection border around the shapes of the elements
        int fillAreaReduction = isHighlighted() ? 2 : 1;
        // For example, a highlighted 100x40 box at (0, 0) is filled as a 96x36 box at (2, 2);
        // without highlighting the inset is 1 px.
        Rectangle fillArea = new Rectangle(boundingBox);
        fillArea.x += fillAreaReduction;
        fillArea.y += fillAreaReduction;
        fillArea.width -= fillAreaReduction * 2;
        fillArea.height -= fillAreaReduction * 2;

        // Highlighted nodes get a thicker dashed border
        if (isHighlighted())
        {
            graphics.setLineWidth(3);
            graphics.setLineStyle(SWT.LINE_DASH);
            graphics.setForegroundColor(UiResourceManager.getInstance().getColor(UiResourceManager.LIGHT_BROWN));
        }
        else
        {
            graphics.setLineWidth(1);
            graphics.setForegroundColor(UiResourceManager.getInstance().getDisabledColor());
            graphics.setLineStyle(SWT.LINE_SOLID);
        }

        if (isSelected())
        {
            // Selection overrides any custom background colour.
            graphics.setBackgroundColor(UiResourceManager.getInstance().getColor(UiResourceManager.LIGHTER_PAPAYA_WHIP));
        }
        else if (m_backgroundColor != null)
        {
            graphics.setBackgroundColor(m_backgroundColor);
        }
        else
        {
            graphics.setBackgroundColor(UiResourceManager.getInstance().getColor(UiResourceManager.VERY_LIGHT_BLUE));
        }

        // The fill and the border use the same rectangle with 7 px corner arcs, and the border is
        // drawn last so it stays visible.
        graphics.fillRoundRectangle(fillArea, 7, 7);
        graphics.drawRoundRectangle(fillArea, 7, 7);

        // The base class paints after the shape, so anything it draws appears on top of the fill.
        super.paintFigure(graphics);
    }

    @Override
    public String createTooltip()
    {
        StringBuilder tooltip = new StringBuilder();

        NamedElement namedElementOfNode = getRepresentationElement().getElement();
        String info = namedElementOfNode.getInformation();
        // The trailing space is added only when there is information text, so an empty value
        // leaves no leading blank.
        if (info != null && !info.isEmpty())
        {
            tooltip.append(info);
            tooltip.append(" ");
        }
        tooltip.append(namedElementOfNode.getPresentationName(false));

        // When present, the "Level" value must be an Integer; for example, information "class",
        // name "Foo" and level 3 give "class Foo (level: 3)".
        Object levelAsObject = getData("Level");
        if (levelAsObject != null)
        {
            assert levelAsObject != null && (levelAsObject instanceof Integer) : "Unexpected class in method 'createTooltip': "
                    + levelAsObject;
            tooltip.append(" (level: ");
            tooltip.append(((Integer) levelAsObject).intValue());
            tooltip.append(")");
        }
        return tooltip.toString();
    }
}
