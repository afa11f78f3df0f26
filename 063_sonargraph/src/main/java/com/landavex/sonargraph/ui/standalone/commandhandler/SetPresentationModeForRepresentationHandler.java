/*
 * Abstract base for handlers that switch the DrawableSlaveView behind a part to one fixed
 * presentation mode. Subclasses supply only that mode through getPresentationMode, which both
 * canExecute and execute call. canExecute enables the command only when the view is ready and
 * allows the mode; execute then applies it through changePresentationMode.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.DrawableSlaveView;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public abstract class SetPresentationModeForRepresentationHandler extends CommandHandler
{
    @Execute
    public void execute(final MPart part)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";

        final DrawableSlaveView view = RcpUtility.getWorkbenchView(part, DrawableSlaveView.class);
        // The part is required to host a DrawableSlaveView; the same precondition holds in
        // canExecute.
        assert view != null : "'view' of method 'execute' must not be null";

        view.changePresentationMode(getPresentationMode());
    }

    @CanExecute
    public boolean canExecute(final MPart part)
    {
        assert part != null : "Parameter 'part' of method 'canExecute' must not be null";
        final DrawableSlaveView view = RcpUtility.getWorkbenchView(part, DrawableSlaveView.class);
        assert view != null : "'view' of method 'canExecute' must not be null";

        // Both readiness and the view's own permission for this particular mode are required.
        if (view.isReady() && view.mayChangePresentationMode(getPresentationMode()))
        {
            return true;
        }
        return false;
    }

    /**
     * Called once by each canExecute and execute; returning the same mode every time keeps the
     * enablement check and the applied change consistent.
     */
    protected abstract PresentationMode getPresentationMode();
}
