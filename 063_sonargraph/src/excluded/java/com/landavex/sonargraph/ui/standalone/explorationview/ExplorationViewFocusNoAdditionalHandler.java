/*
 * Exploration view focus handler that selects the NO_ADDITIONAL focus mode; everything else is
 * inherited from its parent.
 */
package com.landavex.sonargraph.ui.standalone.explorationview;

import com.landavex.sonargraph.core.model.representation.FocusMode;

public final class ExplorationViewFocusNoAdditionalHandler extends ExplorationViewFocusHandler
{
    @Override
    protected FocusMode getFocusMode()
    {
        return FocusMode.NO_ADDITIONAL;
    }
}
