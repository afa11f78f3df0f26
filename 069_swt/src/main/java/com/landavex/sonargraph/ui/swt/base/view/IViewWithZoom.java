/*
 * Adds zooming around a mouse position to the workbench view contract; by default, zooming in,
 * zooming out and mouse-wheel zoom are all reported as possible.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import org.eclipse.swt.graphics.Point;

public interface IViewWithZoom extends IWorkbenchView
{
    void zoomIn(Point mousePosition);

    void zoomOut(Point mousePosition);

    default boolean zoomInPossible()
    {
        return true;
    }

    default boolean zoomOutPossible()
    {
        return true;
    }

    default boolean supportMouseWheelZoom()
    {
        return true;
    }
}
