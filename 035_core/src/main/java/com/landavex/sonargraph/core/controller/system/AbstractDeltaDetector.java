/*
 * Works out which files of a module were added, modified or deleted, and collects them into a
 * ModuleDelta. The constructor indexes each FilePath under the module's original root directories
 * by its file. While doing so it also seeds the delta from stored timestamp markers and from
 * on-disk timestamps. computeModuleDelta then records deletions, creates a DirectoryScanner, runs
 * subclass hooks and scans each valid, non-automatic root. The scanner calls back consume for
 * every file it finds, and consume checks that file against the index. Cancellation at any point
 * makes computeModuleDelta return null instead of a delta.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.DirectoryScanner;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.filter.IWorkspaceFilter;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.workspace.Module;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractDeltaDetector implements DirectoryScanner.IFileConsumer, ModuleDeltaProvider
{
    // This marker needs to be greater 0, because 0 is used to indicate deletions
    public static final long MODIFIED_MARKER = 1;
    /**
     * A stored timestamp of 0 marks a deletion, and lastModified() also returns 0 for a file that
     * does not exist, so 0 is never treated as a real time.
     */
    public static final long DELETED_MARKER = 0;

    private static final Logger LOG = LoggerFactory.getLogger(AbstractDeltaDetector.class);
    /**
     * Built once in the constructor; consume uses it to tell new files (absent from the map) from
     * known ones.
     */
    protected final Map<TFile, FilePath> filePathsByFile;
    protected final IWorkerContext workerContext;
    private final List<String> ignoreDirectories;
    /**
     * Not final because a canceled run replaces it with null.
     */
    protected ModuleDelta moduleDelta;
    protected final Module module;

    /**
     * Set only while a root is being scanned, so consume can pass the root that owns each newly
     * added file.
     */
    protected RootDirectoryPath currentRoot;
    private DirectoryScanner directoryScanner;

    protected AbstractDeltaDetector(IWorkerContext workerContext, ILanguageProvider languageProvider, IWorkspaceFilter filter, Module module,
            List<String> ignoreDirectories)
    {
        this.filePathsByFile = new HashMap<TFile, FilePath>();
        assert workerContext != null : "Parameter 'workerContext' of method 'RefreshJob' must not be null";
        assert languageProvider != null : "Parameter 'languageProvider' of method 'DeltaDetector' must not be null";
        assert filter != null : "Parameter 'filter' of method 'DeltaDetector' must not be null";
        assert module != null : "Parameter 'softwareSystem' of method 'RefreshJob' must not be null";
        assert ignoreDirectories != null : "Parameter 'ignoreDirectories' of method 'RefreshJob' must not be null";

        this.workerContext = workerContext;
        this.module = module;
        this.moduleDelta = new ModuleDelta(languageProvider, filter, module);
        this.ignoreDirectories = ignoreDirectories;

        // Walks the original children here, while scanDirectories walks getChildren.
        for (final RootDirectoryPath nextRootDirectory : module.getOriginalChildren(RootDirectoryPath.class))
        {
            for (final FilePath nextFile : nextRootDirectory.getOriginalChildrenRecursively(FilePath.class, ProgrammingElement.class))
            {
                final TFile file = nextFile.getFile();
                final long timeStamp = nextFile.getTimestamp();
                // Markers win over the disk: a stored 1 always means modified and a stored 0
                // always means deleted. Otherwise, a stored 1700 against a disk value of 1800
                // counts as modified. A disk value of 0 (file gone) is not marked modified,
                // because removeDeletedFiles records it later.
                if (timeStamp == MODIFIED_MARKER)
                {
                    this.moduleDelta.modified(nextFile);
                }
                else if (timeStamp == DELETED_MARKER)
                {
                    this.moduleDelta.deleted(nextFile);
                }
                else
                {
                    final long actualTimeStamp = file.lastModified();
                    if (timeStamp != DELETED_MARKER && actualTimeStamp != DELETED_MARKER && actualTimeStamp != timeStamp)
                    {
                        this.moduleDelta.modified(nextFile);
                    }
                }
                // Every FilePath is indexed whatever its marker, so consume treats it as known
                // rather than added.
                this.filePathsByFile.put(file, nextFile);
            }
        }
    }

    protected Collection<FilePath> getFilePaths()
    {
        return filePathsByFile.values();
    }

    @Override
    public Module getModule()
    {
        return module;
    }

    protected void onChangesDetectedBefore()
    {
        // Nothing to do here
    }

    /**
     * The order matters. Deletions are recorded first. prepareScan() must create the scanner
     * before scanRoot() can run. Directory scanning is skipped once the run is canceled or the
     * result has failed. Returns null if the run is canceled.
     */
    @Override
    public final ModuleDelta computeModuleDelta(final IWorkerContext workerContext, final OperationResult result, final boolean changesDetectedBefore)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'detectDelta' must not be null";
        assert result != null : "Parameter 'result' of method 'detectDelta' must not be null";

        if (LOG.isDebugEnabled())
        {
            LOG.debug("Starting delta detection for Module " + getModule().getName());
        }

        // The whole detection counts as one progress step, closed by endStep below.
        workerContext.setNumberOfSteps(1);

        // Deletions must be recorded before scanning, and prepareScan must run before
        // scanDirectories because it creates the scanner.
        removeDeletedFiles();
        prepareScan(result);

        if (changesDetectedBefore)
        {
            onChangesDetectedBefore();
        }

        // Subclass hook; the default implementation only checks its argument.
        processLinkedFiles(result);

        // If the result has failed without cancellation, the delta is still returned, just without
        // the directory scan.
        if (!workerContext.hasBeenCanceled() && result.isSuccess())
        {
            scanDirectories(result);
        }
        else if (workerContext.hasBeenCanceled())
        {
            moduleDelta = null;
        }

        workerContext.endStep();

        // Drops the scanner after the run, so scanRoot only works between prepareScan and this
        // line.
        directoryScanner = null;

        if (LOG.isDebugEnabled())
        {
            LOG.debug("Delta detection finished for Module " + getModule().getName());
        }
        return moduleDelta;
    }

    protected void processLinkedFiles(final OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'processLinkedFiles' must not be null";
    }

    protected void removeDeletedFiles()
    {
        for (final Map.Entry<TFile, FilePath> next : filePathsByFile.entrySet())
        {
            // Example: a file still on disk but stored with timestamp 0 is recorded as deleted, as
            // is any file whose path no longer exists.
            if (!next.getKey().exists() || next.getValue().getTimestamp() == DELETED_MARKER)
            {
                moduleDelta.deleted(next.getValue());
            }
        }
    }

    protected void prepareScan(final OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'prepareScan' must not be null";

        // A fresh scanner is built for every run, using the configured ignore directories.
        directoryScanner = new DirectoryScanner(ignoreDirectories, false);
    }

    protected void scanRoot(final RootDirectoryPath root)
    {
        directoryScanner.scan(root.getFile(), this);
    }

    protected void scanDirectories(final OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'scanDirectories' must not be null";

        final List<RootDirectoryPath> roots = new ArrayList<>();
        for (final RootDirectoryPath nextRootDirectory : module.getChildren(RootDirectoryPath.class))
        {
            // Invalid roots are logged and skipped; valid but automatic roots are skipped without
            // logging.
            if (RootDirectoryPathValidator.validate(nextRootDirectory))
            {
                if (!nextRootDirectory.isAutomatic())
                {
                    roots.add(nextRootDirectory);
                }
            }
            else
            {
                LOG.warn("Root directory is not a directory or does not exist: {}", nextRootDirectory);
            }
        }

        // Progress is sized to the number of roots that survived the filter above.
        workerContext.beginBlockOfWork(roots.size());

        for (final RootDirectoryPath nextRootDirectory : roots)
        {
            currentRoot = nextRootDirectory;
            aboutToScanRoot(nextRootDirectory);
            workerContext.working("Scanning " + nextRootDirectory.getFile().getAbsolutePath(), true);

            // Cancellation is checked after reporting progress and before the root is scanned, so
            // no root is scanned once the run is canceled.
            if (workerContext.hasBeenCanceled())
            {
                moduleDelta = null;
                break;
            }

            scanRoot(nextRootDirectory);

            workerContext.workItemCompleted();
            currentRoot = null;
        }
        // Catches a cancellation that happened during the last scan, for example when
        // continueScanning returned false.
        if (workerContext.hasBeenCanceled())
        {
            moduleDelta = null;
        }
    }

    protected void aboutToScanRoot(final RootDirectoryPath root)
    {
        assert root != null : "Parameter 'root' of method 'aboutToScanRoot' must not be null";
    }

    @Override
    public final void consume(final TFile rootPathBeingScanned, final TFile file, final IFileType fileType)
    {
        assert rootPathBeingScanned != null : "'rootPathBeingScanned' must not be null";
        assert file != null : "'file' must not be null";
        assert fileType != null : "'fileType' must not be null";

        // Relies on the scanned TFile being equal to the one taken from the FilePath in the
        // constructor; if it is not, a known file is reported as added.
        final FilePath existingFile = filePathsByFile.get(file);
        if (existingFile == null)
        {
            moduleDelta.added(currentRoot, fileType, file);
        }
        else
        {
            final long timeStamp = existingFile.getTimestamp();
            final long actualTimeStamp = file.lastModified();
            // Same comparison as in the constructor, but without the marker-1 case, since files
            // stored with 1 were already marked modified there.
            if (timeStamp != DELETED_MARKER && actualTimeStamp != DELETED_MARKER && actualTimeStamp != timeStamp)
            {
                moduleDelta.modified(existingFile);
            }
        }
    }

    @Override
    public boolean continueScanning(final TFile rootPathBeingScanned, final TFile path)
    {
        assert path != null : "Parameter 'path' of method 'continueScanning' must not be null";
        // Reports each visited path as progress and asks the scanner to stop once the run is
        // canceled.
        workerContext.working(path.getAbsolutePath(), false);
        return !workerContext.hasBeenCanceled();
    }
}
