/*
 * Exports an HTML report. execute opens a dialog that asks for an output directory. If the user
 * confirms with OK, it schedules a job that writes the report for the software system held by the
 * plugin's provider. canExecute enables the command only when a plugin is injected, a system is
 * present and that system's state is MODEL_LOADED.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler;

import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.core.model.report.IReport;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.ide.eclipse.jobs.CreateHtmlReportJob;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ide.eclipse.view.ExportHtmlReportDialog;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public final class CreateHtmlReportHandler extends CommandHandler
{

    @Execute
    public Object execute(final ISonargraphEclipsePlugin plugin, @Named(IServiceConstants.ACTIVE_SHELL) final Shell shell)
    {
        assert plugin != null : "Parameter 'plugin' of method 'execute' must not be null";
        final ExportHtmlReportDialog dialog = new ExportHtmlReportDialog(shell);

        // Any result other than OK, such as cancel or closing the dialog, ends the command without
        // creating a job.
        if (dialog.open() != Window.OK)
        {
            return null;
        }

        final ISoftwareSystemProvider systemProvider = plugin.getSoftwareSystemProvider();
        // The provider is passed in rather than the system itself; the output directory is read
        // from the dialog after it closed with OK.
        final CreateHtmlReportJob reportJob = new CreateHtmlReportJob(systemProvider, dialog.getOutputDirectory(), IReport.Format.HTML);
        // schedule returns at once, so execute finishes before the report is produced.
        reportJob.schedule();

        return null;
    }

    @CanExecute
    public boolean canExecute(@Optional final ISonargraphEclipsePlugin plugin, @Optional final SonargraphLicenseHandler licenseHandler)
    {
        // The && chain short-circuits: a missing plugin disables the command, and
        // getSoftwareSystem is called only after hasSoftwareSystem returned true.
        if (plugin != null && plugin.getSoftwareSystemProvider().hasSoftwareSystem()
                && plugin.getSoftwareSystemProvider().getSoftwareSystem().getState() == SoftwareSystemState.MODEL_LOADED)
        {
            return true;
        }

        return false;
    }
}
