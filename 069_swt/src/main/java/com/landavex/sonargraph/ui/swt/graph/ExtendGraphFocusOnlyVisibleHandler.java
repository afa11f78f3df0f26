/*
 * Counterpart of the plain extend-focus handler. It is bound to
 * EXTEND_GRAPH_FOCUS_WITH_ONLY_VISIBLE, returns true from onlyVisible and returns no supported
 * view.
 */
package com.landavex.sonargraph.ui.swt.graph;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.ExtendFocusHandler;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public final class ExtendGraphFocusOnlyVisibleHandler extends ExtendFocusHandler
{
    @Override
    protected boolean onlyVisible()
    {
        return true;
    }

    @Override
    protected IViewId getSupportedViewId()
    {
        return null;
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.EXTEND_GRAPH_FOCUS_WITH_ONLY_VISIBLE;
    }
}
