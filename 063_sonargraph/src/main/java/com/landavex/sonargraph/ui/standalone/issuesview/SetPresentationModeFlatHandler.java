/*
 * Presentation-mode command handler for FLAT; enabling and executing the command are inherited.
 */
package com.landavex.sonargraph.ui.standalone.issuesview;

import com.landavex.sonargraph.core.model.common.PresentationMode;

public final class SetPresentationModeFlatHandler extends SetPresentationModeHandler
{
    @Override
    protected PresentationMode getPresentationMode()
    {
        return PresentationMode.FLAT;
    }
}
