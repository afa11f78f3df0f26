/*
 * Graph view focus handler using FocusMode.IN_AND_OUT; the command and view come from the base
 * class.
 */
package com.landavex.sonargraph.ui.swt.graph;

import com.landavex.sonargraph.core.model.representation.FocusMode;

public final class GraphViewFocusInAndOutHandler extends GraphViewFocusHandler
{
    @Override
    protected FocusMode getFocusMode()
    {
        return FocusMode.IN_AND_OUT;
    }
}
