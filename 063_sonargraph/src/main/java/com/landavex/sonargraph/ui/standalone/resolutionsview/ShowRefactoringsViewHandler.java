/*
 * Menu handler that opens the refactorings view, offered only when the virtual models and
 * architecture features are both available through the CommandRegistry singleton.
 */
package com.landavex.sonargraph.ui.standalone.resolutionsview;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.ui.swt.base.commandhandler.ShowViewCommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public final class ShowRefactoringsViewHandler extends ShowViewCommandHandler
{
    @Override
    public boolean isAvailable()
    {
        // Both features must be present; if either check fails, the handler reports itself
        // unavailable.
        if (CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.VIRTUAL_MODELS)
                && CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.ARCHITECTURE))
        {
            return true;
        }
        return false;
    }

    @Override
    protected IViewId getViewId()
    {
        return ViewId.REFACTORINGS_VIEW;
    }
}
