/*
 * Sizes and colors a box that covers the rows under an expanded tree node, with its color taken
 * from the node's depth; postLayout uses the figure's current location, so it must run after the
 * figure is placed.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Color;

final class ExpandedNodeBox extends NodeBox<SecondaryTreeNodeFigure>
{
    ExpandedNodeBox(ExplorationViewLayout layout,
                    SecondaryTreeNodeFigure expanded)
    {
        super(layout, expanded);
    }

    @Override
    protected Color getColor()
    {
        final int depth = getBasedOnFigure().getNode().getDepth();
        return UiResourceManager.getInstance().getTreeNestingColor(depth);
    }

    public void postLayout(IFigure container)
    {
        final ExplorationViewLayout layout = getLayout();
        final SecondaryTreeNodeFigure figure = getBasedOnFigure();

        // The box starts one indentation step deeper than the node and one row below it; for
        // example, depth 1, offset 20, row height 18 and 3 visible descendants give x 40 and a
        // height of 54.
        final int indenting = (figure.getNode().getDepth() + 1) * layout.getNodeIndentationOffsetX();
        final int rowHeight = layout.getRowHeight();
        final int numberOfVisibleChildren = figure.getNode().getNumberOfVisibleChildrenRecursively();
        final Rectangle bounds = new Rectangle(indenting, figure.getLocation().y + rowHeight, layout.getFullWidth() - indenting, numberOfVisibleChildren
                * rowHeight);
        setBounds(bounds);
    }

}
