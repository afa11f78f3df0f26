/*
 * Anchors a connection at the middle of its owner figure's left edge, ignoring the reference point
 * entirely.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.views;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

public class LeftCenterAnchor extends ChopboxAnchor
{

    public LeftCenterAnchor()
    {
        // Default constructor
    }

    public LeftCenterAnchor(IFigure owner)
    {
        super(owner);
    }

    @Override
    public Point getLocation(Point reference)
    {
        // getLeft gives the left-centre point in the owner's coordinates, which
        // translateToAbsolute then converts in place; an owner must be set before use.
        Point p = getBox().getLeft();
        getOwner().translateToAbsolute(p);
        return p;
    }

}
