/*
 * Command handler that creates a new baseline report and recomputes the system. It asks the
 * current system's diff provider for a proposed file name and its hidden baselines directory and
 * shows them in a dialog. It then passes the directory, file name and description the user
 * confirms to a background job. It adds no enablement rule of its own, so the inherited license
 * and system checks apply.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler.diff;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.ide.eclipse.jobs.diff.NewBaselineAndComputeSystemJob;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ui.swt.systemdiff.CreateBaselineReportDialog;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public final class NewBaselineReportHandler extends AbstractSystemDiffHandler
{
    @Execute
    public Object execute(final IEventBroker eventBroker, final ISonargraphEclipsePlugin plugin, @Named(IServiceConstants.ACTIVE_SHELL) final Shell shell)
    {
        assert eventBroker != null : "Parameter 'eventBroker' of method 'execute' must not be null";
        assert plugin != null : "Parameter 'plugin' of method 'execute' must not be null";
        assert shell != null : "Parameter 'shell' of method 'execute' must not be null";

        final ISoftwareSystemProvider systemProvider = plugin.getSoftwareSystemProvider();
        // getSoftwareSystem() is called without a null check because the inherited enablement has
        // required hasSoftwareSystem() to be true.
        final ISystemDiffProvider systemDiffProvider = systemProvider.getSoftwareSystem().getExtension(ISystemDiffProvider.class);

        final CreateBaselineReportDialog dialog = new CreateBaselineReportDialog(shell, systemDiffProvider.getBaselineFileNameProposal(),
                systemDiffProvider.getHiddenBaselinesDirectory());
        // Any dialog result other than OK ends the command with no job scheduled.
        if (dialog.open() != Window.OK)
        {
            return null;
        }

        final NewBaselineAndComputeSystemJob systemDiffJob = new NewBaselineAndComputeSystemJob(eventBroker, plugin, dialog.getBaselineReportDirectory(),
                dialog.getFileName(), dialog.getReportDescription());
        systemDiffJob.schedule();

        return null;
    }
}
