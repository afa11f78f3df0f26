/*
 * Common base of the draw figures, adding a bounds-based debug string.
 */
package com.landavex.sonargraph.ui.swt.base.draw;

import org.eclipse.draw2d.Figure;

public abstract class DrawFigure extends Figure
{
    protected DrawFigure()
    {
    }

    public String getDebugInfo()
    {
        return "Bounds: " + getBounds();
    }
}
