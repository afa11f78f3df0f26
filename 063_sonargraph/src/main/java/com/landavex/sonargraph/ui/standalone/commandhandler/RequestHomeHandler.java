/*
 * Enables and runs "home" for the active part's view when it implements IViewWithHome. The command
 * counts as possible only when such a view exists, is ready and allows a home request.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IViewWithHome;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public final class RequestHomeHandler extends CommandHandler
{
    @CanExecute
    public boolean canExecute(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'canExecute' must not be null";

        final IViewWithHome view = RcpUtility.getWorkbenchView(part, IViewWithHome.class);

        if (view == null || !view.isReady() || !view.mayRequestHome())
        {
            return false;
        }

        return true;
    }

    @Execute
    public void execute(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";

        final IViewWithHome view = RcpUtility.getWorkbenchView(part, IViewWithHome.class);

        // The same three conditions are checked again because state can change between enablement
        // and execution; if any fails, execute does nothing.
        if (view != null && view.isReady() && view.mayRequestHome())
        {
            view.requestHome();
        }
    }
}
