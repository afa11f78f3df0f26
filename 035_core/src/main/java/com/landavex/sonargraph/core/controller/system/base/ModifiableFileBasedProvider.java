/*
 * Base class for an optional extension that manages one kind of editable file kept under a
 * software system's files directory. It finds its directory through the system's Files child,
 * lists its files sorted by identifying path, checks proposed file names against existing ones,
 * and reports when the directory is out of sync with the file system. Refresh runs in two steps:
 * prepareRefresh feeds a delta detector with this provider's directory and file type, then
 * refreshFiles walks the delta entries keyed to this provider and passes each added, modified or
 * deleted file to the subclass hooks before updating the model file. Both steps do nothing while
 * the extension is disabled.
 */
package com.landavex.sonargraph.core.controller.system.base;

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
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

/**
 * D is the directory type and F the file type, named by the subclass through getDirectoryClass and
 * getFileClass; the provider itself serves as the key that selects its entries in a delta.
 */
public abstract class ModifiableFileBasedProvider<D extends SoftwareSystemFilesDirectory, F extends ModifiableFile> extends
        OptionalExtension implements IModifiableFileDeltaKey, IModifiableFileProviderUndoRedo<D, F>
{
    private final Installation m_installation;
    private final SoftwareSystem m_softwareSystem;
    private final IFinishModelProcessor m_finishModelProcessor;

    protected ModifiableFileBasedProvider(Installation installation, SoftwareSystem softwareSystem,
            IFinishModelProcessor finishModelProcessor, boolean enabled)
    {
        super(enabled);
        assert installation != null : "Parameter 'installation' of method 'ArchitectureDiagramProvider' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'ArchitectureDiagramProvider' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'ArchitectureDiagramProvider' must not be null";
        m_installation = installation;
        m_softwareSystem = softwareSystem;
        m_finishModelProcessor = finishModelProcessor;
    }

    protected final Installation getInstallation()
    {
        return m_installation;
    }

    protected final SoftwareSystem getSoftwareSystem()
    {
        return m_softwareSystem;
    }

    protected final IFinishModelProcessor getFinishModelProcessor()
    {
        return m_finishModelProcessor;
    }

    @Override
    public final D getDirectory()
    {
        // The directory is looked up again on each call, through the system's single Files child
        // and the directory class the subclass supplies, and is not cached here.
        return m_softwareSystem.getUniqueExistingChild(Files.class).getSoftwareSystemFilesDirectory(getDirectoryClass());
    }

    public final List<F> getAvailableFiles()
    {
        // The recursive child list is sorted in place and then returned, so callers get the files
        // ordered by identifying path.
        final List<F> available = getDirectory().getChildrenRecursively(getFileClass());
        Collections.sort(available, new Comparator<F>()
        {
            @Override
            public int compare(final F f1, final F f2)
            {
                assert f1 != null : "Parameter 'f1' of method 'compare' must not be null";
                assert f2 != null : "Parameter 'f2' of method 'compare' must not be null";
                // Uses the natural order of identifying paths, so a file under './a/' comes before
                // one under './b/' when the paths are strings.
                return f1.getIdentifyingPath().compareTo(f2.getIdentifyingPath());
            }
        });
        return available;
    }

    public final ITextValidator getNameValidator(final F file)
    {
        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(final String currentInput, final String newInput)
            {
                // The flag given to the result is true only when the new input differs from the
                // current text; errors below are added on top of it.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                String input = newInput;
                if (input != null)
                {
                    input = input.trim();
                }

                // Whitespace-only input such as "  " trims to empty and is rejected like null.
                if (input == null || input.isEmpty())
                {
                    result.addError("Must not be empty");
                }
                else
                {
                    // The candidate is built in the form compared with each file's name: input
                    // 'Main' with default extension E becomes './Main' followed by E.
                    final String name = "./" + input + getFileType().getDefaultExtension();
                    for (F next : getAvailableFiles())
                    {
                        // The file being renamed is skipped by identity, so keeping its own name
                        // is not a clash; with a null file every existing file is checked.
                        if (file == null || file != next)
                        {
                            // The comparison ignores case, so './Main' plus E clashes with
                            // './main' plus E.
                            if (next.getName().equalsIgnoreCase(name))
                            {
                                result.addError("'" + getFileType().getPresentationName() + "' file with name '" + input
                                        + "' already exists");
                                // One duplicate is enough to reject the name, so the scan stops at
                                // the first match.
                                break;
                            }
                        }
                    }
                }
                return result;
            }
        };
    }

    /**
     * Errors are added to the given result: first any from enforcing the directory's existence,
     * then an out-of-sync error; the sync check runs only if the result is still successful, which
     * also skips it when the result was failing before the call.
     */
    public final void checkOutOfSync(final OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'checkOutOfSync' must not be null";

        D fileDirectory = getDirectory();
        fileDirectory.enforceExistence(result);
        if (result.isSuccess())
        {
            IModifiableFileAccess fileAccess = new IModifiableFileAccess()
            {
                @Override
                public List<IModifiableFile> getModifiableFiles(SoftwareSystemDirectoryPath directoryPath)
                {
                    assert directoryPath != null : "Parameter 'directoryPath' of method 'checkOutOfSync' must not be null";
                    // The sync check sees every modifiable file under the given path, of any
                    // class, not only files of this provider's type.
                    return directoryPath.getChildrenRecursively(IModifiableFile.class);
                }
            };
            // This file type's extensions are passed as a single group inside the two-dimensional
            // array.
            if (fileDirectory.isOutOfSync(fileAccess, new String[][] { getFileType().getExtensions() }))
            {
                result.addError(IOMessageCause.FILE_SYSTEM_OUT_OF_SYNC, "Consider to refresh the system");
            }
        }
    }

    @Override
    public final void prepareRefresh(ModifiableFileDeltaDetector deltaDetector, boolean onSystemOpen, PrepareRefreshResult result)
    {
        assert deltaDetector != null : "Parameter 'deltaDetector' of method 'prepareRefresh' must not be null";
        assert result != null : "Parameter 'result' of method 'prepareRefresh' must not be null";

        if (isEnabled())
        {
            // Existence is checked before detection so the detector works on the current state of
            // the directory.
            getDirectory().checkExistence();
            // The adapter registers this provider as the delta key together with its directory,
            // file type and the simple name of its file class.
            deltaDetector.detect(new ModifiableFileDeltaDetector.SingleFileTypeProviderAdapter(this, getDirectory(), getFileType(),
                    getFileClass().getSimpleName(), false));

            // Except when the system is being opened, the entries keyed to this provider are
            // visited once with a visitor that overrides only getKey; refreshFiles later visits
            // with true instead of false.
            if (!onSystemOpen)
            {
                deltaDetector.getDelta().visit(new ModifiableFileDelta.IVisitor()
                {
                    @Override
                    public IModifiableFileDeltaKey getKey()
                    {
                        return ModifiableFileBasedProvider.this;
                    }

                }, false);
            }
        }
    }

    /**
     * Hooks called from refreshFiles for each delta entry, reporting problems into the shared
     * result; after modified the base marks the file reloaded and after deleted it calls remove,
     * so both hooks still see the file in the model.
     */
    protected abstract void added(ModifiableFileCandidate added, OperationResult result);

    protected abstract void modified(F modified, OperationResult result);

    protected abstract void deleted(F deleted, OperationResult result);

    @Override
    public final void refreshFiles(IWorkerContext workerContext, ModifiableFileDelta delta, EnumSet<Modification> modifications,
            final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refreshFiles' must not be null";
        assert delta != null : "Parameter 'delta' of method 'refreshFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'refreshFiles' must not be null";

        if (isEnabled())
        {
            // Success is captured before the visit; if it was true it is set back to true
            // afterwards, so errors the hooks add do not fail the refresh, while a result that was
            // already failing stays failing.
            boolean successSoFar = result.isSuccess();
            delta.visit(new ModifiableFileDelta.IVisitor()
            {
                @Override
                public IModifiableFileDeltaKey getKey()
                {
                    return ModifiableFileBasedProvider.this;
                }

                @Override
                public void visitAdded(ModifiableFileCandidate added)
                {
                    assert added != null : "Parameter 'added' of method 'visitAdded' must not be null";
                    ModifiableFileBasedProvider.this.added(added, result);
                }

                @Override
                public void visitModified(IModifiableFile modified)
                {
                    // The assertion guards the unchecked cast to F below.
                    assert modified != null && getFileClass().isAssignableFrom(modified.getClass()) : "Unexpected class in method 'visitModified': "
                            + modified;
                    // The hook runs first, then the model file is marked reloaded with the current
                    // last-modified time of its file on disk.
                    ModifiableFileBasedProvider.this.modified((F) modified, result);
                    ((ModifiableFile) modified).reloaded(modified.getFile().lastModified(), false);
                }

                @Override
                public void visitDeleted(IModifiableFile deleted)
                {
                    assert deleted != null && getFileClass().isAssignableFrom(deleted.getClass()) : "Unexpected class in method 'visitDeleted': "
                            + deleted;
                    // The hook is called before remove() is applied to the file.
                    ModifiableFileBasedProvider.this.deleted((F) deleted, result);
                    ((ModifiableFile) deleted).remove();
                }
            }, true);

            if (successSoFar)
            {
                result.setIsSuccess(successSoFar); //reset success
            }
        }
    }
}
