/*
 * Presentation-mode menu handler for the flat mode, which getStructureMode maps to non-recursive
 * structure.
 */
package com.landavex.sonargraph.ui.standalone.presentationmodeview;

import com.landavex.sonargraph.core.model.common.PresentationMode;

public final class SetPresentationModeFlatHandler extends SetPresentationModeHandler
{
    @Override
    protected PresentationMode getPresentationMode()
    {
        return PresentationMode.FLAT;
    }
}
