/*
 * Switches the drawable view in the part to flat presentation through the shared presentation mode
 * handler.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.core.model.common.PresentationMode;

public final class SetFlatModeHandler extends SetPresentationModeForRepresentationHandler
{
    @Override
    protected PresentationMode getPresentationMode()
    {
        return PresentationMode.FLAT;
    }
}
