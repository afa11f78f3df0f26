/*
 * Menu handler that opens the tasks view, offered whenever the virtual models feature is
 * available.
 */
package com.landavex.sonargraph.ui.standalone.resolutionsview;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.ui.swt.base.commandhandler.ShowViewCommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public final class ShowTasksViewHandler extends ShowViewCommandHandler
{
    @Override
    public boolean isAvailable()
    {
        // Availability follows this single feature flag; no architecture feature or workbench
        // state is checked here.
        return CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.VIRTUAL_MODELS);
    }

    @Override
    protected IViewId getViewId()
    {
        return ViewId.TASKS_VIEW;
    }
}
