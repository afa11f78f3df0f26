/*
 * Connects the "save system as" menu command to a SaveSoftwareSystemAsCommand and enables it only
 * while a software system is open. On execute, the command runs through UserInterfaceAdapter with
 * a SaveAsCommandInteraction. That interaction asks for a new name and directory in a dialog,
 * passes the operation result on to the adapter, and turns the command's confirmation questions
 * into yes/no answers. The dialog runs inside a RunnableWithResult handed to
 * displayUiElementWithResult. Its Boolean result is what collect returns to the command.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SaveSoftwareSystemAsCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.standalone.base.dialog.SoftwareSystemDialog;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public final class SaveSoftwareSystemAsHandler extends SoftwareSystemBasedHandler
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.SAVE_SOFTWARE_SYSTEM_AS;
    }

    @CanExecute
    public boolean canExecute(@Optional final MMenuItem menuItem)
    {
        // Menu item availability is checked first. Only an available item asks the workbench for
        // the opened-system state, so an unavailable item stays disabled whatever the workbench
        // state is.
        return isAvailable(menuItem)
                ? WorkbenchRegistry.getInstance().hasState(new WorkbenchState[] { WorkbenchState.SOFTWARE_SYSTEM_OPENED })
                : false;
    }

    @Execute
    public void execute()
    {
        // The provider is looked up at execute time, so the command works on whichever system is
        // current when the user triggers it.
        UserInterfaceAdapter.getInstance().run(
                new SaveSoftwareSystemAsCommand(WorkbenchRegistry.getInstance().getProvider(), new SaveAsCommandInteraction()));
    }

    /**
     * Supplies the user-facing side of the save-as command: collecting the target name and
     * directory, reporting the outcome and answering confirmation prompts.
     */
    static final class SaveAsCommandInteraction extends SaveCommandInteraction implements SaveSoftwareSystemAsCommand.IInteraction
    {
        SaveAsCommandInteraction()
        {
            super(true);
        }

        @Override
        protected boolean askToProceedInCaseOfFailure()
        {
            // Returns true for every failure, without asking the user.
            return true;
        }

        @Override
        public boolean collect(final SaveSoftwareSystemAsCommand.SaveAsData data)
        {

            // The dialog is built inside a RunnableWithResult so displayUiElementWithResult can
            // run it and hand back the Boolean stored through setResult.
            final RunnableWithResult<Boolean> result = new RunnableWithResult<Boolean>()
                {

                    @Override
                    public void run()
                    {
                        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
                        final SoftwareSystem softwareSystem = provider.getSoftwareSystem();

                        // The dialog is pre-filled with the current system's directory and name.
                        // It checks input with the command's name and path validators bound to the
                        // same provider.
                        final SoftwareSystemDialog dialog = new SoftwareSystemDialog(
                                WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), "Save System As",
                                SaveSoftwareSystemAsCommand.getNameValidator(provider),
                                SaveSoftwareSystemAsCommand.getPathValidator(provider), softwareSystem.getDirectoryFile(),
                                softwareSystem.getName());

                        // Only on OK are the name and directory written into data. On cancel or
                        // close, data is left as it was and FALSE is stored instead.
                        if (dialog.open() == org.eclipse.jface.window.Window.OK)
                        {
                            data.setName(dialog.getName());
                            data.setDirectory(dialog.getDirectory());
                            setResult(Boolean.TRUE);
                        }
                        else
                        {
                            setResult(Boolean.FALSE);
                        }
                    }
                };

            // Returns whatever Boolean the runnable stored, TRUE for OK and FALSE otherwise.
            return UserInterfaceAdapter.getInstance().displayUiElementWithResult(result);
        }

        @Override
        public void processSavedAsResult(final OperationResult result)
        {
            // The outcome of the save-as is handed to the adapter to process.
            UserInterfaceAdapter.getInstance().process(result);
        }

        @Override
        public boolean confirmSaveOnSaveAs(final String message)
        {
            assert message != null && message.length() > 0 : "Parameter 'message' of method 'confirmSaveOnSaveAs' must not be empty";

            // Only CONFIRMED counts as yes. Any other feedback from the question makes this method
            // return false, so the save is not confirmed.
            final UserInterfaceAdapter.Feedback feedback = UserInterfaceAdapter.getInstance().question(message, false);
            if (feedback == UserInterfaceAdapter.Feedback.CONFIRMED)
            {
                return true;
            }

            return false;
        }

        @Override
        public boolean confirmOverwrite(final String message)
        {
            assert message != null && message.length() > 0 : "Parameter 'message' of method 'confirmOverwrite' must not be empty";

            // Same rule as confirmSaveOnSaveAs: only CONFIRMED feedback returns true, every other
            // answer declines the overwrite.
            final UserInterfaceAdapter.Feedback feedback = UserInterfaceAdapter.getInstance().question(message, false);
            if (feedback == UserInterfaceAdapter.Feedback.CONFIRMED)
            {
                return true;
            }

            return false;
        }
    }
}
