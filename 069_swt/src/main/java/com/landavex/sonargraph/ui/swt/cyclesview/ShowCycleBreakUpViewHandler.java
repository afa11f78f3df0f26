/*
 * Command handler that opens the cycle break-up view, offered only when that feature is available.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.ui.swt.base.commandhandler.ShowViewCommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public final class ShowCycleBreakUpViewHandler extends ShowViewCommandHandler
{
    @Override
    public boolean isAvailable()
    {
        // The availability depends on the feature check in the command registry, not on a license
        // check for a single command.
        return CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.CYCLE_BREAK_UP);
    }

    @Override
    protected IViewId getViewId()
    {
        return ViewId.CYCLE_BREAK_UP_VIEW;
    }
}
