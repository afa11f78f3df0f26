/*
 * Command handler that opens the cycle element metrics view, offered only when the matching
 * compute command is licensed.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.ShowViewCommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public final class ShowCycleElementMetricsViewHandler extends ShowViewCommandHandler
{
    @Override
    public boolean isAvailable()
    {
        // Availability follows the license of the command that computes cycle element metrics.
        return CommandRegistry.getInstance().isCommandLicensed(CoreCommandId.COMPUTE_CYCLE_ELEMENT_METRICS);
    }

    @Override
    protected IViewId getViewId()
    {
        return ViewId.CYCLE_ELEMENT_METRICS_VIEW;
    }
}
