/*
 * Handles the show-only-violations command for a DrawableSlaveView. It is enabled only when the
 * view is ready and the ARCHITECTURE feature is available in the CommandRegistry singleton.
 * Running it just notifies the view through viewOptionsChanged; the handler keeps no option state
 * of its own.
 */
package com.landavex.sonargraph.ui.swt.base.commandhandler;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.DrawableSlaveView;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public class ShowOnlyViolationsHandler extends CommandHandler
{
    @Execute
    public void execute(final MPart part)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";
        // The part is expected to host a DrawableSlaveView, as canExecute also assumes.
        final DrawableSlaveView view = RcpUtility.getWorkbenchView(part, DrawableSlaveView.class);
        view.viewOptionsChanged();
    }

    @CanExecute
    public boolean canExecute(final MPart part)
    {
        assert part != null : "Parameter 'part' of method 'enclosing_method' must not be null";
        final DrawableSlaveView view = RcpUtility.getWorkbenchView(part, DrawableSlaveView.class);

        // Both conditions must hold: the view's readiness and whether the ARCHITECTURE feature is
        // available in the registry.
        if (view.isReady() && CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.ARCHITECTURE))
        {
            return true;
        }
        return false;
    }
}
