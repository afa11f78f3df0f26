/*
 * Selects ADD_TO_FOCUS as the focus operation that the inherited FocusOperationHandler logic
 * performs, through the getOperation override.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties;

public final class AddToFocusHandler extends FocusOperationHandler
{
    @Override
    protected ExplorationViewFocusProperties.FocusType getOperation()
    {
        return ExplorationViewFocusProperties.FocusType.ADD_TO_FOCUS;
    }
}
