/*
 * Saves the open software system as a snapshot file. execute builds a SaveSnapshotCommand with the
 * workbench provider and a fresh Interaction, then runs it through UserInterfaceAdapter. The
 * command calls back into the Interaction to collect the target file and the include-sources flag
 * from a dialog, to confirm warnings and overwrites, and to report the outcome. The Interaction
 * keeps the chosen path in m_filePath between collect and processSaveSnapshotResult, so the
 * success message can name the file. canExecute requires the base availability check plus the
 * opened and clearable workbench states.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SaveSnapshotCommand;
import com.landavex.sonargraph.core.command.system.SaveSnapshotCommand.ISaveSnapshotInteraction;
import com.landavex.sonargraph.core.command.system.SaveSnapshotCommand.SaveSnapshotData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResult.IMessageCause;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter.Feedback;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.jface.dialogs.IDialogConstants;

public final class SaveSnapshotHandler extends SoftwareSystemBasedHandler
{
    /**
     * Message cause attached to a successful save. Its standard and presentation names are both
     * derived from the constant name by StringUtility.
     */
    public enum SaveSnapshotMessageCause implements IMessageCause
    {
        SAVED_SNAPSHOT;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * The dialog runs as a RunnableWithResult through displayUiElementWithResult. Every branch
     * must set the result, because that delivers the returned answer.
     */
    static class Interaction extends SaveCommandInteraction implements ISaveSnapshotInteraction
    {
        /**
         * Set only when the dialog is confirmed and read later by processSaveSnapshotResult. It
         * stays null if collect never reached OK.
         */
        String m_filePath;

        private Interaction()
        {
            super(true);
        }

        @Override
        public boolean collect(final SaveSnapshotData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";

            // The dialog is built and opened inside the runnable. Its boolean result is the value
            // collect hands back to the command.
            final RunnableWithResult<Boolean> runnable = new RunnableWithResult<Boolean>()
            {
                @Override
                public void run()
                {
                    final SaveSnapshotDialog dialog = new SaveSnapshotDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                            WorkbenchRegistry.getInstance().getSoftwareSystem().getName());
                    // Only OK hands the chosen file on; cancel or closing the dialog stops the save.
                    if (dialog.open() == IDialogConstants.OK_ID)
                    {
                        // The snapshot file name is the dialog's name plus the first extension
                        // registered for CoreFileType.SNAPSHOT, placed in the chosen directory and
                        // normalised to an absolute path. For example, the name "release" becomes
                        // "release" followed by that extension inside the chosen directory.
                        m_filePath = new TFile(dialog.getDirectory(), dialog.getName() + CoreFileType.SNAPSHOT.getExtensions()[0])
                                .getNormalizedAbsolutePath();
                        data.setFilePath(m_filePath);
                        data.setIncludeSources(dialog.getIncludeSources());
                        setResult(Boolean.TRUE);
                    }
                    else
                    {
                        setResult(Boolean.FALSE);
                    }
                }
            };
            // Unboxing with booleanValue expects a result to have been set; both branches above
            // set one. false tells the command not to save.
            return UserInterfaceAdapter.getInstance().displayUiElementWithResult(runnable).booleanValue();
        }

        @Override
        public boolean confirmActiveBaselineWarning(final String message)
        {
            assert message != null && message.length() > 0 : "Parameter 'message' of method 'confirmActiveBaselineWarning' must not be empty";
            // The question starts with "no" as its default (false). Only a CONFIRMED answer lets
            // the save continue past the baseline warning; any other feedback declines.
            if (UserInterfaceAdapter.getInstance().question(message + "\n\n" + "Do you want to continue?",
                    false) == Feedback.CONFIRMED)
            {
                return true;
            }
            return false;
        }

        @Override
        public boolean confirmSnapshotOverwrite(final String fileName)
        {
            // Same pattern as above: the existing file name is quoted in the message, and only
            // CONFIRMED allows overwriting.
            if (UserInterfaceAdapter.getInstance().question(
                    "About to overwrite existing snapshot '" + fileName + "'!" + "\n\n"
                            + "Do you want to continue?", false) == Feedback.CONFIRMED)
            {
                return true;
            }
            return false;
        }

        @Override
        public void processSaveSnapshotResult(final OperationResult result)
        {
            assert result != null : "Parameter 'result' of method 'processResult' must not be null";

            // The file info is added only on success. The result goes to the adapter for display
            // in every case, including failures.
            if (result.isSuccess())
            {
                result.addInfo(SaveSnapshotMessageCause.SAVED_SNAPSHOT, "File: " + m_filePath);
            }
            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    public SaveSnapshotHandler()
    {
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.SAVE_SYSTEM_AS_SNAPSHOT;
    }

    @CanExecute
    public boolean canExecute(@Optional final MMenuItem menuItem)
    {
        // Both the base-class availability check and the workbench states must pass.
        if (isAvailable(menuItem))
        {
            return WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED,
                    WorkbenchState.SOFTWARE_SYSTEM_IS_CLEARABLE);
        }
        return false;
    }

    @Execute
    public void execute()
    {
        // A new Interaction per run keeps a path chosen in an earlier save from reaching a later
        // result message.
        final SaveSnapshotCommand cmd = new SaveSnapshotCommand(WorkbenchRegistry.getInstance().getProvider(), new Interaction());
        UserInterfaceAdapter.getInstance().run(cmd);
    }
}
