/*
 * Anchors connections to one owning figure of type T; getLocation ignores the given reference and
 * returns getReferencePoint, so subclasses choose the point there.
 */
package com.landavex.sonargraph.ui.swt.base.draw;

import org.eclipse.draw2d.AbstractConnectionAnchor;
import org.eclipse.draw2d.geometry.Point;

public abstract class DrawConnectionAnchor<T extends DrawFigure> extends AbstractConnectionAnchor
{
    protected DrawConnectionAnchor(T owner)
    {
        super(owner);
        assert owner != null : "Parameter 'owner' of method 'DrawConnectionAnchor' must not be null";
    }

    @Override
    public final Point getLocation(Point reference)
    {
        return getReferencePoint();
    }

    @Override
    public final T getOwner()
    {
        return (T) super.getOwner();
    }
}
