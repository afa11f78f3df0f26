package com.landavex.sonargraph.ui.standalone.csharp.commandhandler;

import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.LogFiles.CommandInteraction;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpCommandId;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpParsingProblemsCommand;
import com.landavex.sonargraph.ui.standalone.base.dialog.CommandOptions;
import com.landavex.sonargraph.ui.standalone.base.dialog.feedback.FeedbackDialog;
import com.landavex.sonargraph.ui.standalone.commandhandler.ParsingProblemsInteraction;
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

/**
 * Menu handler that collects C# parsing diagnostics and, after the user confirms a feedback
 * dialog, runs the corresponding command.
 */
public final class CSharpReportParsingProblemHandler extends CommandHandlerWithCorrespondingCommand
{
    @Execute
    public void openParsingProblemReport()
    {
        final TFile logFile = CSharpParsingProblemsCommand.getLogFile();
        final TFile diagnosticDir = CSharpParsingProblemsCommand.getDiagnosticDirectory(WorkbenchRegistry.getInstance().getProvider());
        final OperationResultWithOutcome<List<TFile>> diagnosticFiles = CSharpParsingProblemsCommand.collectDiagnosticFiles(diagnosticDir);
        // A failed collection is reported to the user and ends the handler, so no dialog is
        // opened.
        if (diagnosticFiles.isFailure())
        {
            UserInterfaceAdapter.getInstance().processResult(diagnosticFiles);
            return;
        }
        else if (diagnosticFiles.getOutcome().isEmpty())
        {
            // An empty list is not an error, but there is nothing to send, so the user is informed
            // and nothing else happens.
            UserInterfaceAdapter.getInstance().showInformation("No Diagnostic Files Present", "No files found indicating any C# parsing problems.");
            return;
        }
        // The same log file and diagnostic list go to the dialog and, through the interaction, to
        // the command.
        final FeedbackDialog dialog = new ParsingProblemsDialog(WorkbenchRegistry.getInstance().getShell(), logFile, diagnosticFiles.getOutcome());
        if (dialog.open() == Window.OK)
        {
            final CommandInteraction interaction = new ParsingProblemsInteraction(dialog, logFile, diagnosticDir);
            // The command runs non-interactively because the dialog has already collected the
            // user's input.
            CSharpParsingProblemsCommand command = new CSharpParsingProblemsCommand(WorkbenchRegistry.getInstance().getProvider(), interaction,
                    new CommandOptions().setInteractive(false));
            UserInterfaceAdapter.getInstance().runCommand(command);
        }
    }

    @CanExecute
    public boolean canExecuteInMenu(@Optional MMenuItem menuItem)
    {
        return isAvailableInMenu(menuItem);
    }

    @Override
    public CommandId getCommandId()
    {
        return CSharpCommandId.REPORT_PARSING_PROBLEM;
    }

    /**
     * Feedback dialog that only supplies the C# language package name and the window title.
     */
    private class ParsingProblemsDialog extends FeedbackDialog
    {
        public ParsingProblemsDialog(Shell parentShell, TFile logFile, List<TFile> diagnosticFiles)
        {
            super(parentShell, logFile, diagnosticFiles);
        }

        @Override
        protected String getLanguagePackage()
        {
            return "com.landavex.sonargraph.language.provider.csharp";
        }

        @Override
        protected String getTitle()
        {
            return "C# Parsing Problems";
        }
    }
}
