/*
 * A `HighlightedNodeBox` whose only change is its colour: light grey, taken from the shared
 * `UiResourceManager`.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Color;

final class DropTargetNodeBox extends HighlightedNodeBox
{
    DropTargetNodeBox(ExplorationViewLayout layout, SecondaryTreeNodeFigure figure)
    {
        super(layout, figure);
    }

    @Override
    protected Color getColor()
    {
        return UiResourceManager.getInstance().getColor(UiResourceManager.LIGHT_GREY);
    }
}
