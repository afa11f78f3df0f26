/*
 * Graph view focus handler using FocusMode.IN; the command and view come from the base class.
 */
package com.landavex.sonargraph.ui.swt.graph;

import com.landavex.sonargraph.core.model.representation.FocusMode;

public final class GraphViewFocusInHandler extends GraphViewFocusHandler
{
    @Override
    protected FocusMode getFocusMode()
    {
        return FocusMode.IN;
    }
}
