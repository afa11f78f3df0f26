/*
 * Searches a directory tree, which may begin inside an archive, for Java class and source root
 * directories, and turns what it finds into module import candidates. For each directory it reads
 * the package name of one class file and one source file, and derives a root directory from that
 * file's path and its package. detectInitialBuildUnitData gathers these roots, drops those already
 * in the workspace, prunes roots that lie outside the start directory or sit inside other roots,
 * then fills a BuildUnitData with root definitions. detectImportCandidates must be called
 * afterwards and only when the data allows it. It groups roots into module candidates, merges
 * nested candidates and excludes candidates that only have source roots.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.buildunits;

import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.core.model.workspaceimport.ImportRootDirectoryPathCandidate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.classfile.ClassPackageNameExtractor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaFilePackageNameExtractor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaPackageNameExtractor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.NonJavaFilePackageNameExtractor;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class detects all possible build unit candidates inside one start directory and prepares
 * a dataset with all possible root paths and root path segments.
 *
 */
public final class BuildUnitDetector
{
    private final static Logger LOGGER = LoggerFactory.getLogger(BuildUnitDetector.class);

    /**
     * Holds only static helpers, so no instances are ever created.
     */
    private BuildUnitDetector()
    {
    }

    /**
     * Sorts one directory entry into the caller's lists: directories go to 'directories',
     * recognised Java-family files go to 'files', and everything else is dropped. Any failure on a
     * single entry is logged and swallowed, so one unreadable entry never stops the walk.
     */
    private static void processFile(IWorkerContext workerContext, TFile file, boolean inArchive, List<TFile> directories,
            List<TFile> files)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'processFile' must not be null";
        assert file != null : "Parameter 'file' of method 'skipPath' must not be null";
        assert directories != null : "Parameter 'directories' of method 'skipPath' must not be null";
        assert files != null : "Parameter 'files' of method 'skipPath' must not be null";

