/*
 * A presentation-mode handler whose target mode is NONE.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.common.PresentationMode;

public final class SetPresentationModeNoneHandler extends SetPresentationModeHandler
{
    @Override
    protected PresentationMode getPresentationMode()
    {
        return PresentationMode.NONE;
    }
}
