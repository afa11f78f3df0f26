/*
 * Works out which source files of one module were added, modified or deleted, and collects them in
 * a ModuleDelta. The constructor records every known FilePath under the module's root directories
 * in m_existingFiles, keyed by its TFile, and flags files whose stored timestamp marks them for
 * reparse or deletion, or differs from disk. detectDelta then runs a fixed sequence: removed-file
 * check, scanner setup, optional hooks for subclasses, then a directory scan that calls back into
 * consume for each file found. Cancellation sets the delta to null, and that null is what
 * detectDelta returns.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.filter.IWorkspaceFilter;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.DirectoryScanner;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DeltaDetector implements DirectoryScanner.IFileConsumer, IDeltaDetector
    {
    /**
     * Timestamp values with special meaning: a stored 1 always reports the file as modified, and a
     * stored 0 reports it as deleted, whatever the file on disk looks like.
     */
    public final static long NEEDS_REPARSE = 1;
    public final static long DELETED = 0;

    private final static Logger LOGGER = LoggerFactory.getLogger(DeltaDetector.class);

    /**
     * Filled once in the constructor with every known file, whatever its state, so that consume
     * can tell new files from known ones.
     */
    protected final Map<TFile, FilePath> m_existingFiles = new HashMap<>();
    protected final IWorkerContext m_workerContext;

    private final List<String> m_ignoreDirectories;
    /**
     * Set to null when work is cancelled, so callers of detectDelta must handle a null result.
     */
    protected ModuleDelta m_delta;
    protected final Module m_module;
    private DirectoryScanner m_scanner;
    /**
     * Only valid while one root is being scanned, so that consume can attach newly added files to
     * that root.
     */
    protected RootDirectoryPath m_currentRootDirectory;

    protected DeltaDetector(IWorkerContext workerContext, ILanguageProvider languageProvider, IWorkspaceFilter filter, Module module,
            List<String> ignoreDirectories)
        {
        assert workerContext != null : "Parameter 'workerContext' of method 'RefreshJob' must not be null";
        assert languageProvider != null : "Parameter 'languageProvider' of method 'DeltaDetector' must not be null";
        assert filter != null : "Parameter 'filter' of method 'DeltaDetector' must not be null";
        assert module != null : "Parameter 'softwareSystem' of method 'RefreshJob' must not be null";
        assert ignoreDirectories != null : "Parameter 'ignoreDirectories' of method 'RefreshJob' must not be null";

        m_workerContext = workerContext;
        m_module = module;
        m_delta = new ModuleDelta(languageProvider, filter, module);
        m_ignoreDirectories = ignoreDirectories;

        // Builds the snapshot from getOriginalChildren, while scanDirectories walks getChildren.
        for (RootDirectoryPath nextRootDirectory : module.getOriginalChildren(RootDirectoryPath.class))
            {
            for (FilePath nextFile : nextRootDirectory.getOriginalChildrenRecursively(FilePath.class, ProgrammingElement.class))
                {
                final TFile file = nextFile.getFile();
                final long timeStamp = nextFile.getTimestamp();

                // For example, a stored timestamp of 1 is reported as modified without reading the
                // file's date.
                if (timeStamp == NEEDS_REPARSE)
                    {
                    m_delta.modified(nextFile);
                    }
                else if (timeStamp == DELETED)
                    {
                    m_delta.deleted(nextFile);
                    }
                else
                    {
                    // TFile extends java.io.File, whose lastModified returns 0 for a missing file,
                    // so a vanished file is not reported as modified here; detectRemovedFiles
                    // reports it as deleted instead.
                    final long actualTimeStamp = file.lastModified();
                    if (timeStamp != DeltaDetector

                    .DELETED && actualTimeStamp != 0 && actualTimeStamp != timeStamp)
                        {
                        m_delta.modified(nextFile);
                        }
                    }
                // Stored even when the file was flagged above, so consume later treats it as known
                // and never as added.
                m_existingFiles.put(file, nextFile);
                }
            }
        }

    protected Collection<FilePath> getExistingFiles()
        {
        return m_existingFiles.values();
        }

    @Override
    public Module getModule()
        {
        return m_module;
        }

    /**
     * Runs only when detectDelta is told earlier modules had changes, after prepareScan and before
     * processLinkedFiles.
     */
    protected void changesDetectedInPrecedingModules()
        {
        //Needs to be overwritten by concrete DeltaDetector if necessary
        }

    @Override
    public final ModuleDelta detectDelta(IWorkerContext workerContext, OperationResult result, boolean changesDetectedBefore)
        {
        assert workerContext != null : "Parameter 'workerContext' of method 'detectDelta' must not be null";
        assert result != null : "Parameter 'result' of method 'detectDelta' must not be null";

        if (LOGGER.isDebugEnabled())
            {
            LOGGER.debug("Starting delta detection for Module " + getModule().getName());
            }

        // The whole detection counts as one progress step, which endStep closes below whatever the
        // outcome.
        workerContext.setNumberOfSteps(1);

        detectRemovedFiles();

        prepareScan(result);

        if (changesDetectedBefore)
            {
            changesDetectedInPrecedingModules();
            }

        processLinkedFiles(result);

        // A failed result skips the scan but keeps the delta built so far; only cancellation
        // throws it away.
        if (!workerContext.hasBeenCanceled() && result.isSuccess())
            {
            scanDirectories(result);
            }
        else if (workerContext.hasBeenCanceled())
            {
            m_delta = null;
            }

        workerContext.endStep();
        // The scanner only lives for one detectDelta call, so prepareScan must run again before
        // any later scanRootDirectory.
        m_scanner = null;

        if (LOGGER.isDebugEnabled())
            {
            LOGGER.debug("Delta detection finished for Module " + getModule().getName());
            }

        return m_delta;
        }

    protected void processLinkedFiles(OperationResult result)
        {
        assert result != null : "Parameter 'result' of method 'processLinkedFiles' must not be null";
        //Default does nothing - needs to be overwritten by concrete DeltaDetector if necessary
        }

    /**
     * Reports each known file that no longer exists on disk or carries the DELETED timestamp.
     */
    protected void detectRemovedFiles()
        {

        for (Map.Entry<TFile, FilePath> next : m_existingFiles.entrySet())
            {
            if (!next.getKey().exists() || next.getValue().getTimestamp() == DELETED)
                {
                m_delta.deleted(next.getValue());
                }
            }
        }

    protected void prepareScan(OperationResult result)
        {
        assert result != null : "Parameter 'result' of method 'prepareScan' must not be null";
        m_scanner = new DirectoryScanner(m_ignoreDirectories, false);
        }

    protected void scanRootDirectory(RootDirectoryPath root)
        {
        m_scanner.scan(root.getFile(), this);
        }

    protected void scanDirectories(OperationResult result)
        {
        assert result != null : "Parameter 'result' of method 'scanDirectories' must not be null";

        final List<RootDirectoryPath> roots = new ArrayList<>();

        // Invalid roots are logged and skipped, and automatic roots are skipped without a log
        // entry; only the rest are scanned.
        for (RootDirectoryPath nextRootDirectory : m_module.getChildren(RootDirectoryPath.class))
            {
            if (RootDirectoryPathValidator.validate(nextRootDirectory))
                {
                if (!nextRootDirectory.isAutomatic())
                    {
                    roots.add(nextRootDirectory);
                    }
                }
            else
                {
                LOGGER.warn("Root directory is not a directory or does not exist: {}", nextRootDirectory);
                }
            }

        // One work item per root to scan, matched by one workItemCompleted after each root
        // finishes.
        m_workerContext.beginBlockOfWork(roots.size());

        for (RootDirectoryPath nextRootDirectory : roots)
            {
            m_currentRootDirectory = nextRootDirectory;

            // The hook runs before the cancellation check, so a subclass may be told about a root
            // that is then never scanned.
            aboutToScanRoot(nextRootDirectory);

            m_workerContext.working("Scanning " + nextRootDirectory.getFile().getAbsolutePath(), true);
            if (!m_workerContext.hasBeenCanceled())
                {
                scanRootDirectory(nextRootDirectory);
                m_workerContext.workItemCompleted();
                m_currentRootDirectory = null;
                }
            else
                {
                // A cancelled run drops the whole delta rather than returning a partial one.
                m_delta = null;
                break;
                }
            }
        // Catches cancellation during the last root's scan, where continueScanning stops the
        // scanner but the loop still ends normally.
        if (m_workerContext.hasBeenCanceled())
            {
            m_delta = null;
            }
        }

    protected void aboutToScanRoot(RootDirectoryPath root)
        {
        assert root != null : "Parameter 'root' of method 'aboutToScanRoot' must not be null";
        }

    @Override
    public final void consume(TFile rootPathBeingScanned, TFile file, IFileType fileType)
        {
        assert rootPathBeingScanned != null : "'rootPathBeingScanned' must not be null";
        assert file != null : "'file' must not be null";
        assert fileType != null : "'fileType' must not be null";

        // The lookup uses TFile equality, so a file only counts as known if the scanner hands over
        // a TFile equal to the one stored in the constructor.
        final FilePath existingFile = m_existingFiles.get(file);

        if (existingFile == null)
            {
            m_delta.added(m_currentRootDirectory, fileType, file);
            }
        else
            {
            final long timeStamp = existingFile.getTimestamp();
            final long actualTimeStamp = file.lastModified();

            // For example, a stored 1000 and a disk value of 2000 report a modification, while a
            // disk value of 0 or a stored DELETED is left to the other checks.
            if (timeStamp != DELETED && actualTimeStamp != 0 && actualTimeStamp != timeStamp)
                {
                m_delta.modified(existingFile);
                }
            }
        }

    @Override
    public boolean continueScanning(TFile rootPathBeingScanned, TFile path)
        {
        assert path != null : "Parameter 'path' of method 'continueScanning' must not be null";
        m_workerContext.working(path.getAbsolutePath(), false);
        return !m_workerContext.hasBeenCanceled();
        }
    }
