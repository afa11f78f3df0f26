/*
 * SWT layout that stacks all children of a composite in one rectangle. computeSize reports the
 * largest child width and height, and layout gives each child the full client area.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Gives every child the whole client area, so the children lie on top of each other: the first
 * child (the blocked overlay) above the canvas.
 */
final class CycleViewFillLayout extends Layout
{
    @Override
    protected Point computeSize(final Composite composite, final int wHint, final int hHint, final boolean flushCache)
    {
        assert composite != null : "Parameter 'composite' of method 'computeSize' must not be null";

        int width = 0;
        int height = 0;
        for (final Control nextChild : composite.getChildren())
        {
            final Point nextSize = nextChild.computeSize(wHint, hHint, flushCache);
            width = Math.max(width, nextSize.x);
            height = Math.max(height, nextSize.y);
        }
        // A hint other than SWT.DEFAULT (-1) wins over the children's size. For example, wHint 300
        // with children 120 and 250 wide gives width 300; without a hint the width is 250.
        return new Point(wHint != -1 ? wHint : width, hHint != -1 ? hHint : height);
    }

    @Override
    protected void layout(final Composite composite, final boolean flushCache)
    {
        assert composite != null : "Parameter 'composite' of method 'layout' must not be null";

        final Rectangle clientArea = composite.getClientArea();
        for (final Control nextChild : composite.getChildren())
        {
            // Each child gets the identical rectangle, so which child appears on top depends only
            // on the children's order.
            nextChild.setBounds(clientArea);
        }
    }
}
