/*
 * Gathers C++ parsing diagnostics and, if the user confirms, sends them with the parser log
 * through a report command. execute gets the log file and the diagnostics directory from the
 * command class and lists the diagnostic files. If listing fails, it reports the error. If there
 * are no files, it shows an information message. Otherwise it shows a report dialog over the log
 * and the files. Only when the dialog closes with OK does it build an interaction from the dialog,
 * log file and directory and run the command with proxy settings. canExecute depends only on
 * whether the menu item is available.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.commandhandler;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SendFeedbackCommand;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusReportParsingProblemCommand;
import com.landavex.sonargraph.ui.standalone.base.dialog.StandaloneProxySettingsProvider;
import com.landavex.sonargraph.ui.standalone.base.dialog.feedback.ReportParsingProblemDialog;
import com.landavex.sonargraph.ui.standalone.commandhandler.ReportParsingInteraction;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public final class CPlusPlusReportParsingProblemHandler extends CommandHandlerWithCorrespondingCommand
{
    /**
     * A report dialog bound to the C++ language provider bundle, with a C++ specific default
     * subject line.
     */
    private class CPlusPlusReportParsingProblemDialog extends ReportParsingProblemDialog
    {
        public CPlusPlusReportParsingProblemDialog(Shell parentShell, TFile logFile, List<TFile> diagnosticFiles)
        {
            super(parentShell, logFile, diagnosticFiles);
        }

        @Override
        protected String getBundleId()
        {
            return "com.landavex.sonargraph.language.provider.cplusplus";
        }

        @Override
        protected String getDefaultSubject()
        {
            return "C,C++ Parsing Problems";
        }
    }

    @Execute
    public void execute()
    {
        final TFile logFile = CPlusPlusReportParsingProblemCommand.getLogFile();
        // The diagnostics directory depends on the current system provider, unlike the log file,
        // which is found without one.
        final TFile diagnosticDir = CPlusPlusReportParsingProblemCommand.getDiagnosticsDir(WorkbenchRegistry.getInstance().getProvider());

        final OperationResultWithOutcome<List<TFile>> diagnosticFiles = CPlusPlusReportParsingProblemCommand.getDiagnosticsFiles(diagnosticDir);
        // A failed listing goes to the UI adapter for display, and no dialog is shown.
        if (diagnosticFiles.isFailure())
        {
            UserInterfaceAdapter.getInstance().process(diagnosticFiles);
            return;
        }

        // A successful but empty listing shows an information message instead of an empty report
        // dialog.
        if (diagnosticFiles.getOutcome().isEmpty())
        {
            UserInterfaceAdapter.getInstance().information("No Diagnostic Files Present", "No files found indicating any C,C++ parsing problems.");
            return;
        }

        final ReportParsingProblemDialog dialog = new CPlusPlusReportParsingProblemDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), logFile,
                diagnosticFiles.getOutcome());
        // Cancel or close ends here without running any command.
        if (dialog.open() == Window.OK)
        {
            // The interaction reads its input from the dialog the user just closed, along with the
            // log file and diagnostics directory.
            final SendFeedbackCommand.IInteraction interaction = new ReportParsingInteraction(dialog, logFile, diagnosticDir);
            final CPlusPlusReportParsingProblemCommand command = new CPlusPlusReportParsingProblemCommand(WorkbenchRegistry.getInstance().getProvider(), interaction,
                    new StandaloneProxySettingsProvider().getProxySettings(false));
            UserInterfaceAdapter.getInstance().run(command);
        }
    }

    @CanExecute
    public boolean canExecute(@Optional MMenuItem menuItem)
    {
        // Enablement depends only on the menu item's availability; it does not check for
        // diagnostics.
        return isAvailable(menuItem);
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CPlusPlusCommandId.REPORT_PARSING_PROBLEM;
    }
}
