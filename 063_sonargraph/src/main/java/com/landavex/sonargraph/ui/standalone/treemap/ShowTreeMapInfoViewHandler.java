/*
 * Command handler that shows the treemap info view, offered only when the architecture feature is
 * available.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.ui.swt.base.commandhandler.ShowViewCommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public final class ShowTreeMapInfoViewHandler extends ShowViewCommandHandler
{
    public boolean isAvailable()
    {
        return CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.ARCHITECTURE);
    }

    protected IViewId getViewId()
    {
        // Names the view that the inherited show-view handling targets.
        return ViewId.TREE_MAP_INFO_VIEW;
    }
}
