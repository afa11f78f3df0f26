/*
 * Compares a module's enabled class and source root directories on disk with the file elements
 * already in its model, and records the differences in a ModuleDelta. start runs four steps in a
 * fixed order: it collects the roots, refreshes each root's issues, walks the existing JavaFile
 * elements, and then scans every root with DirectoryScanner. The walk reports files that are gone
 * and indexes the remaining ones by identifying path. The scanner calls back continueScanning,
 * accepts and consume, and consume reads that index, so the walk must come first. A found file
 * whose timestamp differs is reported as modified, and an unindexed file as added. A static,
 * replaceable FileModificationProvider decides which files are scanned and which count as deleted,
 * and is told when the scan ends.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryDoesNotExist;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.RootPathNoReadPermission;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.DirectoryScanner;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.languageprovider.java.model.element.RootPathNeitherAnArchiveNorDirectory;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFile;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceRootDirectoryPath;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as a NamedElementVisitor while detecting deleted files and as the scanner's file consumer
 * while detecting new or changed ones, so its per-root fields are only meaningful inside those two
 * steps.
 */
public final class ScanJob extends NamedElementVisitor implements JavaFile.IVisitor, DirectoryScanner.IFileConsumer
{
    /**
     * The provider is static and so shared by every ScanJob; passing null restores the default
     * provider.
     */
    public static void setFileModificationProvider(final FileModificationProvider fileModificationProvider)
    {
        s_fileModificationProvider = fileModificationProvider != null ? fileModificationProvider : STANDARD_FILE_MODIFICATION_PROVIDER;
    }

    /**
     * Keeps the two scanning passes apart: class roots yield only class files, and source roots
     * yield only the listed source file types.
     */
    enum Phase
    {
        CLASS_FILES(new JavaFileType[] { JavaFileType.CLASS_FILE }), SOURCE_FILES(
                new JavaFileType[] { JavaFileType.JAVA_FILE, JavaFileType.GROOVY_FILE, JavaFileType.KOTLIN_FILE, JavaFileType.SCALA_FILE, JavaFileType.ASPECTJ_FILE });

        private final JavaFileType[] m_fileTypes;

        Phase(final JavaFileType[] fileTypes)
        {
            assert fileTypes != null && fileTypes.length > 0 : "Parameter 'fileTypes' of method 'Phase' must not be empty";
            m_fileTypes = fileTypes;
        }

