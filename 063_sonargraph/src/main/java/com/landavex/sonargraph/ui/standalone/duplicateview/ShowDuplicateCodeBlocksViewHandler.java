/*
 * Command handler that opens the duplicate code blocks view, available only when the command
 * registry reports the duplicate code feature as available.
 */
package com.landavex.sonargraph.ui.standalone.duplicateview;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.ui.swt.base.commandhandler.ShowViewCommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public final class ShowDuplicateCodeBlocksViewHandler extends ShowViewCommandHandler
{
    @Override
    public boolean isAvailable()
    {
        return CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.DUPLICATE_CODE);
    }

    @Override
    protected IViewId getViewId()
    {
        return ViewId.DUPLICATE_CODE_BLOCKS_VIEW;
    }
}
