/*
 * Twin of the plain extend-graph-focus handler, bound to the only-visible command instead.
 */
package com.landavex.sonargraph.ui.swt.graphview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.ExtendFocusHandler;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public final class ExtendGraphFocusOnlyVisibleHandler extends ExtendFocusHandler
{

    @Override
    protected boolean isOnlyVisible()
    {
        // True here is what sets this handler apart from ExtendGraphFocusHandler, which returns
        // false.
        return true;
    }

    @Override
    protected IViewId getViewId()
    {
        return null;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CoreCommandId.EXTEND_GRAPH_FOCUS_WITH_ONLY_VISIBLE;
    }

}