        /**
         * Linear search over the phase's few types; equals on enum constants is identity.
         */
        boolean accepts(final JavaFileType fileType)
        {
            assert fileType != null : "Parameter 'fileType' of method 'accepts' must not be null";

            for (final JavaFileType next : m_fileTypes)
            {
                if (next.equals(fileType))
                {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Default behaviour accepts every file, treats a model path as deleted once its file no longer
     * exists, and does nothing when the scan finishes; overriding these changes what the job
     * reports.
     */
    public static class FileModificationProvider
    {
        public boolean acceptInScan(TFile file)
        {
            assert file != null : "Parameter 'file' of method 'acceptInScan' must not be null";
            return true;
        }

        public boolean deleted(final FilePath filePath)
        {
            assert filePath != null : "Parameter 'filePath' of method 'deleted' must not be null";
            return !filePath.getFile().exists();
        }

        public void scanFinished()
        {
        }
    }

    private final static FileModificationProvider STANDARD_FILE_MODIFICATION_PROVIDER = new FileModificationProvider();

    private static FileModificationProvider s_fileModificationProvider = STANDARD_FILE_MODIFICATION_PROVIDER;

    /**
     * Keyed by the root's file on disk; the LinkedHashMap keeps the order of the module's
     * children, so issue checks and scans run in that order, and a second root with the same file
     * replaces the first.
     */
    private final Map<TFile, JavaClassRootDirectoryPath> m_classRootDirectoryToScanToToRootDirectoryPath = new LinkedHashMap<>();
    private final Map<TFile, JavaSourceRootDirectoryPath> m_sourceRootDirectoryToScanToSourceRootDirectoryPath = new LinkedHashMap<>();
    /**
     * Filled by visitJavaFile during detectDeletedFiles and read by consume; keys are identifying
     * paths, lowercased on case-insensitive systems so both sides match regardless of letter case.
     */
    private final Map<String, FilePath> m_identifyingFilePathToExistingFilePath = new THashMap<>();
    private final IWorkerContext m_workerContext;
    private final ModuleDelta m_delta;
    private final List<String> m_ignoreDirectories;
    private final boolean m_platformIsCaseSensitive;

    /**
     * Non-null only while its root is being scanned; getRootDirectoryPath attaches newly found
     * files to it.
     */
    private JavaClassRootDirectoryPath m_currentRootDirectory;
    private JavaSourceRootDirectoryPath m_currentSourceRootDirectory;
    /**
     * Non-null only inside detectModifiedOrCreatedFiles; accepts asserts on it.
     */
    private Phase m_phase;

    ScanJob(final IWorkerContext workerContext, final ModuleDelta delta, final List<String> ignoreDirectories)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'RefreshJob' must not be null";
        assert delta != null : "Parameter 'delta' of method 'ScanJob' must not be null";
        assert ignoreDirectories != null : "Parameter 'ignoreDirectories' of method 'ScanJob' must not be null";

        m_delta = delta;
        m_workerContext = workerContext;
        m_ignoreDirectories = ignoreDirectories;
        // Read once here, so every key built in this job uses the same normalization.
        m_platformIsCaseSensitive = Platform.isOperatingSystemCaseSensitive();
    }

    /**
     * Called per directory; it reports progress and returns false to stop the scanner as soon as
     * the job is canceled.
     */
    @Override
    public boolean continueScanning(final TFile rootPathBeingScanned, final TFile path)
    {
        assert path != null : "Parameter 'path' of method 'continueScanning' must not be null";
        m_workerContext.working("Scan directory", false);
        if (m_workerContext.hasBeenCanceled())
        {
            return false;
        }
        return true;
    }

    /**
     * Returning null skips the file. For example, a file whose type is a source type is rejected
     * in the CLASS_FILES phase even though its type is recognized.
     */
    @Override
    public IFileType accepts(final TFile file)
    {
        assert file != null : "'file' must not be null";
        assert m_phase != null : "'m_phase' of method 'accepts' must not be null";

        if (s_fileModificationProvider.acceptInScan(file))
        {
            final JavaFileType fileType = JavaFileType.determine(file.getName());
            if (fileType != null)
            {
                // don't return class file types for non-class file phase and the other way
                // around.
                return m_phase.accepts(fileType) ? fileType : null;
            }
        }
        return null;
    }

    /**
     * Chooses the root currently being scanned from the file's type, which matches because the
     * phase only lets through types that belong to that root kind.
     */
    private RootDirectoryPath getRootDirectoryPath(final JavaFileType fileType)
    {
        assert fileType != null : "Parameter 'fileType' of method 'getRootDirectoryPath' must not be null";
        switch (fileType)
        {
        case CLASS_FILE:
            assert m_currentRootDirectory != null : "'currentRootDirectory' of method 'processAddedFile' must not be null";
            return m_currentRootDirectory;
        case JAVA_FILE:
        case GROOVY_FILE:
        case KOTLIN_FILE:
        case ASPECTJ_FILE:
        case SCALA_FILE:
            assert m_currentSourceRootDirectory != null : "'m_currentSourceRootDirectory' of method 'processAddedFile' must not be null";
            return m_currentSourceRootDirectory;
        default:
            assert false : "Unhandled file type: " + fileType;
            return null;
        }
    }

    /**
     * Files already indexed are compared by timestamp: a stored 1000 against an on-disk 2000
     * updates the element to 2000 and reports it as modified, while equal values report nothing.
     * Unindexed files are reported as added under the current root.
     */
    @Override
    public void consume(final TFile rootPathBeingScanned, final TFile file, final IFileType fileType)
    {
        assert rootPathBeingScanned != null : "'rootPathBeingScanned' must not be null";
        assert file != null : "'file' must not be null";
        assert fileType != null : "'fileType' must not be null";

        if (!m_workerContext.hasBeenCanceled())
        {
            m_workerContext.working("Consume file", false);
            Long timeStamp = null;
            // The key is built the same way as in visitJavaFile; otherwise existing files on
            // case-insensitive systems would look new.
            final FilePath existingFile = m_identifyingFilePathToExistingFilePath
                    .get(m_platformIsCaseSensitive ? FileUtility.getIdentifyingPath(file) : FileUtility.getIdentifyingPath(file).toLowerCase());
            if (existingFile != null)
            {
                timeStamp = existingFile.getTimestamp();
                if (timeStamp != file.lastModified())
                {
                    // Storing the new timestamp first makes the next scan compare against it, so
                    // an unchanged file is not reported again.
                    existingFile.setTimestamp(Long.valueOf(file.lastModified()));
                    m_delta.modified(existingFile);
                }
            }
            else
            {
                m_delta.added(getRootDirectoryPath((JavaFileType) fileType), fileType, file);
            }
        }
    }

    /**
     * Old issues are removed first so a problem that has been fixed disappears. At most one issue
     * is added, checked in this order: existence, then archive-or-directory, then readability.
     */
    private void checkIssues(final TFile rootDirectoryToScan, final RootDirectoryPath rootDirectoryPath)
    {
        assert rootDirectoryToScan != null : "Parameter 'rootDirectoryToScan' of method 'checkIssues' must not be null";
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'checkIssues' must not be null";

        rootDirectoryPath.removeIssues();
        if (rootDirectoryToScan.exists())
        {
            if (!FileUtility.isArchive(rootDirectoryToScan) && !rootDirectoryToScan.isDirectory())
            {
                rootDirectoryPath.addIssue(new RootPathNeitherAnArchiveNorDirectory(rootDirectoryPath, "Path: " + rootDirectoryToScan.getAbsolutePath()));
            }
            else
            {
                if (!rootDirectoryToScan.canRead())
                {
                    rootDirectoryPath.addIssue(new RootPathNoReadPermission(rootDirectoryPath));
                }
            }
        }
        else
        {
            rootDirectoryPath.addIssue(new RootDirectoryDoesNotExist(rootDirectoryPath));
        }
    }

    /**
     * Class roots are checked before source roots; with no roots, no progress message is posted.
     */
    private void checkIssues()
    {
        if (m_classRootDirectoryToScanToToRootDirectoryPath.isEmpty() && m_sourceRootDirectoryToScanToSourceRootDirectoryPath.isEmpty())
        {
            return;
        }
        m_workerContext.working("Check issues", false);
        for (final Map.Entry<TFile, JavaClassRootDirectoryPath> next : m_classRootDirectoryToScanToToRootDirectoryPath.entrySet())
        {
            checkIssues(next.getKey(), next.getValue());
        }
        for (final Map.Entry<TFile, JavaSourceRootDirectoryPath> next : m_sourceRootDirectoryToScanToSourceRootDirectoryPath.entrySet())
        {
            checkIssues(next.getKey(), next.getValue());
        }
    }

    /**
     * The work block counts every root. Each visited root completes one item whether or not it was
     * scanned, but a cancel breaks out early and leaves the rest uncounted.
     */
    private void detectModifiedOrCreatedFiles()
    {
        if (m_classRootDirectoryToScanToToRootDirectoryPath.isEmpty() && m_sourceRootDirectoryToScanToSourceRootDirectoryPath.isEmpty())
        {
            return;
        }

        m_workerContext.working("Detect modified or created files", false);
        m_workerContext.beginBlockOfWork(m_classRootDirectoryToScanToToRootDirectoryPath.size() + m_sourceRootDirectoryToScanToSourceRootDirectoryPath.size());
        final DirectoryScanner scanner = new DirectoryScanner(m_ignoreDirectories, false);

        // Set before any scan because accepts relies on it to filter the file types.
        m_phase = Phase.CLASS_FILES;
        for (final Map.Entry<TFile, JavaClassRootDirectoryPath> next : m_classRootDirectoryToScanToToRootDirectoryPath.entrySet())
        {
            if (m_workerContext.hasBeenCanceled())
            {
                break;
            }
            final TFile nextRootDirectoryToScan = next.getKey();
            m_currentRootDirectory = next.getValue();
            // Roots that are missing or neither an archive nor a directory are skipped here;
            // checkIssues has already attached an issue to them.
            if (nextRootDirectoryToScan.exists() && (FileUtility.isArchive(nextRootDirectoryToScan) || nextRootDirectoryToScan.isDirectory()))
            {
                scanner.scan(nextRootDirectoryToScan, this);
            }
            // Cleared so a later lookup cannot attach files to a root that is no longer being
            // scanned.
            m_currentRootDirectory = null;
            m_workerContext.workItemCompleted();
        }

        // Source roots are scanned only after all class roots, under the second phase.
        m_phase = Phase.SOURCE_FILES;
        for (final Map.Entry<TFile, JavaSourceRootDirectoryPath> next : m_sourceRootDirectoryToScanToSourceRootDirectoryPath.entrySet())
        {
            if (m_workerContext.hasBeenCanceled())
            {
                break;
            }
            final TFile nextRootDirectoryToScan = next.getKey();
            m_currentSourceRootDirectory = next.getValue();
            if (nextRootDirectoryToScan.exists() && (FileUtility.isArchive(nextRootDirectoryToScan) || nextRootDirectoryToScan.isDirectory()))
            {
                scanner.scan(nextRootDirectoryToScan, this);
            }
            m_currentSourceRootDirectory = null;
            m_workerContext.workItemCompleted();
        }
        // Reset so accepts fails its assertion if the scanner calls it outside this method.
        m_phase = null;
    }

    /**
     * Reporting the deletion is a side effect. A path judged deleted is not indexed, so if the
     * scanner still finds the file, consume reports it as added.
     */
    private boolean filePathStillExists(final FilePath filePath)
    {
        assert filePath != null : "Parameter 'filePath' of method 'filePathStillExists' must not be null";
        if (s_fileModificationProvider.deleted(filePath))
        {
            m_delta.deleted(filePath);
            return false;
        }
        return true;
    }

    /**
     * Recurses through the element tree. Cancellation is checked once per parent, so a canceled
     * job stops descending but finishes the current child loop.
     */
    @Override
    public void visitChildrenOf(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";
        if (!m_workerContext.hasBeenCanceled())
        {
            for (final NamedElement next : element.getChildrenList())
            {
                next.accept(this);
            }
        }
    }

    /**
     * Only JavaFile elements are checked and indexed; other elements fall through to the default
     * visitor behaviour.
     */
    @Override
    public void visitJavaFile(final JavaFile element)
    {
        assert element != null : "Parameter 'element' of method 'visitJavaFile' must not be null";
        if (!m_workerContext.hasBeenCanceled() && filePathStillExists(element))
        {
            final String nexIdentifyingPath = m_platformIsCaseSensitive ? FileUtility.getIdentifyingPath(element.getFile())
                    : FileUtility.getIdentifyingPath(element.getFile()).toLowerCase();
            m_identifyingFilePathToExistingFilePath.put(nexIdentifyingPath, element);
        }
    }

    /**
     * Visiting each root's subtree both reports deletions and builds the index that
     * detectModifiedOrCreatedFiles needs, so this step must run before it.
     */
    private void detectDeletedFiles()
    {
        if (m_classRootDirectoryToScanToToRootDirectoryPath.isEmpty() && m_sourceRootDirectoryToScanToSourceRootDirectoryPath.isEmpty())
        {
            return;
        }

        m_workerContext.working("Detect deleted files", false);

        for (final Map.Entry<TFile, JavaClassRootDirectoryPath> next : m_classRootDirectoryToScanToToRootDirectoryPath.entrySet())
        {
            if (m_workerContext.hasBeenCanceled())
            {
                break;
            }
            final JavaClassRootDirectoryPath nextClassRootDirectoryPath = next.getValue();
            nextClassRootDirectoryPath.accept(this);
        }

        for (final Map.Entry<TFile, JavaSourceRootDirectoryPath> next : m_sourceRootDirectoryToScanToSourceRootDirectoryPath.entrySet())
        {
            if (m_workerContext.hasBeenCanceled())
            {
                break;
            }
            final JavaSourceRootDirectoryPath nextSourceRootDirectoryPath = next.getValue();
            nextSourceRootDirectoryPath.accept(this);
        }
    }

    /**
     * Reads the module's original children. Disabled roots are left out, so they are neither
     * checked for issues nor scanned, and any enabled root that is not a class root is treated as
     * a source root.
     */
    private void collectRootDirectories()
    {
        final List<RootDirectoryPath> rootDirectoryPaths = m_delta.getModule().getOriginalChildren(RootDirectoryPath.class);
        if (rootDirectoryPaths.isEmpty())
        {
            return;
        }
        m_workerContext.working("Collect root directories", false);

        for (final RootDirectoryPath nextRootDirectoryPath : rootDirectoryPaths)
        {
            if (m_workerContext.hasBeenCanceled())
            {
                break;
            }
            final RootDirectoryPath nextOriginalRootDirectoryPath = nextRootDirectoryPath;
            if (nextOriginalRootDirectoryPath.isEnabled())
            {
                if (nextOriginalRootDirectoryPath instanceof JavaClassRootDirectoryPath)
                {
                    m_classRootDirectoryToScanToToRootDirectoryPath.put(nextOriginalRootDirectoryPath.getFile(),
                            (JavaClassRootDirectoryPath) nextOriginalRootDirectoryPath);
                }
                else
                {
                    assert nextOriginalRootDirectoryPath instanceof JavaSourceRootDirectoryPath : "Unexpected class in method 'collectRootDirectories': "
                            + nextOriginalRootDirectoryPath;
                    m_sourceRootDirectoryToScanToSourceRootDirectoryPath.put(nextOriginalRootDirectoryPath.getFile(),
                            (JavaSourceRootDirectoryPath) nextOriginalRootDirectoryPath);
                }
            }
        }
    }

    public void start()
    {
        // Four steps match the four calls below; each endStep runs even when the job was canceled,
        // so the progress count stays complete.
        m_workerContext.setNumberOfSteps(4);

        collectRootDirectories();
        m_workerContext.endStep();

        checkIssues();
        m_workerContext.endStep();

        detectDeletedFiles();
        m_workerContext.endStep();

        detectModifiedOrCreatedFiles();
        m_workerContext.endStep();

        // The provider is notified even after a cancel, once all four steps have returned.
        s_fileModificationProvider.scanFinished();
    }
}
