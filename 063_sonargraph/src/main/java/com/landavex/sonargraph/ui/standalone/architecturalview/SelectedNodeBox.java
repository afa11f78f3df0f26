/*
 * A highlighted node box that draws with the primary node highlight color; its other behavior
 * comes from HighlightedNodeBox.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Color;

final class SelectedNodeBox extends HighlightedNodeBox
{
    SelectedNodeBox(final ExplorationViewLayout layout, final SecondaryTreeNodeFigure figure)
    {
        super(layout, figure);
    }

    @Override
    protected Color getColor()
    {
        return UiResourceManager.getInstance().getNodeHighlightPrimaryColor();
    }
}
