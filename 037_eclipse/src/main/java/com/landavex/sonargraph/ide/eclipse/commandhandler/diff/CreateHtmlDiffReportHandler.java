/*
 * Command handler that asks the user for an output directory and then exports the current system
 * diff as an HTML report in the background. It is enabled only when the inherited checks pass and
 * the plugin reports an active system diff. Cancelling the dialog leaves nothing scheduled.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler.diff;

import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.core.model.report.IReport;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ide.eclipse.jobs.diff.CreateHtmlDiffReportJob;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ui.swt.systemdiff.ExportDiffReportDialog;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public final class CreateHtmlDiffReportHandler extends AbstractSystemDiffHandler
{
    @Execute
    public Object execute(final IEventBroker eventBroker, final ISonargraphEclipsePlugin plugin, @Named(IServiceConstants.ACTIVE_SHELL) final Shell shell)
    {
        assert eventBroker != null : "Parameter 'eventBroker' of method 'execute' must not be null";
        assert plugin != null : "Parameter 'plugin' of method 'execute' must not be null";

        final ExportDiffReportDialog dialog = new ExportDiffReportDialog(shell);
        // Any result other than OK, such as cancelling or closing the dialog, ends the command
        // before a job is created.
        if (dialog.open() != Window.OK)
        {
            return null;
        }

        final ISoftwareSystemProvider systemProvider = plugin.getSoftwareSystemProvider();
        // The job receives the system provider, the chosen directory and the HTML format; the
        // dialog is not consulted again after this point.
        final CreateHtmlDiffReportJob reportJob = new CreateHtmlDiffReportJob(systemProvider, dialog.getOutputDirectory(), IReport.Format.HTML);
        reportJob.schedule();

        return null;
    }

    @Override
    @CanExecute
    public boolean canExecute(@Optional final ISonargraphEclipsePlugin plugin, @Optional final SonargraphLicenseHandler licenseHandler)
    {
        // The && short-circuit means isSystemDiffActive is only called once super has confirmed
        // that plugin is non-null.
        if (super.canExecute(plugin, licenseHandler) && plugin.isSystemDiffActive())
        {
            return true;
        }
        return false;
    }
}
