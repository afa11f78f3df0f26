/*
 * Graph view focus handler that applies the NO_ADDITIONAL focus mode; its command and view come
 * from the base class.
 */
package com.landavex.sonargraph.ui.swt.graphview;

import com.landavex.sonargraph.core.model.representation.FocusMode;

public final class GraphViewFocusNoAdditionalHandler extends GraphViewFocusHandler
{
    @Override
    protected FocusMode getFocusMode()
    {
        return FocusMode.NO_ADDITIONAL;
    }
}
