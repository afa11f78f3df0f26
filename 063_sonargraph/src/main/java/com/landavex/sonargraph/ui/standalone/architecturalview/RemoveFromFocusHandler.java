/*
 * Supplies REMOVE_FROM_FOCUS as the operation type, so the inherited focus-operation handling runs
 * with that type.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties;

/**
 * Handler for the 'remove from focus' operation.
 */
public final class RemoveFromFocusHandler extends FocusOperationHandler
{
    @Override
    protected ExplorationViewFocusProperties.FocusType getOperation()
    {
        return ExplorationViewFocusProperties.FocusType.REMOVE_FROM_FOCUS;
    }
}
