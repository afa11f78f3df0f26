/*
 * Forwards a view options change to the drawable slave view behind the given part. The command is
 * enabled only while that view reports it is ready.
 */
package com.landavex.sonargraph.ui.swt.base.commandhandler;

import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.DrawableSlaveView;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public class ViewOptionsChangedDrawableViewHandler extends CommandHandler
{
    @Execute
    public void execute(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";
        final var view = RcpUtility.getWorkbenchView(part, DrawableSlaveView.class);
        // The view redraws or refreshes by itself in response. The handler passes no option
        // values, only the signal that options changed.
        view.viewOptionsChanged();
    }

    @CanExecute
    public boolean canExecute(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'enclosing_method' must not be null";
        final var view = RcpUtility.getWorkbenchView(part, DrawableSlaveView.class);
        // Enablement depends only on readiness. It does not check whether the view is active,
        // unlike the other view handlers here.
        return view.isReady();
    }
}
