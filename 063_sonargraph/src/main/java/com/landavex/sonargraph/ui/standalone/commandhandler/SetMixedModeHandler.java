/*
 * Switches the drawable view in the part to mixed presentation, reusing the shared presentation
 * mode handler logic.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.core.model.common.PresentationMode;

public final class SetMixedModeHandler extends SetPresentationModeForRepresentationHandler
{
    @Override
    protected PresentationMode getPresentationMode()
    {
        return PresentationMode.MIXED;
    }
}
