/*
 * Finds Java class and source root directories under a start directory, which may itself be an
 * archive, and turns them into module import candidates. createBuildUnitData walks the tree
 * through collectRootDirectories, which sorts each directory's entries with classifyFile and
 * passes that directory's files to detectRootsFromFiles. It then drops roots that are already in
 * the workspace, roots above the start directory and nested roots, stores what remains in a
 * BuildUnitData and calls detectRootDefinitions. detectImportCandidates runs later on that data:
 * it maps each root onto a module directory through the definitions, merges nested modules and
 * excludes modules that have only source roots. Long loops poll the worker context and return
 * early when it is canceled, so the results can be partial.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.rootdetection;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.core.model.workspaceimport.ImportRootDirectoryPathCandidate;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.bytecode.PackageNameExtractor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaPackageNameExtractor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.SourceRootDirectoryResolver;
import com.landavex.sonargraph.languageprovider.java.model.externalimport.buildunits.BuildUnitData;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Has only static members and keeps no state of its own. Working state lives in the sets passed
 * between the methods and in the BuildUnitData they fill.
 */
public final class BuildUnitDetector
{
    private static final Logger logger = LoggerFactory.getLogger(BuildUnitDetector.class);

    /**
     * Private so that the class is never instantiated.
     */
    private BuildUnitDetector()
    {
    }

    /**
     * Sorts one directory entry into the directories to descend into or the files to inspect for
     * package names. Every other entry is dropped without notice.
     */
    private static void classifyFile(IWorkerContext workerContext, TFile file, boolean inArchive, List<TFile> directories, List<TFile> files)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'processFile' must not be null";
        assert file != null : "Parameter 'file' of method 'skipPath' must not be null";
        assert directories != null : "Parameter 'directories' of method 'skipPath' must not be null";
        assert files != null : "Parameter 'files' of method 'skipPath' must not be null";

