/*
 * Walks a directory tree, optionally entering archives, and reports directories that look like
 * roots of compiled classes or of JVM-language source files. collect stores the consumer, worker
 * context and option flags in fields, runs a depth-first recursion through collectRootDirectories,
 * then resets those fields and clears the sets of roots already reported. For each directory,
 * processFile sorts entries into subdirectories and recognised files. detectRootDirectories then
 * infers at most one class root and one source root from the package names of those files. Each
 * root goes to the consumer once per identifying path, tagged with the module that already owns
 * that path when the SoftwareSystem constructor recorded one.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.classfile.ClassPackageNameExtractor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaFilePackageNameExtractor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaPackageNameExtractor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.NonJavaFilePackageNameExtractor;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.system.DetectedRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.system.IRootDirectoryPathCollector;
import com.landavex.sonargraph.languageprovider.java.model.system.IRootDirectoryPathDetectionConsumer;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * collect keeps its per-run state in instance fields, so overlapping calls on one instance would
 * overwrite each other's consumer, flags and duplicate tracking.
 */
public final class RootDirectoryPathCollector implements IRootDirectoryPathCollector
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RootDirectoryPathCollector.class);

    /**
     * Identifying paths of class roots already reported in the current collect call; a failed add
     * suppresses a second report, and collect clears the set at the end.
     */
    private final Set<String> m_foundClassRoots = new THashSet<>();
    private final Set<String> m_foundSourceRoots = new THashSet<>();
    /**
     * Maps the identifying path of each class root already configured in a JavaModule to that
     * module; only the SoftwareSystem constructor fills it, so with the other constructor every
     * lookup yields null.
     */
    private final Map<String, com.landavex.sonargraph.core.model.workspace.Module> m_classRootPathToModule = new THashMap<>();
    private final Map<String, com.landavex.sonargraph.core.model.workspace.Module> m_sourceRootPathToModule = new THashMap<>();
    /**
     * Compared against FileUtility.getCanonicalFilePath in processFile, so entries only match when
     * they are given in that canonical form.
     */
    private final Set<String> m_directoriesToIgnore;

    /**
     * Per-run state: set at the start of collect and reset at its end.
     */
    private IRootDirectoryPathDetectionConsumer m_consumer;
    private IWorkerContext m_workerContext;
    private TFile m_startDirectory;
    private boolean m_includePathsStartingWithDot;
    private boolean m_includeZips;
    private boolean m_includeNestedZips;

    RootDirectoryPathCollector(Set<String> directoriesToIgnore)
    {
        assert directoriesToIgnore != null : "Parameter 'directoriesToIgnore' of method 'RootDirectoryPathCollector' must not be null";
        // Copying the caller's set means later changes to it do not affect this collector.
        m_directoriesToIgnore = new THashSet<>(directoriesToIgnore);
    }

    RootDirectoryPathCollector(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'RootDirectoryPathCollector' must not be null";

        // This constructor ignores no directories; it records existing root paths so that detected
        // candidates can be linked to their owning module.
        m_directoriesToIgnore = Collections.emptySet();
        final List<JavaModule> modules = softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(JavaModule.class);
        for (final JavaModule nextModule : modules)
        {
            final List<JavaClassRootDirectoryPath> rootDirectoryPaths = nextModule.getChildren(JavaClassRootDirectoryPath.class, true);
            for (final JavaClassRootDirectoryPath nextRootDirectoryPath : rootDirectoryPaths)
            {
                // Keyed by identifying path, the same form detectRootDirectories uses for lookup;
                // if two modules share a root, the module later in the list wins.
                m_classRootPathToModule.put(FileUtility.getIdentifyingPath(nextRootDirectoryPath.getDirectoryFile()), nextModule);
            }

            final List<JavaSourceRootDirectoryPath> sourceRootDirectoryPaths = nextModule.getChildren(JavaSourceRootDirectoryPath.class, true);
            for (final JavaSourceRootDirectoryPath nextSourceRootDirectoryPath : sourceRootDirectoryPaths)
            {
                m_sourceRootPathToModule.put(FileUtility.getIdentifyingPath(nextSourceRootDirectoryPath.getDirectoryFile()), nextModule);
            }
        }
    }

    @Override
    public void collect(IRootDirectoryPathDetectionConsumer consumer, IWorkerContext workerContext, TFile startDirectory,
            boolean includePathsStartingWithDot, boolean includeZips, boolean includeNestedZips)
    {
        assert consumer != null : "Parameter 'consumer' of method 'collect' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'collect' must not be null";
        assert startDirectory != null : "Parameter 'startDirectory' of method 'collect' must not be null";
        assert startDirectory.exists() : "Parameter 'startDirectory' of method 'collect' must exist";
        assert startDirectory.isDirectory() : "Parameter 'startDirectory' of method 'collect' must be a directory";

        m_consumer = consumer;
        m_workerContext = workerContext;
        m_startDirectory = startDirectory;
        m_includePathsStartingWithDot = includePathsStartingWithDot;
        m_includeZips = includeZips;
        m_includeNestedZips = includeNestedZips;
        // The start directory may itself be an archive, in which case the whole walk runs in
        // archive mode.
        collectRootDirectories(m_startDirectory, FileUtility.isArchive(m_startDirectory));
        // Clearing the per-run fields and both found sets lets the same instance run another
        // collect with fresh duplicate tracking.
        m_consumer = null;
        m_workerContext = null;
        m_startDirectory = null;
        m_includePathsStartingWithDot = false;
        m_includeZips = false;
        m_includeNestedZips = false;

        m_foundClassRoots.clear();
        m_foundSourceRoots.clear();
    }

    /**
     * Every file in the list comes from one directory, so at most one class root and one source
     * root are kept. determineRootDirectory derives a root from the file's absolute path and its
     * dotted package name. A null package name or a null root leaves the search going with the
     * next file.
     */
    private void detectRootDirectories(List<TFile> filesInDirectory, boolean inArchive)
    {
        assert filesInDirectory != null : "Parameter 'filesInDirectory' of method 'detectRootDirectories' must not be null";

        TFile detectedClassRoot = null;
        TFile detectedSourceRoot = null;
        for (final TFile nextFile : filesInDirectory)
        {
            if (m_workerContext.hasBeenCanceled())
            {
                LOGGER.debug("Canceled");
                return;
            }
            assert nextFile.isFile() : "Not a file: " + nextFile;

            LOGGER.debug("Process file: {}", nextFile.getAbsolutePath());
            m_workerContext.working("Check file", false);

            String packageName = null;
            boolean isClassRoot = false;
            final JavaFileType fileType = JavaFileType.determine(nextFile.getName());

            if (fileType != null)
            {
                switch (fileType)
                {
                    case CLASS_FILE:
                        // Once a class root is known, later class files are skipped without being
                        // read, which saves the extraction cost.
                        if (detectedClassRoot == null)
                        {
                            LOGGER.debug("Extract package name from class file");
                            packageName = ClassPackageNameExtractor.extractPackageName(nextFile);
                            // isClassRoot sends the result to detectedClassRoot; it stays false
                            // for every source kind, so those results go to detectedSourceRoot.
                            isClassRoot = true;
                        }
                        break;
                    // Java files and the other JVM languages below share one source-root slot, so
                    // in a mixed directory the first file that yields a root decides it.
                    case JAVA_FILE:
                        if (detectedSourceRoot == null)
                        {
                            packageName = JavaFilePackageNameExtractor.extractPackageName(nextFile);
                        }
                        break;
                    case GROOVY_FILE:
                    case KOTLIN_FILE:
                    case ASPECTJ_FILE:
                    case SCALA_FILE:
                        if (detectedSourceRoot == null)
                        {
                            packageName = NonJavaFilePackageNameExtractor.extract(nextFile);
                        }
                        break;
                    default:
                        assert false : "Unhandled Java file type: " + fileType;
                }
            }

            if (packageName != null)
            {
                final TFile detectedRootDirectory = JavaPackageNameExtractor.determineRootDirectory(nextFile.getAbsolutePath(), packageName, '.');
                if (detectedRootDirectory != null)
                {
                    if (isClassRoot)
                    {
                        detectedClassRoot = detectedRootDirectory;
                    }
                    else
                    {
                        detectedSourceRoot = detectedRootDirectory;
                    }
                }
            }
            // Stop as soon as both kinds are known; the remaining files are never opened.
            if (detectedClassRoot != null && detectedSourceRoot != null)
            {
                break;
            }
        }

        // The consumer can veto a root. A vetoed root is not added to m_foundClassRoots, so the
        // consumer is asked again when another directory yields the same root.
        if (detectedClassRoot != null && !m_consumer.ignoreClassRootDirectory(detectedClassRoot))
        {
            final String normalizedAbsolutePath = FileUtility.getIdentifyingPath(detectedClassRoot);
            // Sibling package directories such as com/a and com/b yield the same root, so this set
            // makes found fire once per root per run.
            if (m_foundClassRoots.add(normalizedAbsolutePath))
            {
                // The type depends only on whether the walk is inside an archive; the module is
                // null when no existing JavaModule has this path.
                final DetectedRootDirectoryPath candidate = new DetectedRootDirectoryPath(
                        inArchive ? DetectedRootDirectoryPath.Type.CLASSES_ARCHIVE : DetectedRootDirectoryPath.Type.CLASSES_DIRECTORY,
                        detectedClassRoot, m_classRootPathToModule.get(normalizedAbsolutePath));
                LOGGER.debug("Found candidate: {}", candidate.getDirectory());
                m_consumer.found(candidate);
            }
        }

        if (detectedSourceRoot != null && !m_consumer.ignoreSourceRootDirectory(detectedSourceRoot))
        {
            final String normalizedAbsolutePath = FileUtility.getIdentifyingPath(detectedSourceRoot);
            // Same duplicate check as for class roots, but in the separate source set, so one
            // directory can be reported both as a class root and as a source root.
            if (m_foundSourceRoots.add(normalizedAbsolutePath))
            {
                final DetectedRootDirectoryPath candidate = new DetectedRootDirectoryPath(
                        inArchive ? DetectedRootDirectoryPath.Type.SOURCE_ARCHIVE : DetectedRootDirectoryPath.Type.SOURCE_DIRECTORY,
                        detectedSourceRoot, m_sourceRootPathToModule.get(normalizedAbsolutePath));
                LOGGER.debug("Found candidate: {}", candidate.getDirectory());
                m_consumer.found(candidate);
            }
        }
    }

    /**
     * Sorts one directory entry into directories or files, or drops it when it is hidden, an
     * excluded archive, an unrecognised file type, or an ignored directory. Any Throwable is
     * logged and the entry is skipped, so one unreadable entry does not abort the walk.
     */
    private void processFile(TFile file, boolean inArchive, List<TFile> directories, List<TFile> files)
    {
        assert file != null : "Parameter 'file' of method 'skipPath' must not be null";
        assert directories != null : "Parameter 'directories' of method 'skipPath' must not be null";
        assert files != null : "Parameter 'files' of method 'skipPath' must not be null";

        if (m_workerContext.hasBeenCanceled())
        {
            LOGGER.debug("Canceled");
            return;
        }

        try
        {
            final String fileName = file.getName();

            m_workerContext.working("Processing file: " + fileName, false);

            // With includePathsStartingWithDot false, both hidden files and hidden directories are
            // dropped, along with everything beneath them.
            if (!m_includePathsStartingWithDot && fileName.startsWith("."))
            {
                LOGGER.debug("Skipped (./*): {}", fileName);
                return;
            }

            // Inside an archive TFile's own check is used; outside, FileUtility decides. TrueZIP's
            // TFile presents archives as directories, so an archive that passes the checks below
            // lands in directories and is walked like a folder.
            final boolean isArchive = inArchive ? file.isArchive() : FileUtility.isArchive(file);

            if (!m_includeZips && isArchive)
            {
                LOGGER.debug("Skipped (Zip): {}", fileName);
                return;
            }

            // Only reached when includeZips is true; for example, a jar inside a zip is kept only
            // if includeNestedZips is also true.
            if (!m_includeNestedZips && isArchive && inArchive)
            {
                LOGGER.debug("Skipped (Nested Zip): {}", fileName);
                return;
            }

            if (file.exists())
            {
                if (file.isFile())
                {
                    final JavaFileType fileType = JavaFileType.determine(fileName);
                    if (fileType != null)
                    {
                        // Unrecognised files are dropped here, so detectRootDirectories only sees
                        // types that JavaFileType.determine knows.
                        files.add(file);
                    }
                }
                else if (file.isDirectory())
                {
                    if (!m_directoriesToIgnore.contains(FileUtility.getCanonicalFilePath(file)))
                    {
                        directories.add(file);
                    }
                    else
                    {
                        LOGGER.debug("Ignoring directory {}", file.getAbsolutePath());
                    }
                }
                else
                {
                    LOGGER.warn("Found file that is neither a file nor a directory: " + file.getAbsolutePath());
                }
            }
        }
        catch (final Throwable t)
        {
            LOGGER.warn("Unable to process file: " + file, t);
        }
    }

    /**
     * Classifies every entry of the current directory first, then detects roots from its files,
     * then recurses into each kept subdirectory. Cancellation is checked between entries and
     * before each descent, and the walk returns without further reports.
     */
    private void collectRootDirectories(TFile currentDirectory, boolean inArchive)
    {
        assert currentDirectory != null : "Parameter 'currentDirectory' of method 'collectRootDirectories' must not be null";

        // Missing, non-directory or unreadable paths end this branch quietly instead of failing.
        if (!currentDirectory.exists() || !currentDirectory.isDirectory() || !currentDirectory.canRead())
        {
            return;
        }

        if (m_workerContext.hasBeenCanceled())
        {
            LOGGER.debug("Canceled");
            return;
        }

        m_workerContext.working("Searching in: " + FileUtility.calculateRelativePath(currentDirectory, m_startDirectory), true);

        LOGGER.debug("Process: {}", currentDirectory);

        final List<TFile> directories = new ArrayList<>();
        final List<TFile> files = new ArrayList<>();

        final TFile[] filesInCurrentDirectory = currentDirectory.listFiles();

        // listFiles returns null when the directory cannot be listed; that case is logged as an
        // error and the subtree is skipped.
        if (filesInCurrentDirectory != null)
        {
            for (final TFile nextFile : filesInCurrentDirectory)
            {
                if (m_workerContext.hasBeenCanceled())
                {
                    LOGGER.debug("Canceled");
                    return;
                }

                processFile(nextFile, inArchive, directories, files);
            }

            // Also called when files is empty, in which case nothing is detected or reported.
            detectRootDirectories(files, inArchive);

            for (final TFile nextDirectory : directories)
            {
                if (m_workerContext.hasBeenCanceled())
                {
                    LOGGER.debug("Canceled");
                    return;
                }

                final boolean isArchive = inArchive ? nextDirectory.isArchive() : FileUtility.isArchive(nextDirectory);
                // Once inside an archive, every descendant stays in archive mode; outside one, a
                // subdirectory switches to archive mode only when it is itself an archive.
                collectRootDirectories(nextDirectory, inArchive ? true : isArchive);
            }
        }
        else
        {
            LOGGER.error("Failed to determine files in directory '{}'", currentDirectory.getAbsolutePath());
        }
    }
}
