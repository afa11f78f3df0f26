/*
 * Opens a software system from a snapshot as a modal command, after asking whether to save and
 * closing any system that is already open. The user picks a snapshot location, then a target
 * directory in which to open it, or none. With a directory, the provider first reports which files
 * would be overwritten, and the user must confirm that list before the snapshot is opened there.
 * Open results and a failed possibility check are handed back to the interaction.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public final class OpenSoftwareSystemFromSnapshotCommand extends AbstractOpenCommand
{
    public OpenSoftwareSystemFromSnapshotCommand(ISoftwareSystemProvider controller, OpenCommandInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.OPEN_SOFTWARE_SYSTEM_FROM_SNAPSHOT;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final OpenCommandData softwareSystemData = new OpenCommandData();
        // The location of softwareSystemData is only read after this call, so this call must set
        // it; a false answer cancels before anything is closed or opened.
        if (!getInteraction().confirmSave(softwareSystemData))
        {
            return;
        }

        if (getProvider().hasSoftwareSystem())
        {
            final CloseSoftwareSystemCommand closeSoftwareSystemCommand = new CloseSoftwareSystemCommand(getProvider(),
                    getInteraction());
            // The close runs as a prerequisite in the same worker context; if it did not complete,
            // the open is abandoned and the current system stays loaded.
            runPrerequisiteCommand(closeSoftwareSystemCommand, workerContext);

            if (!closeSoftwareSystemCommand.isClosed())
            {
                return;
            }
        }

        // The proposed target directory defaults to the folder containing the snapshot.
        final OpenSnapshotData openSnapshotData = new OpenSnapshotData(softwareSystemData.getLocation().getParentFile());
        if (!getInteraction().confirmOpenSnapshotAttached(openSnapshotData))
        {
            return;
        }

        final TFile targetDirectory = openSnapshotData.getTargetDirectory();

        // A null target directory means no directory was chosen, so the else branch opens the
        // snapshot without one.
        if (targetDirectory != null)
        {
            final OperationResultWithOutcome<List<TFile>> isPossibleResult = getProvider().isOpenSnapshotPossible(workerContext,
                    softwareSystemData.getLocation(), targetDirectory);
            // A failed check is shown through processOpenResult, and nothing is opened.
            if (isPossibleResult.isFailure())
            {
                getInteraction().processOpenResult(isPossibleResult);
                return;
            }

            final List<TFile> willBeReplaced = isPossibleResult.getOutcome();
            assert willBeReplaced != null : "Parameter 'willBeReplaced' of method 'internalRun' must not be null";

            if (!willBeReplaced.isEmpty())
            {
                // Numbering is 1-based: two files give lines such as "(1) /a/x" and "(2) /a/d
                // (directory)".
                int index = 1;

                final StringBuilder builder = new StringBuilder();
                builder.append("The following files will be replaced:\n\n");
                for (final TFile nextFile : willBeReplaced)
                {
                    builder.append("(").append(index).append(") ").append(nextFile.getAbsolutePath()).append(
                            nextFile.isDirectory() ? " (directory)" : "").append("\n");
                    ++index;
                }

                builder.append("\n").append("This cannot be undone! Do you want to continue?");
                // Declining here returns before openSnapshotInDirectory, so no listed file is
                // replaced.
                if (!getInteraction().confirmFileReplaceInOpenSnapshotAttached(builder.toString()))
                {
                    return;
                }
            }
            final OperationResult openResult = getProvider().openSnapshotInDirectory(workerContext,
                    softwareSystemData.getLocation(), targetDirectory);
            getInteraction().processOpenResult(openResult);
        }
        else
        {
            final OperationResult result = getProvider().openSnapshot(workerContext, softwareSystemData.getLocation());
            getInteraction().processOpenResult(result);
        }
    }
}
