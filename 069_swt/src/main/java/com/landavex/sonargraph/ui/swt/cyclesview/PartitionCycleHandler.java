/*
 * Command handler that triggers partitioning of the cycle shown in the active CycleView.
 * Enablement and execution both check that the view is ready and can partition.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public final class PartitionCycleHandler extends CommandHandler
{

    @CanExecute
    public boolean canExecute(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'canExecute' must not be null";

        // The command is enabled only for an active, ready CycleView that reports it can
        // partition.
        final CycleView view = RcpUtility.getWorkbenchView(part, CycleView.class);
        if (view != null && view.isActive() && view.isReady() && view.canPartition())
        {
            return true;
        }
        return false;
    }

    @Execute
    public void execute(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";

        final CycleView view = RcpUtility.getWorkbenchView(part, CycleView.class);
        if (view != null)
        {
            // Readiness and partitionability are checked again because the state may have changed
            // since enablement was evaluated; being active is not required here.
            if (view.isReady() && view.canPartition())
            {
                view.partition();
            }
        }
    }
}
