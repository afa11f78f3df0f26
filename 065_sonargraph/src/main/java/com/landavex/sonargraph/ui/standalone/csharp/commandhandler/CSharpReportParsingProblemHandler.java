/*
 * Lets the user report C# parsing problems by collecting the diagnostic files left by the last run
 * and sending them together with the application log. When the handler runs, it looks up the log
 * file and the last diagnostic directory, then lists the diagnostic files in it. If the listing
 * fails, or succeeds but finds nothing, the user is told and the handler stops. Otherwise a report
 * dialog shows the files, and only a confirmed dialog leads to a CollectDiagnosticsCommand. The
 * nested dialog subclass adds only the C# bundle id and default subject.
 */
package com.landavex.sonargraph.ui.standalone.csharp.commandhandler;

import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SendFeedbackCommand.IInteraction;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpCommandId;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CollectDiagnosticsCommand;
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

public final class CSharpReportParsingProblemHandler extends CommandHandlerWithCorrespondingCommand
{
    @Execute
    public void openParsingProblemReport()
    {
        final TFile logFile = CollectDiagnosticsCommand.getLogFile();
        final TFile diagnosticDir = CollectDiagnosticsCommand.getLastDiagnosticFiles(WorkbenchRegistry.getInstance().getProvider());
        final OperationResultWithOutcome<List<TFile>> diagnosticFiles = CollectDiagnosticsCommand.getDiagnosticsFiles(diagnosticDir);
        // The failed result goes to the UI adapter to be shown, and the return keeps the dialog
        // from opening when the file list is not usable.
        if (diagnosticFiles.isFailure())
        {
            UserInterfaceAdapter.getInstance().process(diagnosticFiles);
            return;
        }
        else if (diagnosticFiles.getOutcome().isEmpty())
        {
            // A successful but empty list means there is nothing to report, so the user gets a
            // notice instead of an empty dialog.
            UserInterfaceAdapter.getInstance().information("No Diagnostic Files Present", "No files found indicating any C# parsing problems.");
            return;
        }
        final ReportParsingProblemDialog dialog = new ParsingProblemsDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), logFile, diagnosticFiles.getOutcome());
        // Cancelling the dialog ends the handler without building or running any command.
        if (dialog.open() == Window.OK)
        {
            // The interaction wraps the closed dialog, the same log file and the diagnostic
            // directory that was listed above, and is passed to the command.
            final IInteraction interaction = new ReportParsingInteraction(dialog, logFile, diagnosticDir);
            CollectDiagnosticsCommand command = new CollectDiagnosticsCommand(WorkbenchRegistry.getInstance().getProvider(), interaction,
                    new StandaloneProxySettingsProvider().getProxySettings(false));
            UserInterfaceAdapter.getInstance().run(command);
        }
    }

    @CanExecute
    public boolean canExecuteInMenu(@Optional MMenuItem menuItem)
    {
        // Enablement here rests only on the base class check for the menu item.
        return isAvailable(menuItem);
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CSharpCommandId.REPORT_PARSING_PROBLEM;
    }

    /**
     * Report dialog that only supplies the C# bundle id and the default subject.
     */
    private class ParsingProblemsDialog extends ReportParsingProblemDialog
    {
        public ParsingProblemsDialog(Shell parentShell, TFile logFile, List<TFile> diagnosticFiles)
        {
            super(parentShell, logFile, diagnosticFiles);
        }

        @Override
        protected String getBundleId()
        {
            // The C# language provider bundle id is a fixed literal here.
            return "com.landavex.sonargraph.language.provider.csharp";
        }

        @Override
        protected String getDefaultSubject()
        {
            return "C# Parsing Problems";
        }
    }
}
