/*
 * Sizes a highlight box to cover one secondary tree row once layout has run. The box starts after
 * the node's depth indentation and the expand/collapse control's width, reaches the layout's full
 * width, and is one row tall.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.ui.swt.base.draw.DrawUtilities;

abstract class HighlightedNodeBox extends NodeBox<SecondaryTreeNodeFigure>
{
    HighlightedNodeBox(ExplorationViewLayout layout, SecondaryTreeNodeFigure basedOnFigure)
    {
        super(layout, basedOnFigure);
    }

    @Override
    public final void postLayout(IFigure container)
    {
        final ExplorationViewLayout layout = getLayout();
        final SecondaryTreeNodeFigure secondaryTreeNodeFigure = getBasedOnFigure();

        // Deeper nodes start further right, e.g. depth 2 with an offset of 16 and a control width
        // of 9 gives 2*16+9 = 41.
        final int indenting = secondaryTreeNodeFigure.getNode().getDepth()
                * layout.getNodeIndentationOffsetX()
                + DrawUtilities.EXPAND_COLLAPSE_FIGURE_DIMENSION.width;
        // The top sits one pixel above the row figure, and the width is full width minus the
        // indent so the right edge lines up with the full width.
        final Rectangle bounds = new Rectangle(indenting, secondaryTreeNodeFigure.getLocation().y - 1, layout.getFullWidth()
                - indenting, layout.getRowHeight());
        setBounds(bounds);
    }

}
