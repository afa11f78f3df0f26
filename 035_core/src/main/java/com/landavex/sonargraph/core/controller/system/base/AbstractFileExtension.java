/*
 * Manages one kind of modifiable file kept in a directory of a software system, as an optional
 * extension that can be switched off. The directory is looked up through the system's Files child,
 * and its files can be listed sorted, checked for name clashes and compared against the file
 * system. Refreshing uses a ModifiableFileDeltaDetector: prepareRefresh registers this extension's
 * directory and file kind with the detector, and refreshFiles walks a ModifiableFileDelta. For
 * each added, modified or deleted entry, refreshFiles calls the subclass hooks addFile, reloadFile
 * or removeFile. Errors from every step are gathered in the OperationResult passed in.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModifiableFileAccess;
import com.landavex.sonargraph.core.model.path.IModifiableFileDeltaKey;
import com.landavex.sonargraph.core.model.path.ModifiableFile;
import com.landavex.sonargraph.core.model.path.ModifiableFileCandidate;
import com.landavex.sonargraph.core.model.path.ModifiableFileDelta;
import com.landavex.sonargraph.core.model.path.ModifiableFileDeltaDetector;
import com.landavex.sonargraph.core.model.path.SoftwareSystemDirectoryPath;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFilesDirectory;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.OptionalExtension;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

/**
 * D is the directory type and F the file type. The instance is its own IModifiableFileDeltaKey,
 * and every visitor built here returns it from getKey.
 */
