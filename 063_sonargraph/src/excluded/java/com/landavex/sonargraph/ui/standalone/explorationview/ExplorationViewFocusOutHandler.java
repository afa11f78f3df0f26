/*
 * Exploration view focus handler for the OUT focus mode. Unlike the IN, IN_AND_OUT and
 * NO_ADDITIONAL handlers here, it also answers true to the enabled-by-default hook.
 */
package com.landavex.sonargraph.ui.standalone.explorationview;

import com.landavex.sonargraph.core.model.representation.FocusMode;

public final class ExplorationViewFocusOutHandler extends ExplorationViewFocusHandler
{
    @Override
    protected FocusMode getFocusMode()
    {
        return FocusMode.OUT;
    }

    @Override
    protected boolean isEnabledByDefault()
    {
        return true;
    }
}