        try
        {
            final String fileName = file.getName();
            workerContext.working(fileName, false);

            // Hidden entries such as ".git" or ".idea" are skipped along with everything beneath
            // them, because they never reach the directory list.
            if (fileName.startsWith("."))
            {
                LOGGER.trace("Skipped (./*): {}", fileName);
                return;
            }

            // Inside an archive the TFile itself can tell whether it is an archive; outside one
            // the FileUtility check is used. In both cases a nested archive is neither added as a
            // file nor entered as a directory.
            final boolean isArchive = inArchive ? file.isArchive() : FileUtility.isArchive(file);
            if (isArchive)
            {
                LOGGER.trace("Skipped (Zip): {}", fileName);
                return;
            }

            // An entry that disappeared after listing fails this check and is silently ignored.
            if (file.exists())
            {
                if (file.isFile())
                {
                    // Only names that JavaFileType recognises (class, Java, Groovy, Kotlin,
                    // AspectJ, Scala) are kept, so a directory with no such files causes no root
                    // detection at all.
                    final JavaFileType fileType = JavaFileType.determine(fileName);
                    if (fileType != null)
                    {
                        files.add(file);
                    }
                }
                else
                {
                    if (file.isDirectory())
                    {
                        directories.add(file);
                    }
                    else
                    {
                        LOGGER.warn("Found file that is neither a file nor a directory: " + file.getAbsolutePath());
                    }
                }
            }
        }
        catch (Throwable t)
        {
            // Catching Throwable keeps the recursive walk alive even when the file system or
            // archive layer throws an Error on an odd entry.
            LOGGER.warn("Unable to process file: " + file, t);
        }
    }

    /**
     * Derives at most one class root and one source root from the files of a single directory. It
     * reads the package name of a file and passes the file's absolute path together with that
     * package, split on '.', to determineRootDirectory. New roots are added to the shared
     * collections, and a duplicate add is simply ignored. Files whose package cannot be read or
     * resolved are skipped, and the next file of the same kind is tried.
     */
    private static void collectRoots(IWorkerContext workerContext, List<TFile> files, final Collection<TFile> classRoots,
            final Collection<TFile> sourceRoots)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collectRoots' must not be null";
        assert files != null && !files.isEmpty() : "Parameter 'files' of method 'collectRoots' must not be empty";
        assert classRoots != null : "Parameter 'classRoots' of method 'collectRoots' must not be null";
        assert sourceRoots != null : "Parameter 'sourceRoots' of method 'collectRoots' must not be null";

        // These start as null and are set by the first file of each kind that yields a root. After
        // that, further files of the same kind in this directory are not parsed.
        TFile detectedClassRoot = null;
        TFile detectedSourceRoot = null;

        for (final TFile nextFile : files)
        {
            // Cancellation leaves the roots found so far in the caller's collections.
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            workerContext.working("Process file", false);
            final JavaFileType fileType = JavaFileType.determine(nextFile.getName());
            String packageName;
            if (fileType != null)
            {
                switch (fileType)
                {
                    case CLASS_FILE:
                        if (detectedClassRoot == null)
                        {
                            packageName = ClassPackageNameExtractor.extractPackageName(nextFile);
                            if (packageName != null)
                            {
                                detectedClassRoot = JavaPackageNameExtractor.determineRootDirectory(nextFile.getAbsolutePath(), packageName, '.');
                                if (detectedClassRoot != null)
                                {
                                    // The root still counts as detected even when add returns
                                    // false because another directory already produced it. The
                                    // only effect of a duplicate is that no debug line is written.
                                    if (classRoots.add(detectedClassRoot))
                                    {
                                        if (LOGGER.isDebugEnabled())
                                        {
                                            LOGGER.debug("Detected class root: " + detectedClassRoot.getAbsolutePath() + "\nAnalyzing File: " + nextFile.getAbsolutePath());
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case JAVA_FILE:
                        if (detectedSourceRoot == null)
                        {
                            packageName = JavaFilePackageNameExtractor.extractPackageName(nextFile);
                            if (packageName != null)
                            {
                                detectedSourceRoot = JavaPackageNameExtractor.determineRootDirectory(nextFile.getAbsolutePath(), packageName, '.');
                                if (detectedSourceRoot != null)
                                {
                                    if (sourceRoots.add(detectedSourceRoot))
                                    {
                                        if (LOGGER.isDebugEnabled())
                                        {
                                            LOGGER.debug("Detected source root: " + detectedSourceRoot.getAbsolutePath() + "\nAnalyzing File: " + nextFile.getAbsolutePath());
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    // Groovy, Kotlin, AspectJ and Scala share detectedSourceRoot with Java files.
                    // Whichever source-like file first yields a root therefore settles the source
                    // root for this directory.
                    case GROOVY_FILE:
                    case KOTLIN_FILE:
                    case ASPECTJ_FILE:
                    case SCALA_FILE:
                        if (detectedSourceRoot == null)
                        {
                            packageName = NonJavaFilePackageNameExtractor.extract(nextFile);
                            if (packageName != null)
                            {
                                detectedSourceRoot = JavaPackageNameExtractor.determineRootDirectory(nextFile.getAbsolutePath(), packageName, '.');
                                if (detectedSourceRoot != null)
                                {
                                    if (sourceRoots.add(detectedSourceRoot))
                                    {
                                        if (LOGGER.isDebugEnabled())
                                        {
                                            LOGGER.debug("Detected source root: " + detectedSourceRoot.getAbsolutePath() + "\nAnalyzing File: " + nextFile.getAbsolutePath());
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        // JavaFileType.determine only returns the kinds handled above, so reaching
                        // this branch means a new type was added without a case here.
                        assert false : "Unhandled Java file type: " + fileType;

                }

            }

            // Once both kinds of root are known, the remaining files of a large directory are not
            // opened.
            if (detectedClassRoot != null && detectedSourceRoot != null)
            {
                break;
            }
        }
    }

    /**
     * Depth-first walk from currentDirectory. Each level first sorts its entries, then runs root
     * detection on its own files, then recurses into its subdirectories. startDirectory is passed
     * along unchanged and is used only for the relative progress text. All detected roots go into
     * the two shared collections.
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
        // Missing, non-directory and unreadable paths end this branch quietly, so a bad start
        // directory simply yields no roots.
        if (!currentDirectory.exists())
        {
            return;
        }
        if (!currentDirectory.isDirectory())
        {
            return;
        }

        if (!currentDirectory.canRead())
        {
            return;
        }

        // The 'true' flag marks this as a main progress step. The per-file messages in processFile
        // and collectRoots pass false.
        workerContext.working("Working in: " + FileUtility.calculateRelativePath(currentDirectory, startDirectory), true);

        // listFiles can return null when the directory cannot be listed, even after canRead
        // passed.
        final TFile[] filesInCurrentDirectory = currentDirectory.listFiles();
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
            processFile(workerContext, nextFile, inArchive, directories, files);
        }

        // The files of this level are analysed before any subdirectory is entered, so the roots a
        // directory yields come before those of its children.
        if (!files.isEmpty())
        {
            collectRoots(workerContext, files, classRoots, sourceRoots);
        }

        for (final TFile nextDirectory : directories)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            // Once the walk is inside an archive, the flag stays true for every descendant, so
            // processFile keeps using TFile.isArchive below that point.
            final boolean isArchive = inArchive ? nextDirectory.isArchive() : FileUtility.isArchive(nextDirectory);
            collectRootDirectories(workerContext, startDirectory, nextDirectory, inArchive || isArchive, classRoots, sourceRoots);
        }
    }

    /**
     * Prunes a root set in place, in two passes. The first pass drops roots whose identifying path
     * does not begin with the start directory's identifying path. The second pass drops every root
     * that lies inside another root that is still in the set, so only the outermost roots remain.
     */
    private static void removeRootsAboveStartDirectoryAndNestedRoots(IWorkerContext workerContext, Set<TFile> roots,
            String startDirectoryIdentifyingPath)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'removeRootsAboveStartDirectoryAndNestedRoots' must not be null";
        assert roots != null : "Parameter 'roots' of method 'removeRootsAboveStartDirectoryAndNestedRoots' must not be null";
        assert startDirectoryIdentifyingPath != null : "Parameter 'startDirectoryIdentifyingPath' of method 'removeRootsAboveStartDirectoryAndNestedRoots' must not be null";

        if (roots.isEmpty())
        {
            return;
        }

        // Remove all roots above start directory
        Iterator<TFile> iter = roots.iterator();
        // This is a plain string prefix test on identifying paths, done through the iterator so
        // elements can be removed while iterating.
        while (iter.hasNext())
        {
            TFile nextRoot = iter.next();
            String nextRootIdentifyingPath = FileUtility.getIdentifyingPath(nextRoot);
            if (!nextRootIdentifyingPath.startsWith(startDirectoryIdentifyingPath))
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("Remove root above start directory'" + nextRoot.getAbsolutePath() + "'");
                }
                iter.remove();
            }
        }

        // Remove nested roots
        Set<TFile> nestedRoots = new THashSet<>();
        // Each pair is compared in both directions, which costs n*n comparisons for n roots.
        // Nested roots are only collected here and removed after both loops, because changing the
        // set while iterating over it is not allowed.
        for (TFile nextRoot : roots)
        {
            if (workerContext.hasBeenCanceled())
            {
                // On cancellation nothing has been removed yet, so every nested root is still in
                // the set.
                return;
            }
            for (TFile nextRootToCompare : roots)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                // Inside one set each element is a single object, so the reference test only skips
                // comparing a root with itself.
                if (nextRoot != nextRootToCompare && nextRoot.isParentOf(nextRootToCompare))
                {
                    if (LOGGER.isDebugEnabled())
                    {
                        LOGGER.debug("Remove nested root '" + nextRootToCompare.getAbsolutePath() + "' of '" + nextRoot.getAbsolutePath() + "'");
                    }
                    nestedRoots.add(nextRootToCompare);
                }
            }
        }
        // For a chain such as a, a/b and a/b/c, both inner roots were collected while the outer
        // loop was on a, so only a remains.
        roots.removeAll(nestedRoots);
    }

    /**
     * Turns each root into its path relative to the start directory by cutting off the first
     * startDirectoryIdentifyingPathLength characters. The result is the initial 'unassigned' set
     * for BuildUnitData. A cancellation returns an empty set instead of a partial one.
     */
    private static Set<String> getUnassignedRoots(IWorkerContext workerContext, String startDirectoryIdentifyingPath,
            int startDirectoryIdentifyingPathLength, Collection<TFile> roots)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getUnassignedRoots' must not be null";
        assert roots != null : "Parameter 'roots' of method 'getUnassignedRoots' must not be null";

        if (roots.isEmpty())
        {
            return Collections.emptySet();
        }

        Set<String> unassignedRoots = new THashSet<>();
        for (TFile nextRoot : roots)
        {
            if (workerContext.hasBeenCanceled())
            {
                return Collections.emptySet();
            }

            final String nextRootIdentifyingPath = FileUtility.getIdentifyingPath(nextRoot);
            assert nextRootIdentifyingPath.startsWith(startDirectoryIdentifyingPath) : "Does not start with start path '" + nextRootIdentifyingPath + "' ["
                    + startDirectoryIdentifyingPath + "]";

            // For example, with start "/w" (length 2) the root "/w/app/bin" becomes "/app/bin". A
            // root equal to the start directory becomes the empty string.
            final String nextRootPath = nextRootIdentifyingPath.substring(startDirectoryIdentifyingPathLength);
            unassignedRoots.add(nextRootPath);
        }

        return unassignedRoots;
    }

    /**
     * Derives a root definition for each root, meaning the trailing run of path segments that
     * starts at the topmost segment matching a candidate prefix. The run is taken from the
     * lowercased path relative to the start directory. When a root has two separate runs of
     * matching segments, the result is ambiguous and nothing is added for that root.
     */
    private static void collectRootDefinitions(IWorkerContext workerContext, final Collection<String> rootSegmentCandidates, final Set<TFile> roots,
            String startDirectoryIdentifyingPath, int startDirectoryIdentifyingPathLength, final Collection<String> rootDefinitionCollector)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collectRootDefinitions' must not be null";
        assert rootSegmentCandidates != null : "Parameter 'rootSegmentCandidates' of method 'collectRootDefinitions' must not be null";
        assert roots != null : "Parameter 'roots' of method 'collectRootDefinitions' must not be null";
        assert startDirectoryIdentifyingPath != null : "Parameter 'startDirectoryIdentifyingPath' of method 'collectRootDefinitions' must not be null";
        assert rootDefinitionCollector != null : "Parameter 'rootDefinitionCollector' of method 'collectRootDefinitions' must not be null";

        for (final TFile nextDetectedRoot : roots)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            // 'nextRootSegments' collects the segments walked so far, from the end of the path
            // upwards. 'rootSegments' becomes an alias of that deque at the first match and stays
            // null until then.
            ArrayDeque<String> rootSegments = null;
            ArrayDeque<String> nextRootSegments = new ArrayDeque<>();

            final String nextDetectedRootIdentifyingPath = FileUtility.getIdentifyingPath(nextDetectedRoot);
            assert nextDetectedRootIdentifyingPath.startsWith(startDirectoryIdentifyingPath) : "Does not start with start path '"
                    + nextDetectedRootIdentifyingPath + "' [" + startDirectoryIdentifyingPath + "]";

            // Matching uses this lowercased copy, so a candidate containing uppercase letters can
            // never match. A root equal to the start directory gives an empty string, skips the
            // loop and produces no definition.
            String currentPathToCheck = nextDetectedRootIdentifyingPath.substring(startDirectoryIdentifyingPathLength).toLowerCase();

            while (currentPathToCheck != null && !currentPathToCheck.isEmpty() && !workerContext.hasBeenCanceled())
            {
                final int pos = currentPathToCheck.lastIndexOf("/"); //$NON-NLS-1$
                // The segment keeps its leading "/". For "/app/bin" the first segment checked is
                // "/bin", so candidates need the slash as well to match at this position.
                final String currentPathSegment = pos == -1 ? currentPathToCheck : currentPathToCheck.substring(pos);

                boolean matched = false;
                for (final String nextRootSegmentCandidate : rootSegmentCandidates)
                {
                    // This is a prefix test, so a candidate "/bin" also matches a segment such as
                    // "/binaries".
                    if (currentPathSegment.startsWith(nextRootSegmentCandidate))
                    {
                        matched = true;
                        break;
                    }
                }

                if (matched)
                {
                    // The first match aliases the deque, so the current segment and every
                    // following matching segment are pushed into the result. A second match while
                    // the two still differ means a new run above a non-matching gap, so the root
                    // is ambiguous and is dropped.
                    if (rootSegments == null)
                    {
                        rootSegments = nextRootSegments;
                    }
                    else if (rootSegments != nextRootSegments)
                    {
                        rootSegments = null;
                        break;
                    }
                }
                else if (rootSegments != null)
                {
                    // A non-matching segment after a run freezes the result. Copying the deque
                    // means later pushes go only to the copy, while rootSegments keeps the run
                    // found so far.
                    nextRootSegments = new ArrayDeque<>(nextRootSegments);
                }

                // A segment without a slash is the last one. It is checked but never pushed, and
                // the walk ends.
                if (pos == -1)
                {
                    currentPathToCheck = null;
                }
                else
                {
                    currentPathToCheck = currentPathToCheck.substring(0, pos);
                    // push adds at the head of the deque, so iterating from head to tail gives the
                    // segments back in path order. Trace for "/app/bin/main" with candidate
                    // "/bin": "/main" fails and is pushed, "/bin" matches and is pushed, and
                    // "/app" fails into a copy, which gives "/bin/main".
                    nextRootSegments.push(currentPathSegment);
                }
            }

            if (rootSegments != null)
            {
                StringBuilder builder = new StringBuilder();
                for (String next : rootSegments)
                {
                    builder.append(next);
                }
                // Distinct roots that end in the same run produce the same string, so a set
                // collector keeps one definition for them.
                rootDefinitionCollector.add(builder.toString());
            }
        }
    }

    /**
     * Name clashes are tested without regard to case, against every module candidate created so
     * far.
     */
    public static boolean doesModuleExist(String moduleName, final BuildUnitData data)
    {
        assert moduleName != null && moduleName.length() > 0 : "Parameter 'moduleName' of method 'doesModuleExist' must not be empty";
        assert data != null : "Parameter 'data' of method 'doesModuleExist' must not be null";

        for (ImportModuleCandidate next : data.getModuleCandidates())
        {
            if (next.getName().equalsIgnoreCase(moduleName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Attaches one detected root to the module candidate whose directory is the root's path with
     * the matched definition cut off its end. If no candidate has that directory yet, a new one is
     * created with a name that is unique among the candidates. The new candidate is flagged when a
     * workspace module already has exactly that name.
     */
    private static void processRoot(IWorkerContext workerContext, String startDirectoryIdentifyingPath, TFile detectedRoot,
            String detectedRootIdentifyingPath, String matchedRoot, boolean isClassRoot, final BuildUnitData data)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'processRoot' must not be null";
        assert startDirectoryIdentifyingPath != null : "Parameter 'startDirectoryIdentifyingPath' of method 'processRoot' must not be null";
        assert detectedRoot != null : "Parameter 'detectedRoot' of method 'processRoot' must not be null";
        assert detectedRootIdentifyingPath != null && detectedRootIdentifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'processRoot' must not be empty";
        assert matchedRoot != null && matchedRoot.length() > 0 : "Parameter 'matchedRoot' of method 'processRoot' must not be empty";
        assert data != null : "Parameter 'data' of method 'processRoot' must not be null";

        // For example, the root "/w/App/Bin" with matchedRoot "/bin" (length 4) gives the module
        // root "/w/App". The original-case path is cut, and only the length comes from the
        // lowercased match.
        final String moduleRootPath = detectedRootIdentifyingPath.substring(0, detectedRootIdentifyingPath.length() - matchedRoot.length());
        final TFile moduleRootDirectory = new TFile(moduleRootPath);

        ImportModuleCandidate moduleCandidate = null;
        // This is a linear scan comparing TFile keys with equals, so all roots that share a module
        // directory end up on the same candidate.
        for (final Map.Entry<TFile, ImportModuleCandidate> nextEntry : data.getRootToImportCandidates().entrySet())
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
            final int startDirectoryIdentifyingPathLength = startDirectoryIdentifyingPath.length();
            String moduleName;
            // Below the start directory the name is the relative path with "/" turned into ".", so
            // "/w/app/core" under "/w" becomes "app.core". Otherwise, as when the module root is
            // the start directory itself, the last path segment is used, for example "w".
            if (moduleRootPath.startsWith(startDirectoryIdentifyingPath + "/"))
            {
                moduleName = moduleRootPath.substring(startDirectoryIdentifyingPathLength + 1).replace('/', '.');
            }
            else
            {
                final int pos = moduleRootPath.lastIndexOf("/");
                if (pos == -1)
                {
                    moduleName = moduleRootPath;
                }
                else
                {
                    moduleName = moduleRootPath.substring(pos + 1).replace('/', '.');
                }
            }

            // Underscores are appended until the name is free: if "app" exists the name becomes
            // "app_", and if that also exists it becomes "app__".
            while (doesModuleExist(moduleName, data))
            {
                moduleName = moduleName + "_";
            }

            moduleCandidate = new ImportModuleCandidate(moduleRootDirectory, moduleName);
            // This lookup runs after underscores were added and is case-sensitive, so it only
            // flags a name that matches an existing module exactly.
            moduleCandidate.setAlreadyInWorkspace(data.getExistingModules().contains(moduleName));
            data.addModuleCandidate(moduleCandidate);
        }

        // The second argument is !isClassRoot, so it is true for source roots and false for class
        // roots. The merge and source-only steps in detectImportCandidates read it back through
        // hasSource().
        moduleCandidate.addRootPath(new ImportRootDirectoryPathCandidate(detectedRoot, !isClassRoot, true));
    }

    /**
     * Returns the first entry of 'roots', in list order, that 'root' ends with, or null if there
     * is none or the work was cancelled. Callers pass both sides lowercased and ending in "/", so
     * a whole definition is matched as a suffix of the path.
     */
    private static String getMatchingRoot(IWorkerContext workerContext, String root, List<String> roots)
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

    /*
     * Detects the class and source root definitions of the detected roots relative to the start directory.
     */
    public static void detectRootDefinitions(IWorkerContext workerContext, final BuildUnitData data)
    {
        assert data != null : "Parameter 'data' of method 'detectRootDefinitions' must not be null";

        // This call is paired with finishRootDefinitionsDetection below. The finish call is
        // reached even after a cancellation, in which case the sets handed over may be empty or
        // partial.
        data.startRootDefinitionsDetection();

        final String startDirectoryIdentifyingPath = FileUtility.getIdentifyingPath(data.getStartDirectory());
        final int startDirectoryIdentifyingPathLength = startDirectoryIdentifyingPath.length();

        // These operate on the detected root sets already stored in data, which
        // detectInitialBuildUnitData has pruned to roots under the start directory.
        final Set<String> unassignedClassRoots = getUnassignedRoots(workerContext, startDirectoryIdentifyingPath, startDirectoryIdentifyingPathLength,
                data.getDetectedClassRoots());

        final Set<String> unassignedSourceRoots = getUnassignedRoots(workerContext, startDirectoryIdentifyingPath, startDirectoryIdentifyingPathLength,
                data.getDetectedSourceRoots());

        // Class and source roots are matched against their own candidate segment lists and kept in
        // separate definition sets.
        final Set<String> classRootDefinitions = new THashSet<>();
        collectRootDefinitions(workerContext, data.getClassRootSegments(), data.getDetectedClassRoots(), startDirectoryIdentifyingPath,
                startDirectoryIdentifyingPathLength, classRootDefinitions);

        final Set<String> sourceRootDefinitions = new THashSet<>();
        collectRootDefinitions(workerContext, data.getSourceRootSegments(), data.getDetectedSourceRoots(), startDirectoryIdentifyingPath,
                startDirectoryIdentifyingPathLength, sourceRootDefinitions);

        data.finishRootDefinitionsDetection(classRootDefinitions, sourceRootDefinitions, unassignedClassRoots, unassignedSourceRoots);
    }

    /**
     * Builds the first BuildUnitData for startDirectory. It returns null when the work is
     * cancelled, or when no class or source root remains that the workspace of softwareSystem does
     * not already contain. softwareSystem may be null, in which case nothing is filtered out and
     * the set of existing module names stays empty.
     */
    public static BuildUnitData detectInitialBuildUnitData(IWorkerContext workerContext, TFile startDirectory, final SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'detectRootDefinitions' must not be null";
        assert startDirectory != null : "Parameter 'startDirectory' of method 'detectRootDefinitions' must not be null";

        final Set<TFile> detectedClassRoots = new THashSet<>();
        final Set<TFile> detectedSourceRoots = new THashSet<>();

        // If the start directory is itself an archive, the walk begins in archive mode.
        collectRootDirectories(workerContext, startDirectory, startDirectory, FileUtility.isArchive(startDirectory), detectedClassRoots, detectedSourceRoots);
        final Set<String> existingModules = new THashSet<>();
        if (softwareSystem != null)
        {
            workerContext.working("Collect existing modules and root directories", true);
            Set<TFile> existingClassRoots = new THashSet<>();
            Set<TFile> existingSourceRoots = new THashSet<>();

            // The software system must have a Workspace child. Module names and all class and
            // source root directories of every Java module are collected so already imported roots
            // can be dropped.
            final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
            for (final JavaModule nextModule : workspace.getChildren(JavaModule.class))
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

            // Removal relies on TFile equality between detected roots and the workspace's
            // directory files.
            detectedClassRoots.removeAll(existingClassRoots);
            detectedSourceRoots.removeAll(existingSourceRoots);
        }

        // This check runs before pruning, so data is still returned when the pruning below empties
        // both sets.
        if (detectedClassRoots.isEmpty() && detectedSourceRoots.isEmpty())
        {
            return null;
        }

        final String startDirectoryIdentifyingPath = FileUtility.getIdentifyingPath(startDirectory);

        // Pruning must happen before BuildUnitData is built, because detectRootDefinitions and
        // detectImportCandidates assume every root lies under the start directory.
        removeRootsAboveStartDirectoryAndNestedRoots(workerContext, detectedClassRoots, startDirectoryIdentifyingPath);
        removeRootsAboveStartDirectoryAndNestedRoots(workerContext, detectedSourceRoots, startDirectoryIdentifyingPath);

        final BuildUnitData data = new BuildUnitData(startDirectory, detectedClassRoots, detectedSourceRoots, existingModules);
        detectRootDefinitions(workerContext, data);
        // A cancellation at any point, including inside detectRootDefinitions, discards the partly
        // filled data.
        return workerContext.hasBeenCanceled() ? null : data;
    }

    /**
     * Maps every detected class root, then every source root, onto a module candidate through the
     * first root definition that is a suffix of its path. Matched roots are recorded as assigned,
     * using their path relative to the start directory. Candidates whose directory lies inside
     * another candidate's directory are then merged away. Finally, candidates that contain only
     * source roots are excluded, and the start and finish calls on data bracket the whole step.
     */
    public static void detectImportCandidates(IWorkerContext workerContext, final BuildUnitData data)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'detectImportCandidates' must not be null";
        assert data != null : "Parameter 'data' of method 'detectImportCandidates' must not be null";
        // Callers must check isImportCandidatesDetectionPossible first. This assertion only
        // enforces it when assertions are enabled.
        assert data.isImportCandidatesDetectionPossible() : "Import candidates detection not possible";

        data.startImportCandidatesDetection();
        final String startDirectoryIdentifyingPath = FileUtility.getIdentifyingPath(data.getStartDirectory());
        final int startDirectoryIdentifyingPathLength = startDirectoryIdentifyingPath.length();

        // Definitions get lowercased and given a trailing "/". The root path below is treated the
        // same way, so "/w/app/bin/" matches the definition "/bin/", while a root ending in
        // "/xbin" does not.
        final List<String> classRoots = data.getClassRootDefinitions().stream().map(r -> r.toLowerCase() + "/").collect(Collectors.toList());

        for (final TFile nextRoot : data.getDetectedClassRoots())
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            final String nextRootIdentifyingPath = FileUtility.getIdentifyingPath(nextRoot);
            assert nextRootIdentifyingPath.startsWith(startDirectoryIdentifyingPath) : "Does not start with start path '" + nextRootIdentifyingPath + "' ["
                    + startDirectoryIdentifyingPath + "]";
            final String nextMatchingRoot = getMatchingRoot(workerContext, nextRootIdentifyingPath.toLowerCase() + "/", classRoots);
            if (nextMatchingRoot != null)
            {
                // The trailing "/" is removed again, so the length passed equals the suffix of the
                // original-case path that is cut off to reach the module root.
                processRoot(workerContext, startDirectoryIdentifyingPath, nextRoot, nextRootIdentifyingPath,
                        nextMatchingRoot.substring(0, nextMatchingRoot.length() - 1), true, data);
                // A root without a matching definition is not recorded here, so it stays in the
                // unassigned set that detectRootDefinitions handed over.
                final String pathToCheck = nextRootIdentifyingPath.substring(startDirectoryIdentifyingPathLength);
                data.addAssignedClassRoot(pathToCheck);
            }
        }

        List<String> sourceRoots = data.getSourceRootDefinitions().stream().map(r -> r.toLowerCase() + "/").collect(Collectors.toList());

        for (final TFile nextRoot : data.getDetectedSourceRoots())
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            final String nextRootIdentifyingPath = FileUtility.getIdentifyingPath(nextRoot);
            assert nextRootIdentifyingPath.startsWith(startDirectoryIdentifyingPath) : "Does not start with start path '" + nextRootIdentifyingPath + "' ["
                    + startDirectoryIdentifyingPath + "]";
            final String nextMatchingRoot = getMatchingRoot(workerContext, nextRootIdentifyingPath.toLowerCase() + "/", sourceRoots);

            if (nextMatchingRoot != null)
            {
                processRoot(workerContext, startDirectoryIdentifyingPath, nextRoot, nextRootIdentifyingPath,
                        nextMatchingRoot.substring(0, nextMatchingRoot.length() - 1), false, data);
                final String pathToCheck = nextRootIdentifyingPath.substring(startDirectoryIdentifyingPathLength);
                data.addAssignedSourceRoot(pathToCheck);
            }
        }

        // Removals are only collected during the nested loops, because the candidate map is being
        // iterated. Candidates already absorbed are skipped on both sides so their root paths are
        // not moved twice.
        Set<TFile> removedModuleCandidates = new THashSet<>();
        for (final Map.Entry<TFile, ImportModuleCandidate> nextEntry : data.getRootToImportCandidates().entrySet())
        {
            final TFile nextRoot = nextEntry.getKey();

            if (removedModuleCandidates.contains(nextRoot))
            {
                continue;
            }

            final ImportModuleCandidate nextModuleCandidate = nextEntry.getValue();
            for (final Map.Entry<TFile, ImportModuleCandidate> nextEntryToCompare : data.getRootToImportCandidates().entrySet())
            {
                final TFile nextRootToCompare = nextEntryToCompare.getKey();
                if (removedModuleCandidates.contains(nextRootToCompare))
                {
                    continue;
                }

                // For example, candidates at "/w/app" and "/w/app/core" end with all root paths on
                // "/w/app", and "/w/app/core" is removed.
                if (!nextRoot.equals(nextRootToCompare) && nextRoot.isParentOf(nextRootToCompare))
                {
                    final ImportModuleCandidate nextModuleCandidateToCompare = nextEntryToCompare.getValue();
                    if (LOGGER.isDebugEnabled())
                    {
                        LOGGER.debug("Integrate (will be removed)'" + nextModuleCandidateToCompare.getName() + "' into '" + nextModuleCandidate.getName() + "'");
                    }
                    nextModuleCandidateToCompare.getRootPaths().forEach(r -> nextModuleCandidate.addRootPath(r));
                    removedModuleCandidates.add(nextRootToCompare);
                }
            }
        }
        // The absorbed candidates are dropped from data only after both loops have finished.
        data.removeImportCandidates(removedModuleCandidates);

        // Deactivate source only parts 
        for (final ImportModuleCandidate next : data.getModuleCandidates())
        {
            // A candidate counts as source-only when none of its root paths is a class root. A
            // candidate with no root paths at all also counts, because the flag starts as true.
            boolean isSourceOnly = true;
            for (ImportRootDirectoryPathCandidate nextRoot : next.getRootPaths())
            {
                if (!nextRoot.hasSource())
                {
                    isSourceOnly = false;
                    break;
                }
            }
            if (isSourceOnly)
            {
                // The candidate and each of its root paths are switched off but kept in data, so
                // they can still be switched back on.
                next.setIncluded(false);
                next.getRootPaths().forEach(r -> r.setIncluded(false));
            }
        }

        // Candidates and their roots are numbered from 1 in the debug output. Building these
        // strings is skipped entirely unless debug logging is on.
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Detected " + data.getRootToImportCandidates().size() + " module candidate(s)");
            int i = 1;
            for (final ImportModuleCandidate next : data.getRootToImportCandidates().values())
            {
                LOGGER.debug("[" + i + "] Module '" + next.getName() + " [" + next.getFile().getAbsolutePath() + "]");
                int j = 1;
                for (final ImportRootDirectoryPathCandidate nextRoot : next.getRootPaths())
                {
                    LOGGER.debug(" [" + j + "] " + (nextRoot.hasSource() ? "Source" : "Class") + " root directory: " + nextRoot.getFile());
                    j++;
                }

                i++;
            }
        }
        // This closes the bracket opened by startImportCandidatesDetection. It is not reached when
        // the work is cancelled inside either root loop.
        data.finishImportCandidatesDetection();
    }
}
