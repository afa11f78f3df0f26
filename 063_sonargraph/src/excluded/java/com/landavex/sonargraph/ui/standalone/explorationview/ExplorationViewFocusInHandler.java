/*
 * Exploration view focus handler that selects the IN focus mode and inherits its command and view
 * ids.
 */
package com.landavex.sonargraph.ui.standalone.explorationview;

import com.landavex.sonargraph.core.model.representation.FocusMode;

public final class ExplorationViewFocusInHandler extends ExplorationViewFocusHandler
{
    @Override
    protected FocusMode getFocusMode()
    {
        return FocusMode.IN;
    }
}
