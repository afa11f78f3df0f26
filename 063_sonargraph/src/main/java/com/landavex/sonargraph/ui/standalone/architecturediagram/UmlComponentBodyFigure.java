/*
 * A UML component body whose size is fixed to a given dimension. The constructor and update() both
 * place it at 0,0 with that width and height and set minimum, maximum and preferred size to one
 * new copy of the dimension, so a layout cannot stretch it. Painting is left to DrawFigure.
 */
package com.landavex.sonargraph.ui.standalone.architecturediagram;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.ui.swt.base.draw.DrawFigure;

final class UmlComponentBodyFigure extends DrawFigure
{
    UmlComponentBodyFigure(Dimension dimension)
    {
        assert dimension != null : "Parameter 'dimension' of method 'UmlComponentBodyFigure' must not be null";

        update(dimension);
    }

    void update(Dimension dimension)
    {
        assert dimension != null : "Parameter 'dimension' of method 'update' must not be null";

        setBounds(new Rectangle(0, 0, dimension.width, dimension.height));

        // One copy is shared by all three size fields, which is fine as long as none of them is
        // mutated in place.
        final Dimension dimension1 = new Dimension(dimension);
        maxSize = dimension1;
        minSize = dimension1;
        prefSize = dimension1;
    }

    @Override
    protected void paintFigure(Graphics graphics)
    {
        assert graphics != null : "Parameter 'graphics' of method 'paintFigure' must not be null";

        super.paintFigure(graphics);
    }
}
