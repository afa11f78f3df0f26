/*
 * Graph view focus handler using FocusMode.OUT that also returns true from addSeparatorAfter; the
 * command and view come from the base class.
 */
package com.landavex.sonargraph.ui.swt.graph;

import com.landavex.sonargraph.core.model.representation.FocusMode;

public final class GraphViewFocusOutHandler extends GraphViewFocusHandler
{
    @Override
    protected FocusMode getFocusMode()
    {
        return FocusMode.OUT;
    }

    @Override
    protected boolean addSeparatorAfter()
    {
        return true;
    }
}