public abstract class AbstractFileExtension<D extends SoftwareSystemFilesDirectory, F extends ModifiableFile> extends OptionalExtension implements
        FileTypeExtension<D, F>, IModifiableFileDeltaKey
{
    private final Installation installation;
    private final SoftwareSystem softwareSystem;
    private final SoftwareSystemController finishModelProcessor;

    /**
     * The isEnabled flag goes to OptionalExtension, and both prepareRefresh and refreshFiles
     * return at once when the extension is disabled.
     */
    protected AbstractFileExtension(Installation installation, SoftwareSystem softwareSystem, SoftwareSystemController finishModelProcessor,
            boolean isEnabled)
    {
        super(isEnabled);

        assert installation != null : "Parameter 'installation' of method 'ArchitectureDiagramProvider' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'ArchitectureDiagramProvider' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'ArchitectureDiagramProvider' must not be null";

        this.installation = installation;
        this.softwareSystem = softwareSystem;
        this.finishModelProcessor = finishModelProcessor;
    }

    protected final Installation getInstallation()
    {
        return installation;
    }

    protected final SoftwareSystem getSoftwareSystem()
    {
        return softwareSystem;
    }

    protected final SoftwareSystemController getFinishModelProcessor()
    {
        return finishModelProcessor;
    }

    @Override
    public final D getDirectory()
    {
        // The directory is not cached; each call looks it up again through the system's unique
        // Files child, by the type from getDirectoryType.
        return softwareSystem.getUniqueExistingChild(Files.class).getSoftwareSystemFilesDirectory(getDirectoryType());
    }

    public final List<F> getModifiableFiles2()
    {
        // The files are sorted in place, ascending by identifying path, so a file at "./a" comes
        // before one at "./b".
        final List<F> available = getDirectory().getChildrenRecursively(getFileType());
        Collections.sort(available, new Comparator<F>()
        {
            @Override
            public int compare(F f1, F f2)
            {
                assert f1 != null : "Parameter 'f1' of method 'compare' must not be null";
                assert f2 != null : "Parameter 'f2' of method 'compare' must not be null";

                return f1.getIdentifyingPath().compareTo(f2.getIdentifyingPath());
            }
        });
        return available;
    }

    public final ITextValidator createNameValidator(final F file)
    {
        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                // ValidationResult is built with true only when the new text differs from the
                // current text, before the text is trimmed.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));

                if (newInput != null)
                {
                    // Trimming comes before the emptiness check, so input made only of spaces,
                    // such as "  ", is rejected as empty.
                    newInput = newInput.trim();
                }
                if (newInput == null || newInput.isEmpty())
                {
                    result.addError("Must not be empty");
                    return result;
                }
                // The candidate is shaped like existing file names: input "core" with default
                // extension ".x" gives "./core.x". The match is case-insensitive, so "Core"
                // clashes with an existing "./core.x". The file list is fetched and sorted again
                // on each validation.
                String newName = "./" + newInput + getFileKind().getDefaultExtension();
                for (F next : getModifiableFiles2())
                {
                    // The file being renamed does not clash with itself
                    if ((file != null && file == next) || !next.getName().equalsIgnoreCase(newName))
                    {
                        continue;
                    }
                    // Only the first clash is reported, because the loop stops after adding the
                    // error.
                    result.addError("'" + getFileKind().getPresentationName() + "' file with name '" + newInput + "' already exists");
                    break;
                }
                return result;
            }
        };
    }

    /**
     * The out-of-sync comparison runs only if enforceExistence leaves the result successful. It
     * then compares the directory with the file system and adds a FILE_SYSTEM_OUT_OF_SYNC error
     * when they differ.
     */
    public final void checkConsistency(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'checkOutOfSync' must not be null";
        final D directory = getDirectory();
        directory.enforceExistence(result);
        if (result.isSuccess())
        {
            // Model files are collected recursively below whichever path the directory asks about.
            IModifiableFileAccess fileAccess = new IModifiableFileAccess()
            {
                @Override
                public List<IModifiableFile> getModifiableFiles(SoftwareSystemDirectoryPath directoryPath)
                {
                    assert directoryPath != null : "Parameter 'directoryPath' of method 'checkOutOfSync' must not be null";
                    return directoryPath.getChildrenRecursively(IModifiableFile.class);
                }
            };
            // This file kind's extensions are passed as the single group inside the outer array.
            if (directory.isOutOfSync(fileAccess, new String[][] { getFileKind().getExtensions() }))
            {
                result.addError(IOMessageCause.FILE_SYSTEM_OUT_OF_SYNC, "Consider to refresh the system");
            }
        }
    }

    @Override
    public final void prepareRefresh(ModifiableFileDeltaDetector deltaDetector, final boolean onSystemOpen, final PrepareRefreshResult result)
    {
        assert deltaDetector != null : "Parameter 'deltaDetector' of method 'prepareRefresh' must not be null";
        assert result != null : "Parameter 'result' of method 'prepareRefresh' must not be null";

        if (!isEnabled())
        {
            return;
        }

        // Existence is checked before the detector runs for this directory.
        getDirectory().checkExistence();

        // The adapter names this extension as the key, along with its directory, its file kind and
        // the simple name of its file class.
        deltaDetector.detect(new ModifiableFileDeltaDetector.SingleFileTypeProviderAdapter(this, getDirectory(), getFileKind(),
                getFileType().getSimpleName(), false));
        // Outside of system open, the fresh delta is walked with a visitor that overrides only
        // getKey and identifies this extension.
        if (!onSystemOpen)
        {
            deltaDetector.getDelta().visit(new ModifiableFileDelta.IVisitor()
            {
                @Override
                public IModifiableFileDeltaKey getKey()
                {
                    return AbstractFileExtension.this;
                }
            }, false);
        }
    }

    /**
     * Called by refreshFiles for each added candidate in the delta; problems go into result.
     */
    protected abstract void addFile(ModifiableFileCandidate candidate, OperationResult result);

    /**
     * Called by refreshFiles for each deleted file, before remove() is called on the model file.
     */
    protected abstract void removeFile(F file, OperationResult result);

    /**
     * Called by refreshFiles for each modified file, before the file records its reload with the
     * disk timestamp.
     */
    protected abstract void reloadFile(F file, OperationResult result);

    @Override
    public final void refreshFiles(IWorkerContext workerContext, ModifiableFileDelta delta, EnumSet<Modification> modifications, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refreshFiles' must not be null";
        assert delta != null : "Parameter 'delta' of method 'refreshFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'refreshFiles' must not be null";

        if (!isEnabled())
        {
            return;
        }

        boolean successSoFar = result.isSuccess();

        delta.visit(new ModifiableFileDelta.IVisitor()
        {
            @Override
            public IModifiableFileDeltaKey getKey()
            {
                return AbstractFileExtension.this;
            }

            @Override
            public void visitAdded(ModifiableFileCandidate added)
            {
                assert added != null : "Parameter 'added' of method 'visitAdded' must not be null";
                // Each added candidate goes straight to the subclass hook; this class creates no
                // model file itself.
                addFile(added, result);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void visitModified(IModifiableFile modified)
            {
                // The unchecked cast to F below rests on this check that the entry is an instance
                // of getFileType().
                assert modified != null && getFileType().isAssignableFrom(modified.getClass()) : "Unexpected class in method 'visitModified': "
                        + modified;
                // First the subclass reloads the content. Then the model file is marked as
                // reloaded, using the lastModified time of its file on disk.
                reloadFile((F) modified, result);
                ((ModifiableFile) modified).reloaded(modified.getFile().lastModified(), false);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void visitDeleted(IModifiableFile deleted)
            {
                // The unchecked cast to F below rests on this check that the entry is an instance
                // of getFileType().
                assert deleted != null && getFileType().isAssignableFrom(deleted.getClass()) : "Unexpected class in method 'visitDeleted': " + deleted;
                // The subclass hook runs first, and the model file is removed after it.
                removeFile((F) deleted, result);
                ((ModifiableFile) deleted).remove();
            }

        }, true);

        if (successSoFar)
        {
            result.setIsSuccess(successSoFar);
        }
    }
}
