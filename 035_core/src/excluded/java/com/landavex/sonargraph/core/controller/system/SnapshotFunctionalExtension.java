/*
 * Loads, applies and writes snapshot archives of a software system, and schedules the workspace
 * snapshot save. The static loader reads a stand-alone archive into a fresh system and reports any
 * languages the registry lacks. loadAndApplySnapshot reads the system's own snapshot file through
 * loadSnapshot and copies its data into the live system before marking the model loaded.
 * createSnapshot checks the target's extension, clears or prepares the target location, writes the
 * archive and announces the save by event. The workspace save is handed to a SnapshotWriteExecutor
 * and is awaited only when the execution mode given at construction asks for it.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.event.EventManager;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.Iso8601DateFormat;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.controllerinterface.system.ISnapshotExtension;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.StandardFilePathValidator;
import com.landavex.sonargraph.core.foundation.common.base.TrueZipFacade;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.event.SnapshotSavedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.core.persistence.snapshot.SnapshotProcessor;
import com.landavex.sonargraph.core.persistence.snapshot.SnapshotReader;
import com.landavex.sonargraph.core.persistence.snapshot.SnapshotWriter;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SnapshotFunctionalExtension extends Extension implements ISnapshotExtension
{
    /**
     * Fixes the standard validator to the snapshot core file type, so only snapshot paths pass
     * validation.
     */
    private static class SnapshotFilePathValidator extends StandardFilePathValidator
    {
        public SnapshotFilePathValidator()
        {
            super(CoreFileType.SNAPSHOT);
        }
    }

    static IPathValidator createFilePathValidator()
    {
        return new SnapshotFilePathValidator();
    }

    /**
     * Supplies the class loader for reading snapshots and the language lookup that checks loaded
     * snapshots; it is also passed as both provider arguments when a snapshot is applied.
     */
    private final LanguageProviderRegistry accessor;
    private final SoftwareSystem softwareSystem;
    /**
     * Built once in the constructor from the system's ISoftwareSystemProvider extension and used
     * for every workspace save and await.
     */
    private final SnapshotWriteExecutor backgroundTaskController;
    /**
     * Decides whether saveWorkspaceSnapshot blocks until the background save is done.
     */
    private final ISoftwareSystemProvider.BackgroundTaskExecutionMode backgroundTaskExecutionMode;

    public SnapshotFunctionalExtension(LanguageProviderRegistry accessor, SoftwareSystem softwareSystem,
            ISoftwareSystemProvider.BackgroundTaskExecutionMode backgroundTaskExecutionMode)
    {
        assert accessor != null : "Parameter 'accessor' of method 'SnapshotFunctionalExtension' must not be null";
        assert softwareSystem != null : "'softwareSystem' must not be null";
        assert backgroundTaskExecutionMode != null : "Parameter 'backgroundTaskExecutionMode' of method 'SnapshotFunctionalExtension' must not be null";

        this.accessor = accessor;
        this.softwareSystem = softwareSystem;
        this.backgroundTaskController = new SnapshotWriteExecutor(softwareSystem.getExtension(ISoftwareSystemProvider.class));
        this.backgroundTaskExecutionMode = backgroundTaskExecutionMode;
    }

    /**
     * Stand-alone loading of snapshot file.
     * @param workerContext the worker context.
     * @param file the snapshot file.
     * @param accessor the language provider registry used.
     * @return the operation result.
     */
    static OperationResultWithOutcome<SoftwareSystem> loadSnapshotFile(IWorkerContext workerContext, TFile file, LanguageProviderRegistry accessor)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'load' must not be null";
        assert file != null : "Parameter 'file' of method 'load' must not be null";
        assert accessor != null : "Parameter 'accessor' of method 'load' must not be null";

        // The underlying plain file is marked read-only on disk before reading, and this is not
        // undone afterwards.
        final TFile realSourceFile = file.toNonArchiveFile();
        realSourceFile.setReadOnly();
        TrueZipFacade.clear(file);

        final OperationResultWithOutcome<SoftwareSystem> result = new OperationResultWithOutcome<>("Load snapshot from: "
                + file.getAbsolutePath());

        // Only archives are read; any other file gets a WRONG_FORMAT error and no outcome.
        if (FileUtility.isArchive(file))
        {
            SoftwareSystem softwareSystem = null;

            workerContext.working("Loadig snapshot", true);
            try (SnapshotReader reader = new SnapshotReader(file))
            {
                if (reader.open(result))
                {
                    softwareSystem = reader.readSnapshot(accessor.getClassLoader2(), null, result);
                    // Root directories are mapped only for a snapshot that was read without
                    // errors.
                    if (result.isSuccess())
                    {
                        reader.mapRootDirectories(softwareSystem, result);
                    }
                    // This check runs even when reading failed, so missing languages are reported
                    // alongside any read errors.
                    for (final String lang : reader.getLanguages())
                    {
                        if (accessor.getLanguage(lang) == null)
                        {
                            // A language the registry cannot provide makes the whole load fail,
                            // because it is added as an error and the outcome is set only on
                            // success.
                            result.addError(SoftwareSystemMessageCause.LANGUAGE_NOT_AVAILABLE, lang);
                        }
                    }
                }
            }
            catch (final IOException ex)
            {
                result.addError(IOMessageCause.IO_EXCEPTION, ex.getMessage());
            }

            if (result.isSuccess())
            {
                assert softwareSystem != null : "Parameter 'softwareSystem' of method 'load' must not be null";
                // The archive's modification time is stored on the system, which ties the loaded
                // model to this file.
                softwareSystem.setTimestampOfAssociatedSnapshot(file.lastModified());
                result.setOutcome(softwareSystem);
            }
        }
        else
        {
            result.addError(IOMessageCause.WRONG_FORMAT, "Snapshot file must be an archive");
        }
        return result;
    }

    /**
     * Reads the given file into a new system using the supplied model service provider, unlike the
     * static loader, which passes none. No archive check, root mapping or language check is done
     * here.
     */
    private OperationResultWithOutcome<SoftwareSystem> loadSnapshot(IWorkerContext workerContext, IModelServiceProvider msp, TFile file)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'loadSnapshot' must not be null";
        assert file != null : "Parameter 'file' of method 'loadSnapshot' must not be null";
        final OperationResultWithOutcome<SoftwareSystem> loadSnapshotResult = new OperationResultWithOutcome<>("Load snapshot from: "
                + file.getAbsolutePath());
        SoftwareSystem softwareSystem = null;
        final SnapshotReader reader = new SnapshotReader(file);
        try
        {
            if (reader.open(loadSnapshotResult))
            {
                workerContext.working("Load snapshot", true);
                softwareSystem = reader.readSnapshot(accessor.getClassLoader2(), msp, loadSnapshotResult);
            }
        }
        finally
        {
            // Closing in finally releases the archive whether or not reading throws.
            FileUtility.close(file.getAbsolutePath(), reader);
        }

        if (loadSnapshotResult.isSuccess())
        {
            loadSnapshotResult.setOutcome(softwareSystem);
        }
        return loadSnapshotResult;
    }

    /**
     * Load the snapshot and apply the data contained in the snapshot to the current software system.
     *
     * @param workerContext the worker context.
     * @param result the collector for messages.
     * @return true, if successful, false otherwise
     */
    boolean loadAndApplySnapshot(IWorkerContext workerContext, OperationResult result)
    {
        // The path is derived from the system itself; if no file exists there, the method returns
        // false without adding any message.
        final TFile snapshotFile = SnapshotProcessor.getSnapshotFile(softwareSystem);

        if (snapshotFile.exists())
        {
            workerContext.working("Load and apply snapshot", true);
            // The live system is passed as the model service provider for reading its own
            // snapshot.
            final OperationResultWithOutcome<SoftwareSystem> loadSnapshotResult = loadSnapshot(workerContext, softwareSystem, snapshotFile);
            result.addMessagesFrom(loadSnapshotResult);

            if (loadSnapshotResult.isSuccess())
            {
                final OperationResult applySnapshotResult = new OperationResult("Applying snapshot");
                // Copies data from the loaded snapshot into the live system, and the apply
                // messages are merged into the caller's result whatever the outcome.
                SystemDataTransfer.copyFromSnapshot(accessor, loadSnapshotResult.getOutcome(), softwareSystem, accessor, applySnapshotResult);
                result.addMessagesFrom(applySnapshotResult);
                if (applySnapshotResult.isSuccess())
                {
                    // State and snapshot timestamp change only when both loading and applying
                    // succeed.
                    softwareSystem.setState(SoftwareSystemState.MODEL_LOADED);
                    softwareSystem.setTimestampOfAssociatedSnapshot(snapshotFile.lastModified());
                    return true;
                }
                // Reaching this line means applying failed, so a warning is added on top of the
                // apply messages and false is returned.
                result.addWarning(SoftwareSystemMessageCause.FAILED_TO_APPLY_SNAPSHOT);
            }
            else
            {
                // A load failure is reported as a corrupt or unsupported snapshot that needs a
                // full refresh.
                result.addWarning(SoftwareSystemMessageCause.FAILED_TO_APPLY_SNAPSHOT,
                        "Snapshot file is corrupt or the snapshot format is no longer supported. A (full) refresh needs to be performed.");
            }

        }
        return false;
    }

    @Override
    public OperationResult createSnapshot(IWorkerContext workerContext, ISnapshotProcessor.Mode mode, TFile file)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'saveSnapshot' must not be null";
        assert mode != null : "Parameter 'mode' of method 'saveSnapshot' must not be null";
        assert file != null : "Parameter 'file' of method 'saveSnapshot' must not be null";

        final OperationResult result = new OperationResult("Save snapshot");

        // The target's extension must exactly match one of the snapshot file type's extensions,
        // otherwise nothing is touched on disk.
        final List<String> allowedExtensions = Arrays.asList(CoreFileType.SNAPSHOT.getExtensions());

        if (!allowedExtensions.contains(FileUtility.getExtension(file)))
        {
            result.addError(IOMessageCause.UNEXPECTED_FILE_EXTENSION,
                    "Not an allowed snapshot file extension '" + FileUtility.getExtension(file) + "'");
            return result;
        }

        if (file.exists())
        {
            // An existing archive is deleted recursively and its TrueZip state cleared before
            // writing. An existing non-archive is left in place and the call fails, so such a file
            // is not overwritten.
            if (FileUtility.isArchive(file))
            {
                try
                {
                    file.rm_r();
                    TrueZipFacade.clear(file);
                }
                catch (final IOException ex)
                {
                    result.addError(IOMessageCause.FAILED_TO_DELETE, ex, "Failed to delete existing snapshot file");
                    return result;
                }
            }
            else
            {
                result.addError(IOMessageCause.NOT_A_FILE, "Snapshot file '" + file.getNormalizedAbsolutePath()
                        + "' already exists, but is not a snapshot file and thus won't be removed automatically.");
                return result;
            }
        }
        else
        {
            // For a new file, a missing parent is created with mkdir(true), which also creates
            // missing ancestors; an existing parent must be writable.
            if (!file.getParentFile().exists())
            {
                try
                {
                    file.getParentFile().mkdir(true);
                }
                catch (final IOException ex)
                {
                    result.addError(IOMessageCause.FAILED_TO_CREATE_DIRECTORY, ex, "Failed to create directory for snapshot.");
                    return result;
                }
            }
            else
            {
                if (!file.getParentFile().canWrite())
                {
                    result.addError(IOMessageCause.NO_PERMISSON,
                            "No write permission for directory '" + file.getParentFile().getNormalizedAbsolutePath() + "'");
                    return result;
                }
            }
        }

        // The writer adds its messages to the same result, so the event below fires only if the
        // checks and the write all left it successful.
        new SnapshotWriter(softwareSystem, mode).writeSnapshot(workerContext, result, file);

        if (result.isSuccess())
        {
            // Listeners receive the system's provider together with the canonical file path in
            // universal form.
            EventManager.getInstance().dispatch(this,
                    new SnapshotSavedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), FileUtility.convertPathToUniversalForm(FileUtility
                            .getCanonicalFilePath(file))));
        }

        return result;
    }

    public void saveWorkspaceSnapshot()
    {
        // Passes the WORKSPACE mode to the executor through executionFinished; the call returns at
        // once unless the mode is WAIT_FOR_COMPLETION.
        backgroundTaskController.executionFinished(ISnapshotProcessor.Mode.WORKSPACE);

        if (backgroundTaskExecutionMode == ISoftwareSystemProvider.BackgroundTaskExecutionMode.WAIT_FOR_COMPLETION)
        {
            backgroundTaskController.awaitCompletion();
        }
    }

    public boolean isSnapshotSaveRunning()
    {
        return backgroundTaskController.isRunning();
    }

    public void awaitBackgroundTask()
    {
        // Blocks until the executor's background task completes, whatever the execution mode is.
        backgroundTaskController.awaitCompletion();
    }

    @Override
    public String getSnapshotName()
    {
        // The name is the system name, an underscore, then the current date and time formatted for
        // use in file names.
        return String.format("%s_%s", softwareSystem.getName(), Iso8601DateFormat.formatDateAndTimeForFileName(new Date()));
    }
}