        try
        {
            final String fileName = file.getName();

            workerContext.working(fileName, false);

            // Dot-named entries such as ".git" are dropped. A dot-named directory is never added,
            // so nothing below it is scanned.
            if (fileName.startsWith("."))
            {
                logger.trace("Skipped (./*): {}", fileName);
                return;
            }

            // Inside an archive the entry's own TFile check is used, and outside one FileUtility
            // decides. Archive entries end up in neither list, so their contents are not scanned
            // from here.
            final boolean isArchive = inArchive ? file.isArchive() : FileUtility.isArchive(file);
            if (isArchive)
            {
                logger.trace("Skipped (Zip): {}", fileName);
                return;
            }

            // Entries that no longer exist are ignored without logging.
            if (file.exists())
            {
                if (file.isFile())
                {
                    // Only files with a recognised JavaFileType are kept, which keeps
                    // detectRootsFromFiles to the types its switch handles.
                    final JavaFileType fileType = JavaFileType.determine(fileName);
                    if (fileType != null)
                    {
                        files.add(file);
                    }
                }
                else if (file.isDirectory())
                {
                    directories.add(file);
                }
                else
                {
                    logger.warn(new StringBuilder().append("Found file that is neither a file nor a directory: ").append(file.getAbsolutePath())
                            .toString());
                }
            }
        }
        catch (Throwable t)
        {
            // Any Throwable is logged and only this entry is skipped, so one unreadable entry does
            // not abort the whole walk.
            logger.warn(new StringBuilder().append("Unable to process file: ").append(file).toString(), t);
        }
    }

    /**
     * Gets at most one class root and one source root from the files of a single directory. It
     * reads the package name of the first file of each kind that yields one and resolves the root
     * from the file's path. Duplicate roots found from other directories are absorbed by the
     * collections' add.
     */
    private static void detectRootsFromFiles(IWorkerContext workerContext, List<TFile> files, Collection<TFile> classRoots, Collection<TFile> sourceRoots)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collectRoots' must not be null";
        assert files != null && !files.isEmpty() : "Parameter 'files' of method 'collectRoots' must not be empty";
        assert classRoots != null : "Parameter 'classRoots' of method 'collectRoots' must not be null";
        assert sourceRoots != null : "Parameter 'sourceRoots' of method 'collectRoots' must not be null";

        // Scratch value only; each branch overwrites it before use.
        String packageName = null;
        TFile detectedClassRoot = null;
        TFile detectedSourceRoot = null;
        for (final TFile nextFile : files)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            workerContext.working("Process file", false);

            final JavaFileType fileType = JavaFileType.determine(nextFile.getName());
            if (fileType != null)
            {
                switch (fileType)
                {
                case CLASS_FILE:
                    // Once this directory has a class root, further class files are skipped. If a
                    // file gives no package name, or its root cannot be resolved, the value stays
                    // null and the next class file is tried.
                    if (detectedClassRoot == null)
                    {
                        packageName = PackageNameExtractor.extractPackageName(nextFile);
                        if (packageName != null)
                        {
                            // The resolver receives the absolute file path, the package name and
                            // '.' as the package separator.
                            detectedClassRoot = SourceRootDirectoryResolver.determineRootDirectory(nextFile.getAbsolutePath(), packageName, '.');
                            // add returns false when another directory already produced the same
                            // root, so the debug line appears only once per root.
                            if (detectedClassRoot != null && classRoots.add(detectedClassRoot))
                            {
                                if (logger.isDebugEnabled())
                                {
                                    logger.debug(
                                            new StringBuilder().append("Detected class root: ").append(detectedClassRoot.getAbsolutePath()).append("\nAnalyzing File: ")
                                                    .append(nextFile.getAbsolutePath()).toString());
                                }
                            }
                        }
                    }
                    break;
                case JAVA_FILE:
                    if (detectedSourceRoot == null)
                    {
                        packageName = JavaPackageNameExtractor.extractPackageName(nextFile);
                        if (packageName != null)
                        {
                            detectedSourceRoot = SourceRootDirectoryResolver.determineRootDirectory(nextFile.getAbsolutePath(), packageName, '.');
                            if (detectedSourceRoot != null && sourceRoots.add(detectedSourceRoot))
                            {
                                if (logger.isDebugEnabled())
                                {
                                    logger.debug(new StringBuilder().append("Detected source root: ").append(detectedSourceRoot.getAbsolutePath()).append("\nAnalyzing File: ")
                                            .append(nextFile.getAbsolutePath()).toString());
                                }
                            }
                        }
                    }
                    break;
                // Groovy, Kotlin, AspectJ and Scala files share the source-root slot with Java
                // files. Whichever source file resolves first fixes this directory's source root.
                case GROOVY_FILE:
                case KOTLIN_FILE:
                case ASPECTJ_FILE:
                case SCALA_FILE:
                    if (detectedSourceRoot == null)
                    {
                        // Fully qualified because the simple name PackageNameExtractor refers to
                        // the imported bytecode extractor.
                        packageName = com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.PackageNameExtractor.extractPackageName(nextFile);
                        if (packageName != null)
                        {
                            detectedSourceRoot = SourceRootDirectoryResolver.determineRootDirectory(nextFile.getAbsolutePath(), packageName, '.');
                            if (detectedSourceRoot != null && sourceRoots.add(detectedSourceRoot))
                            {
                                if (logger.isDebugEnabled())
                                {
                                    logger.debug(new StringBuilder().append("Detected source root: ").append(detectedSourceRoot.getAbsolutePath()).append("\nAnalyzing File: ")
                                            .append(nextFile.getAbsolutePath()).toString());
                                }
                            }
                        }
                    }
                    break;
                default:
                    // A JavaFileType value without a case fails here only when assertions are
                    // enabled; otherwise the file is ignored.
                    assert false : new StringBuilder().append("Unhandled Java file type: ").append(fileType).toString();
                    break;
                }
            }

            // Both slots are filled, so the remaining files of the directory cannot add anything.
            if (detectedClassRoot != null && detectedSourceRoot != null)
            {
                break;
            }
        }
    }

    /**
     * Recursive depth-first walk from currentDirectory that fills classRoots and sourceRoots.
     * startDirectory is used only to show the relative path in progress messages. inArchive tells
     * classifyFile and the recursion which archive check to use.
     */
    private static void collectRootDirectories(IWorkerContext workerContext, TFile startDirectory, TFile currentDirectory, boolean inArchive,
            Collection<TFile> classRoots, Collection<TFile> sourceRoots)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collectRootDirectories' must not be null";
        assert startDirectory != null : "Parameter 'startDirectory' of method 'collectRootDirectories' must not be null";
        assert currentDirectory != null : "Parameter 'currentDirectory' of method 'collectRootDirectories' must not be null";
        assert classRoots != null : "Parameter 'classRoots' of method 'collectRootDirectories' must not be null";
        assert sourceRoots != null : "Parameter 'sourceRoots' of method 'collectRootDirectories' must not be null";

        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        // A missing, non-directory or unreadable path contributes nothing and is not reported.
        if (!currentDirectory.exists() || !currentDirectory.isDirectory() || !currentDirectory.canRead())
        {
            return;
        }

        workerContext.working(new StringBuilder().append("Working in: ").append(FileUtility.calculateRelativePath(currentDirectory, startDirectory)).toString(), true);

        final TFile[] filesInCurrentDirectory = currentDirectory.listFiles();
        // listFiles can return null, for example on an I/O error, and then the directory is
        // treated as empty.
        if (filesInCurrentDirectory == null)
        {
            return;
        }

        final List<TFile> directories = new ArrayList<>();
        final List<TFile> files = new ArrayList<>();
        for (final TFile nextFile : filesInCurrentDirectory)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            classifyFile(workerContext, nextFile, inArchive, directories, files);
        }

        //first process current files
        if (!files.isEmpty())
        {
            // Runs only when the directory holds recognised files, which meets the non-empty
            // precondition of detectRootsFromFiles.
            detectRootsFromFiles(workerContext, files, classRoots, sourceRoots);
        }

        //then process the directories
        for (final TFile nextDirectory : directories)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            // The archive flag is sticky: once a directory lies inside an archive, all of its
            // descendants are walked with inArchive true.
            final boolean isArchive = inArchive ? nextDirectory.isArchive() : FileUtility.isArchive(nextDirectory);
            collectRootDirectories(workerContext, startDirectory, nextDirectory, inArchive || isArchive, classRoots, sourceRoots);
        }
    }

    /**
     * Filters a root set in place in two passes. The first removes roots whose identifying path
     * does not begin with the start path. The second removes every root for which another root in
     * the set reports isParentOf. Example: with "/ws/app/src" and "/ws/app/src/gen", the second
     * root is removed.
     */
    private static void removeRootsAboveStartAndNested(IWorkerContext workerContext, Set<TFile> roots, String startDirectoryIdendifyingPath)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'removeRootsAboveStartDirectoryAndNestedRoots' must not be null";
        assert roots != null : "Parameter 'roots' of method 'removeRootsAboveStartDirectoryAndNestedRoots' must not be null";
        assert startDirectoryIdendifyingPath != null : "Parameter 'startDirectoryIdendifyingPath' of method 'removeRootsAboveStartDirectoryAndNestedRoots' must not be null";

        if (roots.isEmpty())
        {
            return;
        }

        //remove roots that are not below a potentially defined start directory
        Iterator<TFile> iter = roots.iterator();
        // A plain string-prefix test on identifying paths, so it compares text and not path
        // segments.
        while (iter.hasNext())
        {
            final TFile nextRoot = iter.next();
            final String nextRootIdentifyingPath = FileUtility.getIdentifyingPath(nextRoot);
            if (!nextRootIdentifyingPath.startsWith(startDirectoryIdendifyingPath))
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug(new StringBuilder().append("Remove root above start directory'").append(nextRoot.getAbsolutePath()).append("'").toString());
                }
                iter.remove();
            }
        }

        // Nested roots are gathered here and removed only after both loops, because removing from
        // roots while iterating over it would break the iteration.
        final Set<TFile> nestedRoots = new THashSet<>();
        for (final TFile nextRoot : roots)
        {
            if (workerContext.hasBeenCanceled())
            {
                // Returning on cancellation skips the final removeAll, so the set keeps its nested
                // roots.
                return;
            }

            for (final TFile nextRootToCompare : roots)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                // Identity comparison is enough here because both loops iterate over the same set;
                // it skips comparing a root with itself.
                if (nextRoot != nextRootToCompare)
                {
                    if (nextRoot.isParentOf(nextRootToCompare))
                    {
                        if (logger.isDebugEnabled())
                        {
                            logger.debug(new StringBuilder().append("Remove nested root '").append(nextRootToCompare.getAbsolutePath()).append("' of '")
                                    .append(nextRoot.getAbsolutePath()).append("'").toString());
                        }
                        // The root is marked even if nextRoot is itself nested, so every inner
                        // level of a chain goes and only roots with no parent in the set remain.
                        nestedRoots.add(nextRootToCompare);
                    }
                }
            }
        }
        roots.removeAll(nestedRoots);
    }

    /**
     * Turns each root into its identifying path with the start path cut off. For example, start
     * "/ws" and root "/ws/app/src" give "/app/src". Equal results collapse in the set.
     * Cancellation yields an empty set, not a partial one.
     */
    private static Set<String> getUnassignedRoots(IWorkerContext workerContext, String startDirectoryIdendifyingPath, int startDirectoryIdendtifyingPathLength,
            Collection<TFile> roots)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getUnassignedRoots' must not be null";
        assert roots != null : "Parameter 'roots' of method 'getUnassignedRoots' must not be null";

        if (roots.isEmpty())
        {
            return Collections.emptySet();
        }

        final Set<String> unassignedRoots = new THashSet<>();

        for (final TFile nextRoot : roots)
        {
            if (workerContext.hasBeenCanceled())
            {
                return Collections.emptySet();
            }

            final String nextRootIdentifyingPath = FileUtility.getIdentifyingPath(nextRoot);
            // Holds because createBuildUnitData has already removed roots that lie outside the
            // start path.
            assert nextRootIdentifyingPath.startsWith(startDirectoryIdendifyingPath) : new StringBuilder().append("Does not start with start path '")
                    .append(nextRootIdentifyingPath).append("' [").append(startDirectoryIdendifyingPath).append("]").toString();

            final String nextRootPath = nextRootIdentifyingPath.substring(startDirectoryIdendtifyingPathLength);
            unassignedRoots.add(nextRootPath);
        }

        return unassignedRoots;
    }

    /**
     * Derives a root definition for each detected root. It walks the root's lowercased relative
     * path from its last segment upward, looking for the segments that match one of the
     * candidates. The matched segment and everything below it, joined, form the definition. A root
     * produces none if nothing matches or if matches occur at separated places in the path.
     */
    private static void collectRootDefinitions(IWorkerContext workerContext, Collection<String> rootSegmentCandidates, Set<TFile> roots,
            String startDirectoryIdendtifyingPath, int startDirectoryIdendtifyingPathLength, Collection<String> rootDefinitionCollector)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collectRootDefinitions' must not be null";
        assert rootSegmentCandidates != null : "Parameter 'rootSegmentCandidates' of method 'collectRootDefinitions' must not be null";
        assert roots != null : "Parameter 'roots' of method 'collectRootDefinitions' must not be null";
        assert startDirectoryIdendtifyingPath != null : "Parameter 'startDirectoryIdendtifyingPath' of method 'collectRootDefinitions' must not be null";
        assert rootDefinitionCollector != null : "Parameter 'rootDefinitionCollector' of method 'collectRootDefinitions' must not be null";

        for (final TFile nextDetectedRoot : roots)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            // rootSegments stays null until the first match; after that it aliases the deque of
            // segments collected so far. nextRootSegments collects the segments seen below the
            // current position.
            Deque<String> rootSegments = null;
            Deque<String> nextRootSegments = new ArrayDeque<>();

            final String nextDetectedRootIdentifyingPath = FileUtility.getIdentifyingPath(nextDetectedRoot);
            assert nextDetectedRootIdentifyingPath.startsWith(startDirectoryIdendtifyingPath) : new StringBuilder()
                    .append("Does not start with start path '").append(nextDetectedRootIdentifyingPath).append("' [").append(startDirectoryIdendtifyingPath)
                    .append("]").toString();

            // Lowercasing makes definitions case-insensitive; detectImportCandidates lowercases
            // the paths it compares them with in the same way.
            String currentPathToCheck = nextDetectedRootIdentifyingPath.substring(startDirectoryIdendtifyingPathLength).toLowerCase();

            while (currentPathToCheck != null && !currentPathToCheck.isEmpty() && !workerContext.hasBeenCanceled())
            {
                // The segment keeps its leading slash, so "/app/src/main/java" first yields
                // "/java". If no slash is left, pos is -1 and the whole remaining string is the
                // segment.
                final int pos = currentPathToCheck.lastIndexOf("/");
                final String currentPathSegment = currentPathToCheck.substring(pos);
                boolean matched = false;
                for (final String nextRootSegmentCandidate : rootSegmentCandidates)
                {
                    // A segment matches a candidate by prefix, so one candidate can match several
                    // differently named segments.
                    if (currentPathSegment.startsWith(nextRootSegmentCandidate))
                    {
                        matched = true;
                        break;
                    }
                }

                // Consecutive matching segments keep aliasing the same deque, so they join one
                // definition. A match above a non-matching segment finds that deque already copied
                // away, which takes the else-if branch and discards the root.
                if (matched)
                {
                    if (rootSegments == null)
                    {
                        rootSegments = nextRootSegments;
                    }
                    else if (rootSegments != nextRootSegments)
                    {
                        //Discard when multiple distinct root segments
                        rootSegments = null;
                        break;
                    }
                }
                else
                {
                    // Copying detaches rootSegments, so the segments above the match are pushed
                    // only onto the copy and never enter the definition.
                    if (rootSegments != null)
                    {
                        //Copy already built segments
                        nextRootSegments = new ArrayDeque<>(nextRootSegments);
                    }
                }

                // When no slash is left the loop ends without pushing this segment.
                if (pos == -1)
                {
                    currentPathToCheck = null;
                }
                else
                {
                    currentPathToCheck = currentPathToCheck.substring(0, pos);
                    // push adds at the head, so iteration runs from the top segment down to the
                    // root's own directory.
                    nextRootSegments.push(currentPathSegment);
                }
            }

            // Trace for "/app/src/main/java" when only "/src" matches: "/java" and "/main" are
            // pushed, then "/src" matches and its deque becomes rootSegments, and "/src" is pushed
            // onto it. "/app" fails and goes to a copy, so the result is "/src/main/java".
            if (rootSegments != null)
            {
                final StringBuilder builder = new StringBuilder();
                for (final String next : rootSegments)
                {
                    builder.append(next);
                }

                rootDefinitionCollector.add(builder.toString());
            }
        }
    }

    /**
     * Compares case-insensitively against the names of the module candidates already in the data,
     * by linear scan. Names of modules that already exist in the workspace are not checked here.
     */
    public static boolean doesModuleExist(String moduleName, BuildUnitData data)
    {
        assert moduleName != null && moduleName.length() > 0 : "Parameter 'moduleName' of method 'doesModuleExist' must not be empty";
        assert data != null : "Parameter 'data' of method 'doesModuleExist' must not be null";

        for (final ImportModuleCandidate next : data.getModuleCandidates())
        {
            if (next.getName().equalsIgnoreCase(moduleName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Attaches one detected root to a module candidate. The module directory is the root path with
     * the matched definition cut off its end. The existing candidate for that directory is reused;
     * otherwise a new candidate is created with a name that is unique among the candidates.
     */
    private static void processRoot(IWorkerContext workerContext, String startDirectoryIdendifyingPath, TFile detectedRoot, String detectedRootIdentifyingPath,
            String matchedRoot, boolean isClassRoot, BuildUnitData data)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'processRoot' must not be null";
        assert startDirectoryIdendifyingPath != null : "Parameter 'startDirectoryIdendifyingPath' of method 'processRoot' must not be null";
        assert detectedRoot != null : "Parameter 'detectedRoot' of method 'processRoot' must not be null";
        assert detectedRootIdentifyingPath != null && detectedRootIdentifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'processRoot' must not be empty";
        assert matchedRoot != null && matchedRoot.length() > 0 : "Parameter 'matchedRoot' of method 'processRoot' must not be empty";
        assert data != null : "Parameter 'data' of method 'processRoot' must not be null";

        // The suffix is cut by length from the original, non-lowercased path, so the case is kept.
        // Example: root "/ws/app/src/main/java" and definition "/src/main/java" (14 characters)
        // give "/ws/app".
        final String moduleRootPath = detectedRootIdentifyingPath.substring(0, detectedRootIdentifyingPath.length() - matchedRoot.length());
        final TFile moduleRootDirectory = new TFile(moduleRootPath);

        ImportModuleCandidate moduleCandidate = null;
        // Reusing the candidate whose key equals the module directory puts all roots under one
        // module directory into one candidate.
        for (final Entry<TFile, ImportModuleCandidate> nextEntry : data.getRootToImportCandidates().entrySet())
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            if (nextEntry.getKey().equals(moduleRootDirectory))
            {
                moduleCandidate = nextEntry.getValue();
                break;
            }
        }

        if (moduleCandidate == null)
        {
            final int startDirectoryIdendtifyingPathLength = startDirectoryIdendifyingPath.length();
            String moduleName;
            // Below the start directory, the name is the relative path with dots between segments.
            // For example, start "/ws" and module root "/ws/app/core" give "app.core".
            if (moduleRootPath.startsWith(new StringBuilder().append(startDirectoryIdendifyingPath).append("/").toString()))
            {
                moduleName = moduleRootPath.substring(startDirectoryIdendtifyingPathLength + 1).replace('/', '.');
            }
            else
            {
                // This branch covers a module root that does not begin with the start path plus a
                // slash, such as the start directory itself; the name is then the last path
                // segment, for example "ws". replace has no effect here because the substring
                // after the last slash contains none.
                final int pos = moduleRootPath.lastIndexOf("/");
                moduleName = pos == -1 ? moduleRootPath : moduleRootPath.substring(pos + 1).replace('/', '.');
            }

            // Underscores are appended until the name is free, so "app" becomes "app_" and then
            // "app__" while the shorter names are taken.
            while (doesModuleExist(moduleName, data))
            {
                moduleName = new StringBuilder().append(moduleName).append("_").toString();
            }

            moduleCandidate = new ImportModuleCandidate(moduleRootDirectory, moduleName);
            // Checks the final, possibly suffixed name, case-sensitively, against the module names
            // gathered from the workspace.
            moduleCandidate.setAlreadyInWorkspace(data.getExistingModules().contains(moduleName));
            data.addModuleCandidate(moduleCandidate);
        }

        // The second argument is the negation of isClassRoot; detectImportCandidates later reads
        // it back through hasSource() when it looks for source-only modules.
        moduleCandidate.addRootPath(new ImportRootDirectoryPathCandidate(detectedRoot, !isClassRoot, true));
    }

    /**
     * Returns the first definition that root ends with, or null when none matches or the work is
     * canceled. The list comes from a hash set, so when several definitions match, the one
     * returned depends on the set's iteration order.
     */
    private static String getMatchingRootCandidate(IWorkerContext workerContext, String root, List<String> roots)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getMatchingRootCandidate' must not be null";
        assert root != null : "Parameter 'root' of method 'matches' getMatchingRootCandidate not be null";
        assert roots != null : "Parameter 'root' of method 'getMatchingRootCandidate' must not be null";

        for (final String nextRoot : roots)
        {
            if (workerContext.hasBeenCanceled())
            {
                return null;
            }

            if (root.endsWith(nextRoot))
            {
                return nextRoot;
            }
        }
        return null;
    }

    /**
     * Computes the class and source root definitions, plus all roots as relative paths, between
     * the start and finish calls on data. The results reach the data only through
     * finishRootDefinitionsDetection.
     */
    public static void detectRootDefinitions(IWorkerContext workerContext, BuildUnitData data)
    {
        assert data != null : "Parameter 'data' of method 'detectRootDefinitions' must not be null";

        data.startRootDefinitionsDetection();

        final String startDirectoryIdendifyingPath = FileUtility.getIdentifyingPath(data.getStartDirectory());
        final int startDirectoryIdendifyingPathLength = startDirectoryIdendifyingPath.length();

        // At this stage every detected root is still unassigned. detectImportCandidates later
        // records assigned roots in the same start-relative form.
        final Set<String> unassignedClassRoots = getUnassignedRoots(workerContext, startDirectoryIdendifyingPath, startDirectoryIdendifyingPathLength, data.getDetectedClassRoots());
        final Set<String> unassignedSourceRoots = getUnassignedRoots(workerContext, startDirectoryIdendifyingPath, startDirectoryIdendifyingPathLength, data.getDetectedSourceRoots());

        final Set<String> classRootDefinitions = new THashSet<>();
        collectRootDefinitions(workerContext, data.getClassRootSegments(), data.getDetectedClassRoots(), startDirectoryIdendifyingPath,
                startDirectoryIdendifyingPathLength, classRootDefinitions);

        final Set<String> sourceRootDefinitions = new THashSet<>();
        collectRootDefinitions(workerContext, data.getSourceRootSegments(), data.getDetectedSourceRoots(), startDirectoryIdendifyingPath,
                startDirectoryIdendifyingPathLength, sourceRootDefinitions);

        data.finishRootDefinitionsDetection(classRootDefinitions, sourceRootDefinitions, unassignedClassRoots, unassignedSourceRoots);
    }

    /**
     * Scans startDirectory and builds the data for the root-definition phase, with definitions
     * already detected. Returns null when the scan finds no root that is not already in the
     * workspace, or when the work is canceled. A null softwareSystem means nothing is filtered and
     * no existing module names are recorded.
     */
    public static BuildUnitData createBuildUnitData(IWorkerContext workerContext, TFile startDirectory, SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'detectRootDefinitions' must not be null";
        assert startDirectory != null : "Parameter 'startDirectory' of method 'detectRootDefinitions' must not be null";

        final Set<TFile> detectedClassRoots = new THashSet<>();
        final Set<TFile> detectedSourceRoots = new THashSet<>();
        // The start directory's own archive status sets the initial inArchive flag.
        collectRootDirectories(workerContext, startDirectory, startDirectory, FileUtility.isArchive(startDirectory), detectedClassRoots, detectedSourceRoots);

        final Set<String> existingModules = new THashSet<>();
        if (softwareSystem != null)
        {
            workerContext.working("Collect existing modules and root directories", true);

            final Set<TFile> existingClassRoots = new THashSet<>();
            final Set<TFile> existingSourceRoots = new THashSet<>();
            // Only the JavaModule children of the system's Workspace are consulted for existing
            // names and roots.
            for (final JavaModule nextModule : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(JavaModule.class))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return null;
                }

                final String nextModuleName = nextModule.getName();
                existingModules.add(nextModuleName);
                workerContext.working(nextModuleName, false);

                for (final JavaClassRootDirectoryPath nextRoot : nextModule.getChildren(JavaClassRootDirectoryPath.class))
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return null;
                    }
                    existingClassRoots.add(nextRoot.getDirectoryFile());
                }

                for (final JavaSourceRootDirectoryPath nextRoot : nextModule.getChildren(JavaSourceRootDirectoryPath.class))
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return null;
                    }
                    existingSourceRoots.add(nextRoot.getDirectoryFile());
                }
            }

            // Roots already configured in a module are dropped by TFile equality before nesting is
            // checked, so a new root nested under an existing one can still survive.
            detectedClassRoots.removeAll(existingClassRoots);
            detectedSourceRoots.removeAll(existingSourceRoots);
        }

        // This check runs before the start-path and nesting filters, so the data can still end up
        // with empty root sets.
        if (detectedClassRoots.isEmpty() && detectedSourceRoots.isEmpty())
        {
            return null;
        }

        final String startDirectoryIdendifyingPath = FileUtility.getIdentifyingPath(startDirectory);
        removeRootsAboveStartAndNested(workerContext, detectedClassRoots, startDirectoryIdendifyingPath);
        removeRootsAboveStartAndNested(workerContext, detectedSourceRoots, startDirectoryIdendifyingPath);

        final BuildUnitData data = new BuildUnitData(startDirectory, detectedClassRoots, detectedSourceRoots, existingModules);
        detectRootDefinitions(workerContext, data);

        // detectRootDefinitions does not report cancellation, so the flag is checked again and a
        // canceled run yields null even if data was built.
        return workerContext.hasBeenCanceled() ? null : data;
    }

    /**
     * Second phase, which needs data for which isImportCandidatesDetectionPossible is true. Each
     * detected root whose path ends with a definition becomes part of a module candidate through
     * processRoot, and its relative path is recorded as assigned. Afterwards nested candidates are
     * merged into their enclosing candidate, and candidates with only source roots are excluded.
     */
    public static void detectImportCandidates(IWorkerContext workerContext, BuildUnitData data)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'detectImportCandidates' must not be null";
        assert data != null : "Parameter 'data' of method 'detectImportCandidates' must not be null";
        assert data.isImportCandidatesDetectionPossible() : "Import candidates detection not possible";

        data.startImportCandidatesDetection();

        final String startDirectoryIdendifyingPath = FileUtility.getIdentifyingPath(data.getStartDirectory());
        final int startDirectoryIdendtifyingPathLength = startDirectoryIdendifyingPath.length();

        // Definitions are lowercased and given a trailing slash, in the same form as the root
        // paths built below, so endsWith compares like with like.
        final List<String> classRoots = data.getClassRootDefinitions().stream().map(r -> new StringBuilder().append(r.toLowerCase()).append("/").toString())
                .collect(Collectors.toList());
        for (final TFile nextRoot : data.getDetectedClassRoots())
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            final String nextRootIdentifyingPath = FileUtility.getIdentifyingPath(nextRoot);
            assert nextRootIdentifyingPath.startsWith(startDirectoryIdendifyingPath) : new StringBuilder().append("Does not start with start path '")
                    .append(nextRootIdentifyingPath).append("' [").append(startDirectoryIdendifyingPath).append("]").toString();

            final String nextMatchingRoot = getMatchingRootCandidate(workerContext, new StringBuilder().append(nextRootIdentifyingPath.toLowerCase()).append("/").toString(),
                    classRoots);
            if (nextMatchingRoot != null)
            {
                // The trailing slash is removed again so that its length is the exact suffix
                // processRoot cuts from the root path.
                processRoot(workerContext, startDirectoryIdendifyingPath, nextRoot, nextRootIdentifyingPath, nextMatchingRoot.substring(0, nextMatchingRoot.length() - 1),
                        true, data);
                // Recorded in the same start-relative form that getUnassignedRoots produced, so
                // the data can set assigned roots against unassigned ones.
                final String pathToCheck = nextRootIdentifyingPath.substring(startDirectoryIdendtifyingPathLength);
                data.addAssignedClassRoot(pathToCheck);
            }
        }

        final List<String> sourceRoots = data.getSourceRootDefinitions().stream().map(r -> new StringBuilder().append(r.toLowerCase()).append("/").toString())
                .collect(Collectors.toList());
        // Source roots are processed after class roots. A source root whose module directory
        // already has a candidate from a class root is added to that candidate.
        for (final TFile nextRoot : data.getDetectedSourceRoots())
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            final String nextRootIdentifyingPath = FileUtility.getIdentifyingPath(nextRoot);
            assert nextRootIdentifyingPath.startsWith(startDirectoryIdendifyingPath) : new StringBuilder().append("Does not start with start path '")
                    .append(nextRootIdentifyingPath).append("' [").append(startDirectoryIdendifyingPath).append("]").toString();

            final String nextMatchingRoot = getMatchingRootCandidate(workerContext, new StringBuilder().append(nextRootIdentifyingPath.toLowerCase()).append("/").toString(),
                    sourceRoots);
            if (nextMatchingRoot != null)
            {
                processRoot(workerContext, startDirectoryIdendifyingPath, nextRoot, nextRootIdentifyingPath, nextMatchingRoot.substring(0, nextMatchingRoot.length() - 1),
                        false, data);
                final String pathToCheck = nextRootIdentifyingPath.substring(startDirectoryIdendtifyingPathLength);
                data.addAssignedSourceRoot(pathToCheck);
            }
        }

        // Keys of candidates merged into an enclosing one. They are removed only after the loops,
        // so the map is not changed while it is being iterated.
        final Set<TFile> removedModuleCandidates = new THashSet<>();
        for (final Entry<TFile, ImportModuleCandidate> nextEntry : data.getRootToImportCandidates().entrySet())
        {
            final TFile nextRoot = nextEntry.getKey();
            // A candidate already merged into another is neither a source nor a target of further
            // merges.
            if (removedModuleCandidates.contains(nextRoot))
            {
                continue;
            }

            final ImportModuleCandidate nextModuleCandidate = nextEntry.getValue();

            //find nested candidates and integrate them into this one
            for (final Entry<TFile, ImportModuleCandidate> nextEntryToCompare : data.getRootToImportCandidates().entrySet())
            {
                final TFile nextRootToCompare = nextEntryToCompare.getKey();
                if (removedModuleCandidates.contains(nextRootToCompare) || nextRoot.equals(nextRootToCompare))
                {
                    continue;
                }

                // The nested candidate's root paths are added to the enclosing one. If the
                // enclosing candidate is itself merged later, it passes on the roots it has
                // absorbed so far.
                if (nextRoot.isParentOf(nextRootToCompare))
                {
                    final ImportModuleCandidate nextModuleCandidateToCompare = nextEntryToCompare.getValue();
                    if (logger.isDebugEnabled())
                    {
                        logger.debug(new StringBuilder().append("Integrate (will be removed)'").append(nextModuleCandidateToCompare.getName()).append("' into '")
                                .append(nextModuleCandidate.getName()).append("'").toString());
                    }

                    nextModuleCandidateToCompare.getRootPaths().forEach(r -> nextModuleCandidate.addRootPath(r));
                    removedModuleCandidates.add(nextRootToCompare);
                }
            }
        }

        data.removeImportCandidates(removedModuleCandidates);

        //find modules that only contain source locations
        for (final ImportModuleCandidate next : data.getModuleCandidates())
        {
            // A candidate counts as source-only when every root path has source. A candidate with
            // no root paths counts too.
            boolean isSourceOnly = true;
            for (final ImportRootDirectoryPathCandidate nextRoot : next.getRootPaths())
            {
                if (!nextRoot.hasSource())
                {
                    isSourceOnly = false;
                    break;
                }
            }

            if (isSourceOnly)
            {
                // Source-only candidates stay in the data but are marked not included, together
                // with each of their root paths.
                next.setIncluded(false);
                next.getRootPaths().forEach(r -> r.setIncluded(false));
            }
        }

        // Lists each remaining candidate with its directory and the kind of each of its root
        // paths, numbering both from 1.
        if (logger.isDebugEnabled())
        {
            logger.debug(new StringBuilder().append("Detected ").append(data.getRootToImportCandidates().size()).append(" module candidate(s)").toString());
            int i = 1;
            for (final ImportModuleCandidate next : data.getRootToImportCandidates().values())
            {
                logger.debug(new StringBuilder().append("[").append(i).append("] Module '").append(next.getName()).append(" [").append(next.getFile().getAbsolutePath())
                        .append("]").toString());
                int j = 1;
                for (final ImportRootDirectoryPathCandidate nextRoot : next.getRootPaths())
                {
                    logger.debug(new StringBuilder().append(" [").append(j).append("] ").append(nextRoot.hasSource() ? "Source" : "Class").append(" root directory: ")
                            .append(nextRoot.getFile()).toString());
                    j++;
                }
                i++;
            }
        }

        // Closes the phase opened by startImportCandidatesDetection. A canceled run returns
        // earlier and never reaches this call.
        data.finishImportCandidatesDetection();
    }
}
