/*
 * Graph view focus handler that applies the OUT focus mode and answers true to the focus-out
 * check.
 */
package com.landavex.sonargraph.ui.swt.graphview;

import com.landavex.sonargraph.core.model.representation.FocusMode;

public final class GraphViewFocusOutHandler extends GraphViewFocusHandler
{
    @Override
    protected FocusMode getFocusMode()
    {
        return FocusMode.OUT;
    }

    @Override
    protected boolean isFocusOutAllowed()
    {
        return true;
    }
}
