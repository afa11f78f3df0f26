/*
 * Presentation-mode menu handler for the mixed mode, which is also the default when no preference
 * is stored.
 */
package com.landavex.sonargraph.ui.standalone.presentationmodeview;

import com.landavex.sonargraph.core.model.common.PresentationMode;

public final class SetPresentationModeMixedHandler extends SetPresentationModeHandler
{
    @Override
    protected PresentationMode getPresentationMode()
    {
        return PresentationMode.MIXED;
    }
}
