/*
 * Opens a software system from a snapshot as a modal command, driving a fixed sequence of
 * interaction prompts and controller calls. The user first picks a snapshot location, then any
 * loaded system is closed through a prerequisite close command, and the user is asked whether to
 * attach the snapshot to a target directory. With a target directory, the controller first reports
 * which files would be replaced, the user confirms that list, and the snapshot is opened attached.
 * Without one, it is opened directly. Each open or check outcome is handed back to the interaction
 * through processOpenResult.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public final class LoadSnapshotCommand extends AbstractOpenCommand
{
    public LoadSnapshotCommand(ISoftwareSystemProvider controller, IOpenInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.OPEN_SOFTWARE_SYSTEM_FROM_SNAPSHOT;
    }

    @Override
    public com.landavex.sonargraph.foundation.activity.ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // The interaction fills this holder. A false return means the user cancelled, so nothing
        // is closed or opened.
        final OpenData softwareSystemData = new OpenData();
        if (!getInteraction().collectOpenData(softwareSystemData))
        {
            return;
        }

        // The current system must be closed before another can be opened. If the close command is
        // cancelled, loading stops and the old system stays loaded.
        if (getController().hasSoftwareSystem())
        {
            final CloseSoftwareSystemCommand closeSoftwareSystemCommand = new CloseSoftwareSystemCommand(getController(),
                    getInteraction());
            runPrerequisiteCommand(closeSoftwareSystemCommand, workerContext);
            if (closeSoftwareSystemCommand.canceled())
            {
                return;
            }
        }

        // The attach confirmation starts from the folder that contains the chosen snapshot
        // location.
        final OpenSnapshotData openSnapshotData = new OpenSnapshotData(softwareSystemData.getLocation().getParentFile());
        if (!getInteraction().confirmOpenSnapshotAttached(openSnapshotData))
        {
            return;
        }

        final TFile targetDirectory = openSnapshotData.getTargetDirectory();
        // A null target directory means the snapshot is opened on its own rather than attached.
        if (targetDirectory != null)
        {
            final OperationResultWithOutcome<List<TFile>> isPossibleResult = getController().isOpenSnapshotAttachedPossible(workerContext,
                    softwareSystemData.getLocation(), targetDirectory);
            // A failed check is reported through the same handler used for open results, and it
            // ends the command.
            if (isPossibleResult.isFailure())
            {
                getInteraction().processOpenResult(isPossibleResult);
                return;
            }
            final List<TFile> willBeReplaced = isPossibleResult.getOutcome();
            assert willBeReplaced != null : "Parameter 'willBeReplaced' of method 'internalRun' must not be null";
            // An empty list skips the replacement confirmation entirely.
            if (!willBeReplaced.isEmpty())
            {
                // Builds a numbered list so the user sees what the attached open will overwrite.
                // For example, one file and one folder give "(1) <path>\n(2) <path>
                // (directory)\n".
                final StringBuilder builder = new StringBuilder("The following files will be replaced:\n\n");
                int index = 1;
                for (TFile nextFile : willBeReplaced)
                {
                    builder.append("(").append(index).append(") ").append(nextFile.getAbsolutePath())
                            .append(nextFile.isDirectory() ? " (directory)" : "").append("\n");
                    index++;
                }
                builder.append("\n").append("This cannot be undone! Do you want to continue?");
                if (!getInteraction().confirmFileReplaceInOpenSnapshotAttached(builder.toString()))
                {
                    return;
                }
            }
            final OperationResult openResult = getController().openSnapshotAttached(workerContext, softwareSystemData.getLocation(),
                    targetDirectory);
            getInteraction().processOpenResult(openResult);
        }
        else
        {
            final OperationResult result = getController().openSnapshot(workerContext, softwareSystemData.getLocation());
            getInteraction().processOpenResult(result);
        }
    }
}
