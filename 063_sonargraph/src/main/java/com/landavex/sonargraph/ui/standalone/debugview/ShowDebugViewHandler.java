/*
 * Command handler that opens the view with id ViewId.DEBUG_VIEW and is offered only while the
 * DebugView logger has debug level enabled.
 */
package com.landavex.sonargraph.ui.standalone.debugview;

import com.landavex.sonargraph.ui.swt.base.commandhandler.ShowViewCommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public final class ShowDebugViewHandler extends ShowViewCommandHandler
{
    public ShowDebugViewHandler()
    {
    }

    @Override
    public boolean isAvailable()
    {
        // The logger is asked on each call, so availability follows changes to the logger level at
        // run time.
        return DebugView.LOGGER.isDebugEnabled();
    }

    @Override
    protected IViewId getViewId()
    {
        return ViewId.DEBUG_VIEW;
    }
}
