/*
 * Lets the user create a report for the open software system from a menu item. canExecute enables
 * the item only when it is available and the workbench is in the listed states. execute runs a
 * level check and then hands a CreateReportCommand to the UI adapter. The command calls back into
 * the inner interaction, which supplies the current navigation state and fills the command's data
 * from a report dialog. Afterwards it either offers to open the written report file or passes a
 * failed result on for display.
 */
package com.landavex.sonargraph.ui.standalone.reportview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.CreateReportCommand;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.report.CreateReportResult;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.ui.standalone.base.dialog.ReportDialog;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import de.schlichtherle.truezip.file.TFile;

import java.util.EnumSet;
import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.program.Program;

/**
 * Ties this handler to CreateReportCommand through getCorrespondingCommandId, and holds no state
 * of its own.
 */
public final class CreateReportHandler extends CommandHandlerWithCorrespondingCommand
{
    /**
     * Callback the command uses to get input from the user and to report back, created anew for
     * every execute call.
     */
    private class CreateReportInteraction implements CreateReportCommand.IReportInteraction
    {
        @Override
        public INavigationState getNavigationState()
        {
            // The state is read at the moment the command asks for it, not when the handler was
            // invoked.
            return ViewNavigationManager.getInstance().getCurrentNavigationState();
        }

        @Override
        public boolean collect(final CreateReportCommand.ReportInteractionData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";

            // The dialog code is wrapped in a RunnableWithResult so that the UI adapter can run it
            // and hand back the Boolean that setResult stores.
            final RunnableWithResult<Boolean> runnable = new RunnableWithResult<>()
            {
                @Override
                public void run()
                {
                    final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
                    final SoftwareSystem softwareSystem = provider.getSoftwareSystem();

                    // The dialog's starting directory depends on the mode: for a system loaded
                    // from a snapshot it is the parent of the system directory, otherwise the
                    // system directory itself. Levels and the row limit come from the command's
                    // data.
                    final ReportDialog dialog = new ReportDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                            softwareSystem.getMode() == SoftwareSystemMode.SYSTEM_LOADED_FROM_SNAPSHOT ? softwareSystem.getDirectoryFile()
                                    .getParentFile()
                                    : softwareSystem.getDirectoryFile(),
                            data.getAvailableLevels(), data.getStandardLevels(), data.getMaxRowCountPerMetricForHtml());
                    // Only OK copies the choices into data. Cancel leaves data untouched and makes
                    // collect return false.
                    if (dialog.open() == Window.OK)
                    {
                        data.setMetricLevels(dialog.getSelectedMetricLevels());
                        // The dialog yields one format, so the command always receives a
                        // one-element set.
                        data.setReportFormats(EnumSet.of(dialog.getSelectedReportFormat()));
                        data.setReportDirectory(dialog.getReportDirectory());
                        data.setMaxRowCountPerMetricForHtml(dialog.getMaxRowCountPerMetric());
                        data.setSplitByModule(dialog.getSplitByModule());
                        setResult(Boolean.TRUE);
                    }
                    else
                    {
                        setResult(Boolean.FALSE);
                    }
                }
            };
            // Returns whatever Boolean the runnable stored, true on OK and false on cancel.
            return UserInterfaceAdapter.getInstance().displayUiElementWithResult(runnable);
        }

        @Override
        public void handleResult(final OperationResultWithOutcome<CreateReportResult> result)
        {
            assert result != null : "Parameter 'result' of method 'handleResult' must not be null";
            // On success the outcome is expected to hold the written report files.
            if (result.isSuccess())
            {
                final CreateReportResult createReportResult = result.getOutcome();
                assert createReportResult != null : "'createReportResult' of method 'handleResult' must not be null";
                final List<TFile> targetFiles = createReportResult.getTargetFiles();
                // Exactly one target file is required, which matches the single format set in
                // collect.
                assert targetFiles != null && targetFiles.size() == 1 : "'targetFiles' of method 'handleResult' must contain exactly 1 target file";
                final TFile targetFile = targetFiles.get(0);

                // The user is asked before the file is opened, because rendering large reports can
                // be slow.
                if (UserInterfaceAdapter.Feedback.CONFIRMED == UserInterfaceAdapter.getInstance().question(
                        "Report has been saved to: \n\n" + targetFile.getNormalizedAbsolutePath()
                                + "\n\nDo you want to open it?\nNote that it takes some time to render reports with many metric levels and a high number of values/metric.",
                        false))
                {
                    // Program.launch hands the path to the operating system's associated program;
                    // it runs through displayUiElement.
                    UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Program.launch(targetFile.getNormalizedAbsolutePath());
                        }
                    });
                }
            }
            else
            {
                // A failed result is not opened but handed to the adapter's result processing.
                UserInterfaceAdapter.getInstance().process(result);
            }
        }
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CreateReportCommand.ID;
    }

    @CanExecute
    public boolean canExecute(@Optional final MMenuItem menuItem)
    {
        if (isAvailable(menuItem))
        {
            return WorkbenchRegistry.getInstance().hasState(new WorkbenchState[]
            { WorkbenchState.SOFTWARE_SYSTEM_OPENED, WorkbenchState.SOFTWARE_SYSTEM_IS_CLEARABLE });
        }
        return false;
    }

    @Execute
    protected void execute()
    {
        // If the level check fails, no command is created and nothing runs.
        if (!performCheck(CommandHandler.Check.LEVEL, true))
        {
            return;
        }

        // Each run gets a fresh interaction, which calls back into this handler's UI code while
        // the command executes.
        UserInterfaceAdapter.getInstance().run(
                new CreateReportCommand(WorkbenchRegistry.getInstance().getProvider(), new CreateReportInteraction()));
    }
}
