/*
 * Command handler for EXTEND_GRAPH_FOCUS. It returns false from onlyVisible, so focus is not
 * limited to visible elements, and it returns no supported view.
 */
package com.landavex.sonargraph.ui.swt.graph;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.ExtendFocusHandler;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public final class ExtendGraphFocusHandler extends ExtendFocusHandler
{
    @Override
    protected boolean onlyVisible()
    {
        return false;
    }

    @Override
    protected IViewId getSupportedViewId()
    {
        return null;
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.EXTEND_GRAPH_FOCUS;
    }
}
