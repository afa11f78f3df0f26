/*
 * Zoom-out variant of ZoomHandler, enabled when the view reports zooming out possible and acting
 * by calling zoomOut with a null argument.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.ui.swt.base.view.IViewWithZoom;

public final class ZoomOutHandler extends ZoomHandler
{
    @Override
    protected boolean canZoom(IViewWithZoom view)
    {
        assert view != null : "Parameter 'view' of method 'canZoom' must not be null";
        return view.zoomOutPossible();
    }

    @Override
    protected void zoom(IViewWithZoom view)
    {
        assert view != null : "Parameter 'view' of method 'zoom' must not be null";
        view.zoomOut(null);
    }
}
