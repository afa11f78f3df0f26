package com.landavex.sonargraph.ui.swt.base.draw2d;

import java.util.Comparator;

/**
 * Sorts nodes in reading order: first by top edge, with y growing downward, then by left edge. Two
 * nodes at the same position assert, and return 0 when assertions are off.
 */
final class DrawableNodeComparator implements Comparator<IDrawableNode>
{
    @Override
    public int compare(IDrawableNode o1, IDrawableNode o2)
    {
        final int x1 = o1.getBounds().x;
        final int y1 = o1.getBounds().y;

        final int x2 = o2.getBounds().x;
        final int y2 = o2.getBounds().y;

        if (y1 < y2) // the first is above the second top Y axis goes from top to bottom
        {
            return -1;
        }
        else if (y2 < y1) // the second is above the first top
        {
            return 1;
        }
        else
        {
            assert y1 == y2 : "positions in Y axis should be equal"; // same Y coord. x's must be different

            if (x1 < x2)
            {
                return -1;
            }
            else if (x2 < x1)
            {
                return 1;
            }
            else
            {
                assert false : "Figures are located in the exact same place";
            }
        }

        return 0;
    }
}
