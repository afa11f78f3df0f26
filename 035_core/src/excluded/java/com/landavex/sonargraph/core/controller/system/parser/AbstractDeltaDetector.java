/*
 * Builds a ModuleDelta that records which files of a module were added, modified or deleted
 * compared with the FilePath entries the module already holds. The constructor indexes every
 * FilePath under the module's root directories by its TFile and marks some of them as modified by
 * comparing timestamps. detectDelta then marks deleted files, creates a DirectoryScanner and walks
 * each valid, non-weak root; the scanner calls back consume for every file and continueScanning
 * for every path. The delta, the file index and currentRoot are shared across these steps, so
 * scanRoot must only run while currentRoot is set. Subclasses can hook in through
 * onChangesDetectedBefore, createScanner, beforeScanRoot and scanRoot.
 */
package com.landavex.sonargraph.core.controller.system.parser;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.DirectoryScanner;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.ModuleDelta;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractDeltaDetector implements DirectoryScanner.IFileConsumer, ModuleDeltaDetector
{
    private static final Logger logger = LoggerFactory.getLogger(AbstractDeltaDetector.class);

    /**
     * Known files keyed by their TFile, so that consume can tell a newly found file (absent from
     * the map) from a known one with a single lookup.
     */
    protected final Map<TFile, FilePath> filePaths = new HashMap<>();
    protected final Module module;
    protected final IWorkerContext workerContext;
    /**
     * Not final: scanDirectories sets it to null on cancellation, and detectDelta then returns
     * null.
     */
    protected ModuleDelta delta;
    /**
     * Root currently being scanned, which consume passes to delta.added so that new files are
     * attached to it; it is set only inside the loop in scanDirectories.
     */
    protected RootDirectoryPath currentRoot;
    private final List<String> ignoreDirectories;
    private DirectoryScanner scanner;

    protected AbstractDeltaDetector(final IWorkerContext workerContext, final ILanguageProvider languageProvider, final Module module,
            final List<String> ignoreDirectories)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'RefreshJob' must not be null";
        assert module != null : "Parameter 'softwareSystem' of method 'RefreshJob' must not be null";
        assert ignoreDirectories != null : "Parameter 'ignoreDirectories' of method 'RefreshJob' must not be null";

        this.workerContext = workerContext;
        this.module = module;
        delta = new ModuleDelta(languageProvider, module);
        this.ignoreDirectories = ignoreDirectories;

        for (final RootDirectoryPath nextRootDirectory : module.getChildren(RootDirectoryPath.class))
        {
            for (final FilePath nextFile : nextRootDirectory.getChildrenRecursively(FilePath.class, ProgrammingElement.class))
            {
                final TFile file = nextFile.getFile();
                final long timeStamp = nextFile.getTimestamp();
                // A stored timestamp of exactly 1 is marked modified without checking the file on
                // disk.
                if (timeStamp == 1L)
                {
                    delta.modified(nextFile);
                }
                else
                {
                    final long actualTimeStamp = file.lastModified();
                    // A zero on either side skips the comparison: stored 0, or a file whose
                    // lastModified reports 0, is not marked here; stored 1000 against actual 2000
                    // is marked.
                    if (timeStamp != 0 && actualTimeStamp != 0 && actualTimeStamp != timeStamp)
                    {
                        delta.modified(nextFile);
                    }
                }

                // Every file is indexed, whether modified or not, so the scan later treats it as
                // known rather than added.
                filePaths.put(file, nextFile);
            }
        }
    }

    protected Collection<FilePath> getFilePaths()
    {
        return filePaths.values();
    }

    @Override
    public Module getModule()
    {
        return module;
    }

    protected void onChangesDetectedBefore()
    {
        //Nothing to do in default implementation
    }

    @Override
    public final ModuleDelta detectDelta(final IWorkerContext workerContext, final OperationResult result, final boolean changesDetectedBefore)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'detectDelta' must not be null";
        assert result != null : "Parameter 'result' of method 'detectDelta' must not be null";

        // The whole detection counts as one step; scanDirectories splits it into one work item per
        // root.
        workerContext.setNumberOfSteps(1);

        // Works only on the constructor's index, so deletions are recorded even when the scan is
        // skipped or canceled.
        markDeletedFiles();
        createScanner(result);

        if (changesDetectedBefore)
        {
            onChangesDetectedBefore();
        }

        // Scanning is skipped if work was already canceled or an overriding createScanner put a
        // failure into result.
        if (!workerContext.hasBeenCanceled() && result.isSuccess())
        {
            scanDirectories(result);
        }

        workerContext.endStep();
        // The scanner is dropped, so each call to detectDelta builds a fresh one.
        scanner = null;

        return delta;
    }

    protected void markDeletedFiles()
    {
        for (final Map.Entry<TFile, FilePath> next : filePaths.entrySet())
        {
            // A file counts as deleted if it no longer exists or if its stored timestamp is 0.
            if (!next.getKey().exists() || next.getValue().getTimestamp() == 0)
            {
                delta.deleted(next.getValue());
            }
        }
    }

    protected void createScanner(@SuppressWarnings("unused") final OperationResult result)
    {
        scanner = new DirectoryScanner(ignoreDirectories, false);
    }

    protected void scanRoot(final RootDirectoryPath root)
    {
        scanner.scan(root.getFile(), this);
    }

    protected void scanDirectories(final OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'scanDirectories' must not be null";

        List<RootDirectoryPath> roots = new ArrayList<>();
        for (final RootDirectoryPath nextRootDirectory : module.getChildren(RootDirectoryPath.class))
        {
            // Invalid roots are only logged; valid roots that are weak are left out without a
            // message.
            if (RootPathValidator.validate(nextRootDirectory))
            {
                if (!nextRootDirectory.isWeak())
                {
                    roots.add(nextRootDirectory);
                }
            }
            else
            {
                logger.warn("Root directory is not a directory or does not exist: {}", nextRootDirectory);
            }
        }

        // The block size is the count of the filtered list, so progress counts only the roots that
        // are actually scanned.
        workerContext.beginBlockOfWork(roots.size());
        for (final RootDirectoryPath nextRootDirectory : roots)
        {
            currentRoot = nextRootDirectory;
            beforeScanRoot(nextRootDirectory);
            workerContext.working("Scanning " + nextRootDirectory.getFile().getAbsolutePath(), true);
            // Cancellation is checked after progress is reported for each root and before it is
            // scanned; a cancel clears the delta and ends the loop.
            if (workerContext.hasBeenCanceled())
            {
                delta = null;
                break;
            }
            scanRoot(nextRootDirectory);
            workerContext.workItemCompleted();
            currentRoot = null;
        }
        // Also catches a cancel raised during the last root's scan through continueScanning, which
        // the check inside the loop would not see.
        if (workerContext.hasBeenCanceled())
        {
            delta = null;
        }
    }

    protected void beforeScanRoot(final RootDirectoryPath root)
    {
        //Nothing to do in default implementation
    }

    @Override
    public void consume(final TFile rootPathBeingScanned, final TFile file, final IFileType fileType)
    {
        assert rootPathBeingScanned != null : "'rootPathBeingScanned' must not be null";
        assert file != null : "'file' must not be null";
        assert fileType != null : "'fileType' must not be null";

        // unknown files are added, known files are checked for a changed timestamp
        final FilePath existingFile = filePaths.get(file);
        if (existingFile == null)
        {
            delta.added(currentRoot, fileType, file);
        }
        else
        {
            // The file is compared with the stored timestamp, so a file the constructor already
            // marked is passed to delta.modified again if the times still differ.
            final long timeStamp = existingFile.getTimestamp();
            final long actualTimeStamp = file.lastModified();
            if (timeStamp != 0 && actualTimeStamp != 0 && actualTimeStamp != timeStamp)
            {
                delta.modified(existingFile);
            }
        }
    }

    @Override
    public boolean continueScanning(@SuppressWarnings("unused") final TFile rootPathBeingScanned, final TFile path)
    {
        assert path != null : "Parameter 'path' of method 'continueScanning' must not be null";
        // Returning false once work is canceled lets the scanner stop early.
        workerContext.working(path.getAbsolutePath(), false);
        return !workerContext.hasBeenCanceled();
    }
}
