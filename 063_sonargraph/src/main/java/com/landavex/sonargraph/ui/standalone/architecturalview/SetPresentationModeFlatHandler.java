/*
 * A presentation-mode handler whose target mode is FLAT.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.common.PresentationMode;

public final class SetPresentationModeFlatHandler extends SetPresentationModeHandler
{
    @Override
    protected PresentationMode getPresentationMode()
    {
        return PresentationMode.FLAT;
    }
}
