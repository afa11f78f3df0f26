/*
 * Walks a directory tree, and archives inside it when allowed, to find the root directories of
 * Java class files and source files, reporting each root once per call to a consumer. collect
 * stores the call's options in fields and starts collectRootDirectories, which lists each
 * directory and passes every entry to classifyFile to split it into candidate files and
 * subdirectories. detectRootDirectories then reads package names from a directory's files until it
 * has one class root and one source root, and recursion continues into the subdirectories. The
 * per-call fields are valid only during collect, so one instance cannot run two collects at once.
 * When built from a SoftwareSystem, each reported root carries the module that already declares
 * that path.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.classfile.PackageNameExtractor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaFilePackageNameExtractor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.RootDirectoryDeterminer;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.SourceFilePackageNameExtractor;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.system.DetectedRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.system.DetectedRootDirectoryPath.Type;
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

public final class JavaRootDirectoryPathCollector implements IRootDirectoryPathCollector
{
    private final static Logger logger = LoggerFactory.getLogger(JavaRootDirectoryPathCollector.class);

    //these sets are reused and cleared at the end of each collect call
    private final Set<String> classRootPaths = new THashSet<>();
    /**
     * Together with classRootPaths, this set only grows during one collect call, so a root reached
     * again from another directory or archive is reported once.
     */
    private final Set<String> sourceRootPaths = new THashSet<>();
    /**
     * Keyed by FileUtility.getIdentifyingPath of a class root declared by a workspace module. Only
     * the SoftwareSystem constructor fills it and nothing clears it, so with the other constructor
     * every lookup returns null and candidates carry no module.
     */
    private final Map<String, Module> classRootModules = new THashMap<>();
    private final Map<String, Module> sourceRootModules = new THashMap<>();

    /**
     * Compared in classifyFile against FileUtility.getCanonicalFilePath, so entries must be
     * canonical paths to match; it is empty when built from a SoftwareSystem.
     */
    private final Set<String> directoriesToIgnore;

    /**
     * These six fields hold the arguments of the running collect call and are reset when it ends;
     * the private methods read them instead of taking parameters.
     */
    private IRootDirectoryPathDetectionConsumer consumer;
    private IWorkerContext workerContext;
    private TFile startDirectory;
    private boolean includePathsStartingWithDot;
    private boolean includeZips;
    private boolean includeNestedZips;

    /**
     * The given set is copied into a new THashSet, so later changes by the caller have no effect
     * here; the module maps stay empty.
     */
    JavaRootDirectoryPathCollector(Set<String> directoriesToIgnore)
    {
        assert directoriesToIgnore != null : "Parameter 'directoriesToIgnore' of method 'RootDirectoryPathCollector' must not be null";

        this.directoriesToIgnore = new THashSet<>(directoriesToIgnore);
    }

    /**
     * Indexes the class and source root paths of every JavaModule in the workspace by identifying
     * path. If two modules declare the same path, the module visited later replaces the earlier
     * one in the map.
     */
    JavaRootDirectoryPathCollector(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'RootDirectoryPathCollector' must not be null";

        directoriesToIgnore = Collections.emptySet();

        final List<JavaModule> modules = softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(JavaModule.class);

        for (final JavaModule nextModule : modules)
        {
            final List<JavaClassRootDirectoryPath> rootDirectoryPaths = nextModule.getChildren(JavaClassRootDirectoryPath.class, true);
            for (final JavaClassRootDirectoryPath nextRootDirectoryPath : rootDirectoryPaths)
            {
                classRootModules.put(FileUtility.getIdentifyingPath(nextRootDirectoryPath.getDirectoryFile()), nextModule);
            }

            final List<JavaSourceRootDirectoryPath> sourceRootDirectoryPaths = nextModule.getChildren(JavaSourceRootDirectoryPath.class, true);
            for (final JavaSourceRootDirectoryPath nextSourceRootDirectoryPath : sourceRootDirectoryPaths)
            {
                sourceRootModules.put(FileUtility.getIdentifyingPath(nextSourceRootDirectoryPath.getDirectoryFile()), nextModule);
            }
        }
    }

    /**
     * The start directory counts as being inside an archive when it is itself an archive, which
     * makes its roots CLASSES_ARCHIVE or SOURCE_ARCHIVE candidates. Nothing is returned; results
     * arrive only through consumer.found.
     */
    @Override
    public void collect(IRootDirectoryPathDetectionConsumer consumer, IWorkerContext workerContext, TFile startDirectory,
            boolean includePathsStartingWithDot, boolean includeZips, boolean includeNestedZips)
    {
        assert consumer != null : "Parameter 'consumer' of method 'collect' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'collect' must not be null";
        assert startDirectory != null : "Parameter 'startDirectory' of method 'collect' must not be null";
        assert startDirectory.exists() : "Parameter 'startDirectory' of method 'collect' must exist";
        assert startDirectory.isDirectory() : "Parameter 'startDirectory' of method 'collect' must be a directory";

        this.consumer = consumer;
        this.workerContext = workerContext;
        this.startDirectory = startDirectory;
        this.includePathsStartingWithDot = includePathsStartingWithDot;
        this.includeZips = includeZips;
        this.includeNestedZips = includeNestedZips;

        collectRootDirectories(this.startDirectory, FileUtility.isArchive(this.startDirectory));

        this.consumer = null;
        this.workerContext = null;
        this.startDirectory = null;
        this.includePathsStartingWithDot = false;
        this.includeZips = false;
        this.includeNestedZips = false;

        // Clearing the duplicate sets means a root found in one call is reported again by the next
        // call; the module maps are kept.
        classRootPaths.clear();
        sourceRootPaths.clear();
    }

    /**
     * Scans one directory's files in listing order. For each kind (class root or source root) only
     * files up to the first one that yields a root are parsed; a file whose package cannot be
     * extracted, or whose root cannot be determined, is skipped and the next file of that kind is
     * tried. The loop ends early once both roots are known.
     */
    private void detectRootDirectories(List<TFile> filesInDirectory, boolean inArchive)
    {
        assert filesInDirectory != null : "Parameter 'filesInDirectory' of method 'detectRootDirectories' must not be null";

        TFile detectedClassRoot = null;
        TFile detectedSourceRoot = null;

        for (final TFile nextFile : filesInDirectory)
        {
            // Cancelling here returns before anything found so far in this directory is reported.
            if (workerContext.hasBeenCanceled())
            {
                logger.debug("Canceled");
                return;
            }

            assert nextFile.isFile() : "Not a file: " + nextFile;

            logger.debug("Process file: {}", nextFile.getAbsolutePath());

            workerContext.working("Check file", false);

            // isClassRoot is set only for class files; Java, AspectJ, Groovy, Kotlin and Scala
            // files all count toward the source root.
            String packageName = null;
            boolean isClassRoot = false;

            final JavaFileType fileType = JavaFileType.determine(nextFile.getName());
            if (fileType != null)
            {
                switch (fileType)
                {
                    case CLASS_FILE:
                        // Once a class root is known, further class files are not parsed, which
                        // keeps the cost to about one parsed class file per directory.
                        if (detectedClassRoot == null)
                        {
                            logger.debug("Extract package name from class file");
                            packageName = PackageNameExtractor.extractPackageName(nextFile);
                            isClassRoot = true;
                        }
                        break;
                    case JAVA_FILE:
                        if (detectedSourceRoot == null)
                        {
                            packageName = JavaFilePackageNameExtractor.extractPackageName(nextFile);
                        }
                        break;
                    case ASPECTJ_FILE:
                    case GROOVY_FILE:
                    case KOTLIN_FILE:
                    case SCALA_FILE:
                        if (detectedSourceRoot == null)
                        {
                            packageName = SourceFilePackageNameExtractor.extractPackageName(nextFile);
                        }
                        break;
                    default:
                        // A file type without a case leaves packageName null, so with assertions
                        // off the file is silently ignored.
                        assert false : "Unhandled Java file type: " + fileType;
                }
            }

            if (packageName != null)
            {
                // The root is derived from the file's absolute path and its package name, with '.'
                // passed as the package separator.
                final TFile detectedRootDirectory = RootDirectoryDeterminer.determineRootDirectory(nextFile.getAbsolutePath(),
                        packageName, '.');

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

            // Both roots found, so the remaining files cannot change the result.
            if (detectedClassRoot != null && detectedSourceRoot != null)
            {
                break;
            }
        }

        // The consumer may veto the root; a vetoed root is not added to classRootPaths, so the
        // consumer is asked again when the same root is met later. The module is null when no
        // workspace module declares this path.
        if (detectedClassRoot != null && !consumer.ignoreClassRootDirectory(detectedClassRoot))
        {
            final String normalizedAbsoultePath = FileUtility.getIdentifyingPath(detectedClassRoot);
            if (classRootPaths.add(normalizedAbsoultePath))
            {
                final DetectedRootDirectoryPath candidate = new DetectedRootDirectoryPath(
                        inArchive ? Type.CLASSES_ARCHIVE : Type.CLASSES_DIRECTORY,
                        detectedClassRoot,
                        classRootModules.get(normalizedAbsoultePath));

                logger.debug("Found candidate: {}", candidate.getDirectory());

                consumer.found(candidate);
            }
        }

        // Same steps as for the class root, using the source sets, the source types and
        // sourceRootModules.
        if (detectedSourceRoot != null && !consumer.ignoreSourceRootDirectory(detectedSourceRoot))
        {
            final String normalizedAbsoultePath = FileUtility.getIdentifyingPath(detectedSourceRoot);
            if (sourceRootPaths.add(normalizedAbsoultePath))
            {
                final DetectedRootDirectoryPath candidate = new DetectedRootDirectoryPath(
                        inArchive ? Type.SOURCE_ARCHIVE : Type.SOURCE_DIRECTORY,
                        detectedSourceRoot,
                        sourceRootModules.get(normalizedAbsoultePath)
                );

                logger.debug("Found candidate: {}", candidate.getDirectory());

                consumer.found(candidate);
            }
        }
    }

    /**
     * Adds a file to files only if its name maps to a JavaFileType, and a directory to directories
     * unless its canonical path is ignored. Dot-prefixed names and archives are filtered first
     * according to the collect options, and these filters apply to directories as well as files.
     */
    private void classifyFile(TFile file, boolean inArchive, List<TFile> directories, List<TFile> files)
    {
        assert file != null : "Parameter 'file' of method 'skipPath' must not be null";
        assert directories != null : "Parameter 'directories' of method 'skipPath' must not be null";
        assert files != null : "Parameter 'files' of method 'skipPath' must not be null";

        // On cancel the entry is neither classified nor added to either list.
        if (workerContext.hasBeenCanceled())
        {
            logger.debug("Canceled");
            return;
        }

        try
        {
            final String fileName = file.getName();

            workerContext.working("Processing file: " + fileName, false);

            if (!includePathsStartingWithDot && fileName.startsWith("."))
            {
                logger.debug("Skipped (./*): {}", fileName);
                return;
            }

            // Inside an archive the entry's own TFile.isArchive is asked; outside,
            // FileUtility.isArchive decides.
            final boolean isArchive = inArchive ? file.isArchive() : FileUtility.isArchive(file);

            if (!includeZips && isArchive)
            {
                logger.debug("Skipped (Zip): {}", fileName);
                return;
            }

            // Reached only when includeZips is true, so nested archives need both flags set.
            if (!includeNestedZips && isArchive && inArchive)
            {
                logger.debug("Skipped (Nested Zip): {}", fileName);
                return;
            }

            // Entries that no longer exist are dropped without a log message.
            if (file.exists())
            {
                if (file.isFile())
                {
                    final JavaFileType fileType = JavaFileType.determine(fileName);
                    if (fileType != null)
                    {
                        files.add(file);
                    }
                }
                else if (file.isDirectory())
                {
                    if (!directoriesToIgnore.contains(FileUtility.getCanonicalFilePath(file)))
                    {
                        directories.add(file);
                    }
                    else
                    {
                        logger.debug("Ignoring directory {}", file.getAbsolutePath());
                    }
                }
                else
                {
                    logger.warn("Found file that is neither a file nor a directory: " + file.getAbsolutePath());
                }
            }
        }
        catch (final Throwable t)
        {
            // Any Throwable is logged and the entry skipped, so one unreadable entry does not stop
            // the walk of its directory.
            logger.warn("Unable to process file: " + file, t);
        }
    }

    /**
     * Depth-first walk: a directory's own files are examined before any subdirectory is entered.
     * Once inArchive is true it stays true for the whole subtree below.
     */
    private void collectRootDirectories(TFile currentDirectory, boolean inArchive)
    {
        assert currentDirectory != null : "Parameter 'currentDirectory' of method 'collectRootDirectories' must not be null";

        // Missing, non-directory or unreadable paths end this branch without a log message.
        if (!currentDirectory.exists() || !currentDirectory.isDirectory() || !currentDirectory.canRead())
        {
            return;
        }

        if (workerContext.hasBeenCanceled())
        {
            logger.debug("Canceled");
            return;
        }

        // Progress text shows the path relative to the start directory given to collect.
        this.workerContext.working("Searching in: " + FileUtility.calculateRelativePath(currentDirectory, startDirectory), true);

        logger.debug("Process: {}", currentDirectory);

        final List<TFile> directories = new ArrayList<>();
        final List<TFile> files = new ArrayList<>();

        final TFile[] filesInCurrentDirectory = currentDirectory.listFiles();

        // A null listing, for example on an I/O error, is logged and the whole subtree is skipped.
        if (filesInCurrentDirectory == null)
        {
            logger.error("Failed to determine files in directory '{}'", currentDirectory.getAbsolutePath());
            return;
        }

        //pre-process all files and mark them for further processing
        for (final TFile nextFile : filesInCurrentDirectory)
        {

            if (workerContext.hasBeenCanceled())
            {
                logger.debug("Canceled");
                return;
            }

            classifyFile(nextFile, inArchive, directories, files);
        }

        //process all files in the current directory
        detectRootDirectories(files, inArchive);

        for (final TFile nextDirectory : directories)
        {
            if (workerContext.hasBeenCanceled())
            {
                logger.debug("Canceled");
                return;
            }

            // Entering an archive marks everything beneath it as inside an archive; the flag is
            // not reset on the way back up because each call keeps its own value.
            final boolean isArchive = inArchive ? nextDirectory.isArchive() : FileUtility.isArchive(nextDirectory);

            collectRootDirectories(nextDirectory, inArchive || isArchive);
        }
    }
}
