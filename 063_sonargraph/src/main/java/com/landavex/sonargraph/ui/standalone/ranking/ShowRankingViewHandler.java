/*
 * Opens the ranking view; the ShowViewCommandHandler base class does the showing, and this class
 * supplies the view id and an availability check.
 */
package com.landavex.sonargraph.ui.standalone.ranking;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.ui.swt.base.commandhandler.ShowViewCommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public final class ShowRankingViewHandler extends ShowViewCommandHandler
{
    public ShowRankingViewHandler()
    {
        super();
    }

    @Override
    public boolean isAvailable()
    {
        // The command is offered only while CommandRegistry reports the architecture feature as
        // available.
        return CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.ARCHITECTURE);
    }

    @Override
    protected IViewId getViewId()
    {
        return ViewId.RANKING_VIEW;
    }
}
