/*
 * Places each end of a tree edge on a secondary node figure. The reference point is the midpoint
 * of the owner's left edge, moved 8 pixels right and converted to absolute coordinates, which
 * draw2d expects for anchor reference points.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.ui.swt.base.draw.DrawConnectionAnchor;

/**
 * Anchor to secondary node figure.
 */
final class TreeEdgeFigureAnchor extends DrawConnectionAnchor<SecondaryTreeNodeFigure>
{
    TreeEdgeFigureAnchor(SecondaryTreeNodeFigure figure)
    {
        super(figure);
    }

    @Override
    final public Point getReferencePoint()
    {
        final Rectangle bounds = getOwner().getBounds();
        // getLeft returns a new point, so translating it does not move the owner's bounds.
        final Point ref = bounds.getLeft();
        ref.translate(8, 0);
        getOwner().translateToAbsolute(ref);
        return ref;
    }
}
