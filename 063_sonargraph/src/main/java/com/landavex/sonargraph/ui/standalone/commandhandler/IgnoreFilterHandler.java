/*
 * Calls viewOptionsChanged on the workbench view behind the given part; the handler keeps no
 * state.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public final class IgnoreFilterHandler extends CommandHandler
{
    @Execute
    public void execute(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";
        final IWorkbenchView view = RcpUtility.getWorkbenchView(part, IWorkbenchView.class);
        // A part that has no workbench view is ignored without any message.
        if (view != null)
        {
            view.viewOptionsChanged();
        }
    }
}
