/*
 * Exploration view focus handler whose focus mode is IN_AND_OUT; the view and command ids come
 * from its parent.
 */
package com.landavex.sonargraph.ui.standalone.explorationview;

import com.landavex.sonargraph.core.model.representation.FocusMode;

public final class ExplorationViewFocusInAndOutHandler extends ExplorationViewFocusHandler
{
    @Override
    protected FocusMode getFocusMode()
    {
        return FocusMode.IN_AND_OUT;
    }
}
