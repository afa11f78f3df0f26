/*
 * A focus handler that passes the SET_FOCUS operation to the shared logic in
 * FocusOperationHandler.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties;

public final class SetFocusHandler extends FocusOperationHandler
{
    @Override
    protected ExplorationViewFocusProperties.FocusType getOperation()
    {
        return ExplorationViewFocusProperties.FocusType.SET_FOCUS;
    }
}
