/*
 * Decides whether the workbench may shut down, both for the exit command and for a window close.
 * Both paths go through shutdownRequested, which closes any open software system and marks the
 * shutdown as started when none remains. closeApplicationDueToLicenseLost closes the system
 * without allowing cancel and then closes the workbench in every case.
 */
package com.landavex.sonargraph.ui.standalone.application;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.system.CloseSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.standalone.softwaresystemview.CloseCommandInteraction;
import com.landavex.sonargraph.ui.swt.base.ISonargraphUIContribution;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.modeling.IWindowCloseHandler;

final class SonargraphStandaloneExitHandler implements IWindowCloseHandler, ISonargraphUIContribution
{
    /**
     * Close interaction for the license-lost path; it is created with allowCancel false and always
     * answers true to closeSoftwareSystem.
     */
    private static final class HandleLicenseLostEventInteraction extends CloseCommandInteraction
    {
        private HandleLicenseLostEventInteraction(final boolean allowCancel)
        {
            super(allowCancel);
        }

        @Override
        public boolean closeSoftwareSystem()
        {
            return true;
        }
    }

    /**
     * Unlike shutdownRequested, this ignores the command result and always marks the shutdown as
     * started and closes the workbench.
     */
    static void closeApplicationDueToLicenseLost()
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        if (provider.hasSoftwareSystem())
        {
            final CloseSoftwareSystemCommand command = new CloseSoftwareSystemCommand(provider, new HandleLicenseLostEventInteraction(false));
            UserInterfaceAdapter.getInstance().runWaitingForCompletion(command);
        }
        WorkbenchRegistry.getInstance().shutdownStarted();
        WorkbenchRegistry.getInstance().getWorkbench().close();
    }

    /**
     * Returns true when shutdown may go ahead. With no system open, it marks the shutdown as
     * started and returns true. If the close command fails, the user's answer to the force-quit
     * question decides, and shutdownStarted is not called on that path. If the command succeeds
     * but a system is still open, it returns false.
     */
    private static boolean shutdownRequested()
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        if (provider.hasSoftwareSystem())
        {
            final CloseSoftwareSystemCommand command = new CloseSoftwareSystemCommand(provider, new CloseCommandInteraction(true)
            {

                @Override
                public boolean closeSoftwareSystem()
                {
                    return true;
                }
            });
            final CommandException commandException = UserInterfaceAdapter.getInstance().runWaitingForCompletion(command);
            if (commandException != null)
            {
                // The question's default is false, and only a CONFIRMED answer forces the quit.
                if (UserInterfaceAdapter.getInstance().question("An error has occurred - force quit?", false) == UserInterfaceAdapter.Feedback.CONFIRMED)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }
        // Checked again because the close command above may have left the software system open.
        if (!provider.hasSoftwareSystem())
        {
            WorkbenchRegistry.getInstance().shutdownStarted();
            return true;
        }
        return false;
    }

    @Execute
    public void close(final IWorkbench workbench)
    {
        assert workbench != null : "Parameter 'workbench' of method 'execute' must not be null";
        // The workbench is closed only when shutdownRequested allows it.
        if (shutdownRequested())
        {
            workbench.close();
        }
    }

    @Override
    public final boolean close(final MWindow window)
    {
        assert window != null : "Parameter 'window' of method 'close' must not be null";
        // Returning false keeps the window open.
        return shutdownRequested();
    }
}
