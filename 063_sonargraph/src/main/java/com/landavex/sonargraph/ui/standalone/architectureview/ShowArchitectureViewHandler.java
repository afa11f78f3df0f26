/*
 * Opens the architecture view, but only when the command registry reports the architecture feature
 * as available. Otherwise isAvailable returns false and the handler is not offered.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.ui.swt.base.commandhandler.ShowViewCommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public final class ShowArchitectureViewHandler extends ShowViewCommandHandler
{
    @Override
    public boolean isAvailable()
    {
        final CommandRegistry commandRegistry = CommandRegistry.getInstance();
        // The check runs on each availability query, so a change in the registry's feature state
        // shows up the next time it is asked.
        return commandRegistry.isFeatureAvailable(SonargraphFeature.ARCHITECTURE);
    }

    @Override
    protected IViewId getViewId()
    {
        return ViewId.ARCHITECTURE_VIEW;
    }
}
