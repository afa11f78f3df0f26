/*
 * Command handler that opens the ignore view, offered only while the command registry reports the
 * virtual models feature as available.
 */
package com.landavex.sonargraph.ui.standalone.resolutionsview;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.ui.swt.base.commandhandler.ShowViewCommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public final class ShowIgnoreViewHandler extends ShowViewCommandHandler
{
    @Override
    public boolean isAvailable()
    {
        return CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.VIRTUAL_MODELS);
    }

    @Override
    protected IViewId getViewId()
    {
        return ViewId.IGNORE_VIEW;
    }
}
