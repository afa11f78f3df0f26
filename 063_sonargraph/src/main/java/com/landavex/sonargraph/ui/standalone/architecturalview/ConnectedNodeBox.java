/*
 * Highlight box for a secondary tree node figure that only overrides its HighlightedNodeBox base's
 * color, supplying UiResourceManager's secondary node-highlight color.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Color;

final class ConnectedNodeBox extends HighlightedNodeBox
{
    ConnectedNodeBox(final ExplorationViewLayout layout, final SecondaryTreeNodeFigure figure)
    {
        super(layout, figure);
    }

    @Override
    protected Color getColor()
    {
        return UiResourceManager.getInstance().getNodeHighlightSecondaryColor();
    }
}
