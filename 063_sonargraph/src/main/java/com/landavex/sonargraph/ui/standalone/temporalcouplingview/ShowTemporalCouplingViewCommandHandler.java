/*
 * Offers a command that opens the temporal coupling view. It is available only when the
 * architecture feature is enabled, and it gives the base show-view handler the id of the view to
 * open.
 */
package com.landavex.sonargraph.ui.standalone.temporalcouplingview;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.ui.swt.base.commandhandler.ShowViewCommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public class ShowTemporalCouplingViewCommandHandler extends ShowViewCommandHandler
{
    @Override
    public boolean isAvailable()
    {
        // The registry singleton is queried on each call, so the result follows the current
        // feature state.
        return CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.ARCHITECTURE);
    }

    @Override
    protected IViewId getViewId()
    {
        return ViewId.TEMPORAL_COUPLING_VIEW;
    }

}
