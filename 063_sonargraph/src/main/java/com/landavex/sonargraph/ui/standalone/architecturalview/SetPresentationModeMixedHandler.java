/*
 * A presentation-mode handler whose target mode is MIXED.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.common.PresentationMode;

public final class SetPresentationModeMixedHandler extends SetPresentationModeHandler
{
    @Override
    protected PresentationMode getPresentationMode()
    {
        return PresentationMode.MIXED;
    }
}
