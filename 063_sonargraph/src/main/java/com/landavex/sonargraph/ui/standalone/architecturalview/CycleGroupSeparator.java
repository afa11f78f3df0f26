/*
 * Horizontal separator beside a primary tree node figure, painted in the color CycleIndicator
 * provides for cycle group separators.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import org.eclipse.swt.graphics.Color;

final class CycleGroupSeparator extends HorizontalSeparatorFigure
{
    CycleGroupSeparator(ExplorationViewLayout layout, PrimaryTreeNodeFigure figure)
    {
        super(layout, figure);
    }

    @Override
    protected Color getColor()
    {
        return CycleIndicator.getCycleGroupSeparatorColor();
    }
}
