/*
 * A command handler that opens the system diff view, offered only when the command registry
 * reports the architecture feature as available.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.ui.swt.base.commandhandler.ShowViewCommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public final class ShowSystemDiffViewHandler extends ShowViewCommandHandler
{
    @Override
    public boolean isAvailable()
    {
        return CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.ARCHITECTURE);
    }

    @Override
    protected IViewId getViewId()
    {
        // The view that the inherited handler logic opens.
        return ViewId.SYSTEM_DIFF_VIEW;
    }
}
