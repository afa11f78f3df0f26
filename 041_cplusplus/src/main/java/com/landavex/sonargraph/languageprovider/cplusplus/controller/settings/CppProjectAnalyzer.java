/*
 * Scans a directory tree for C and C++ sources and headers, reads every collected file's #include
 * lines, and works out which include directories each file needs. The constructor seeds -D options
 * and -I directories from compiler option sets in the workspace settings. The analyze method then
 * drives a DirectoryScanner that calls accepts and consume for each file, runs processLine over
 * every line, and finally resolves the remaining include names against the scanned files by path
 * suffix. Shared maps from include name to directory and to project file feed
 * getUnresolvedIncludes, the add and remove methods for extra directories, and
 * computeIncludePaths, so their results reflect analysis only after analyze has run.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.core.controller.system.LanguageProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.collections.MultipleValueMap;
import com.landavex.sonargraph.foundation.file.DirectoryScanner;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusSystemSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICompilerOption;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IProjectAnalyzer;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IncludeReference;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SystemCompilerOptions;

import de.schlichtherle.truezip.file.TFile;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts both as the file consumer for DirectoryScanner and as the stateful analyzer queried
 * afterwards, so one instance holds the scan results and the include-resolution state together.
 */
final class CppProjectAnalyzer extends CppExtension implements DirectoryScanner.IFileConsumer, IProjectAnalyzer
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ProjectFile.class);

    //#include <some/other/File.h>
    private static final Pattern m_pattern = Pattern.compile("^\\s*#\\s*include\\s+[\"<](\\S+?)[\">]");
    private final SoftwareSystem m_softwareSystem;
    private final TFile m_rootDir;
    private final List<ProjectFile> m_files = new ArrayList<>();
    private final List<TFile> m_systemIncludeDirectories = new ArrayList<>();
    /**
     * Include names found in a system include directory; later references to these names are
     * dropped in every file and never recorded.
     */
    private final Set<String> m_resolvedSystemIncludes = new HashSet<>();
    /**
     * Include names not yet found in any directory; processLine grows it, while analyze and the
     * extra-directory methods shrink or regrow it.
     */
    private final Set<String> m_unresolvedIncludes = new HashSet<>();
    /**
     * Keyed by bare file name, so several scanned files with the same name in different
     * directories are all kept for the path-suffix matching in analyze and computeIncludePaths.
     */
    private final MultipleValueMap<String, ProjectFile> m_fileMap = new MultipleValueMap<>();
    /**
     * Include name to the directory that must be on the include path for that name to resolve;
     * holds both extra directories and directories derived from matched project files.
     */
    private final Map<String, TFile> m_includeToDirectoryFileMap = new HashMap<>();
    /**
     * Include name to the scanned file it was matched to; filled only by the name-matching pass in
     * analyze.
     */
    private final Map<String, ProjectFile> m_includeResolutionMap = new HashMap<>();
    private final List<TFile> m_extraIncludeDirectories = new ArrayList<>();
    /**
     * Computed lazily by getRoots and cached from then on.
     */
    private List<DirectoryBean> m_roots = null;
    private final List<String> m_globalOptions = new ArrayList<>();
    /**
     * Number of C or C++ source files accepted during the scan; headers do not count, and zero
     * makes analyze report nothing to analyze.
     */
    private int m_sourceFileCount = 0;

    /**
     * Loads the "Any Compiler" option set first and then the set named by compilerDefinitionName,
     * so both contribute, and processOptions skips options already collected.
     */
    CppProjectAnalyzer(SoftwareSystem system, String compilerDefinitionName, List<TFile> systemIncludeDirectories,
            List<TFile> extraIncludeDirectories)
    {
        assert system != null : "Parameter 'system' of method 'CppProjectAnalyzer' must not be null";
        assert systemIncludeDirectories != null && systemIncludeDirectories.size() > 0 : "Parameter 'systemIncludeDirectories' of method 'CppProjectAnalyzer' must not be empty";

        m_softwareSystem = system;
        m_rootDir = system.getDirectoryFile();
        m_systemIncludeDirectories.addAll(systemIncludeDirectories);
        m_extraIncludeDirectories.addAll(extraIncludeDirectories);

        final CPlusPlusSystemSettings systemSettings = system.getUniqueExistingChild(Workspace.class)
                .getUniqueChild(CPlusPlusSystemSettings.class);
        if (systemSettings != null)
        {
            SystemCompilerOptions systemOptions = systemSettings
                    .getFirstChild(s -> s.getShortName().equals("Any Compiler"), SystemCompilerOptions.class);
            if (systemOptions != null)
            {
                processOptions(systemOptions);
            }
            systemOptions = systemSettings.getFirstChild(s -> s.getShortName().equals(compilerDefinitionName), SystemCompilerOptions.class);
            if (systemOptions != null)
            {
                processOptions(systemOptions);
            }
        }
    }

    /**
     * Takes only -D and -I options whose value is attached: "-DDEBUG=1" is kept whole as a global
     * option, and "-I/usr/include" adds directory "/usr/include"; any other option is ignored.
     */
    private void processOptions(CompilerOptions options)
    {
        assert options != null : "Parameter 'options' of method 'processOptions' must not be null";

        for (ICompilerOption opt : options.getChildren(ICompilerOption.class))
        {
            final String optValue = opt.getValue();
            if (optValue.startsWith("-D"))
            {
                if (!m_globalOptions.contains(optValue))
                {
                    m_globalOptions.add(optValue);
                }
            }
            else if (optValue.startsWith("-I"))
            {
                final TFile dir = new TFile(optValue.substring(2));
                // Duplicate detection relies on list contains, that is on TFile equality.
                if (!m_extraIncludeDirectories.contains(dir))
                {
                    m_extraIncludeDirectories.add(dir);
                }
            }
            else
            {
                //TODO -I support for options using space as delimiter
            }
        }
    }

    /**
     * Works without a software system: no compiler options are read, and getRoots later skips
     * prepareToAddModules because m_softwareSystem stays null.
     */
    CppProjectAnalyzer(TFile rootDir, List<TFile> systemIncludeDirectories, List<TFile> extraIncludeDirectories)
    {
        assert rootDir != null : "Parameter 'rootDir' of method 'CppProjectAnalyzer' must not be null";
        assert systemIncludeDirectories != null && systemIncludeDirectories.size() > 0 : "Parameter 'systemIncludeDirectories' of method 'CppProjectAnalyzer' must not be empty";

        m_softwareSystem = null;
        m_rootDir = rootDir;
        m_systemIncludeDirectories.addAll(systemIncludeDirectories);
        m_extraIncludeDirectories.addAll(extraIncludeDirectories);
    }

    /**
     * Called by the scanner for each file; returns the type for C and C++ sources and headers and
     * null for everything else, counting sources as a side effect.
     */
    @Override
    public IFileType accepts(TFile file)
    {
        final String ext = FileUtility.getExtension(file);
        CPlusPlusFileType type = CPlusPlusFileType.determineFileType(ext);
        if (type != null)
        {
            switch (type)
            {
            case CPP_SOURCE:
            case C_SOURCE:
                m_sourceFileCount++;
                break;
            case HEADER_FILE:
                break;
            default:
                // Any other type that determineFileType recognises is rejected here.
                type = null;
            }
        }
        return type;
    }

    @Override
    public TFile getRootDir()
    {
        return m_rootDir;
    }

    @Override
    public List<String> getGlobalOptions()
    {
        return Collections.unmodifiableList(m_globalOptions);
    }

    /**
     * The pattern matches lines such as "  #  include <a\b.h>" or "#include "x/y.h"": group 1 is
     * the name between the delimiters, taken lazily up to the first closing quote or bracket.
     * Checks run in a fixed order: system cache, the including file's own directory for quoted
     * includes, the resolved and unresolved caches, then the system directories and finally the
     * extra directories.
     */
    private void processLine(ProjectFile projectFile, String line, int lineNo)
    {
        final Matcher m = m_pattern.matcher(line);

        //Regex removes leading whitespace
        if (m.lookingAt())
        {
            // Replace windows path separators with unix path separators
            final String includeRef = m.group(1).replace('\\', '/');

            // Names already found in a system directory are skipped before any file system check.
            if (m_resolvedSystemIncludes.contains(includeRef))
            {
                return;
            }

            // The quoted form is decided by whether the line contains a double quote anywhere.
            final boolean includeLocal = line.contains("\"");

            //Check in local directory first
            boolean saveRef = true;

            if (includeLocal)
            {
                // A quoted include that exists next to the including file needs no include
                // directory, so nothing is recorded for it.
                final TFile candidate = new TFile(projectFile.getFile().getParentFile(), includeRef);
                if (candidate.canRead())
                {
                    saveRef = false;
                }
            }

            if (saveRef)
            {
                //Check if we already resolved this reference
                if (m_includeToDirectoryFileMap.get(includeRef) != null)
                {
                    // Already mapped to a directory, so this file returns without adding a
                    // reference of its own.
                    return;
                }

                // A name known to be unresolved is recorded for this file as well, without
                // searching the directories again.
                if (m_unresolvedIncludes.contains(includeRef))
                {
                    projectFile.addReference(new IncludeReference(projectFile.getPath(), includeRef, lineNo, includeLocal));
                    return;
                }

                // System directories are searched first, but the extra-directory loop below still
                // runs, so one name can land both in the system set and in the directory map.
                for (TFile incDir : m_systemIncludeDirectories)
                {
                    final TFile incFile = new TFile(incDir, includeRef);
                    if (incFile.canRead())
                    {
                        saveRef = false;
                        m_resolvedSystemIncludes.add(includeRef);
                        break;
                    }
                }

                for (TFile incDir : m_extraIncludeDirectories)
                {
                    final TFile incFile = new TFile(incDir, includeRef);
                    if (incFile.canRead())
                    {
                        saveRef = false;
                        m_includeToDirectoryFileMap.put(includeRef, incDir);
                        break;
                    }
                }

                // Only a name found nowhere is cached as unresolved and recorded as a reference,
                // keeping its line number and quote form for later reporting.
                if (saveRef)
                {
                    m_unresolvedIncludes.add(includeRef);
                    projectFile.addReference(new IncludeReference(projectFile.getPath(), includeRef, lineNo, includeLocal));
                }
            }
        }
    }

    /**
     * Reads the file line by line with line numbers starting at 1 and the platform default
     * charset; an IOException is logged, the rest of that file is skipped and analysis carries on
     * with the other files.
     */
    private void scanForIncludeReferences(ProjectFile file)
    {
        try (BufferedReader reader = new BufferedReader(new FileReader(file.getFile())))
        {
            String line;
            int lineNo = 1;
            while ((line = reader.readLine()) != null)
            {
                processLine(file, line, lineNo++);
            }
        }
        catch (IOException ex)
        {
            LOGGER.error("Unexpected exception while scanning file for includes: ", ex);
        }
    }

    /**
     * Stores each accepted file with its path relative to the root and indexes it by bare file
     * name for the lookups in analyze and computeIncludePaths.
     */
    @Override
    public void consume(TFile rootPathBeingScanned, TFile file, IFileType fileType)
    {
        final String relativePath = FileUtility.calculateRelativePath(file, m_rootDir);
        final ProjectFile pf = new ProjectFile(file, relativePath, fileType);
        m_files.add(pf);
        m_fileMap.put(file.getName(), pf);
    }

    /**
     * Directories whose names start with a dot, such as ".git", are never descended into.
     */
    @Override
    public boolean includeDirectory(TFile dir)
    {
        //Skip hidden directories
        return !dir.getName().startsWith(".");
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<ProjectFile> getFiles()
    {
        return m_files;
    }

    /**
     * Runs two weighted steps, file selection at 8 percent and include scanning at 92 percent.
     * Returns false when no source file was found or the user cancels, and true once every include
     * reference has been processed.
     */
    @Override
    public boolean analyze(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'analyze' must not be null";

        final DirectoryScanner scanner = new DirectoryScanner(LanguageProvider.getIgnoreDirectories(), false);

        workerContext.start("Scanning C,C++ sources for include references...", ActivityMode.NONE, true);
        // Reset here because accepts increments the counter during the scan.
        m_sourceFileCount = 0;

        workerContext.setNumberOfSteps(2, 8, 92); //[8% source selection; 92% include reference scanning]

        scanner.scan(m_rootDir, this);
        workerContext.endStep(); //Scanning

        // A tree holding only headers is treated as nothing to analyze.
        if (m_sourceFileCount == 0)
        {
            workerContext.stop();
            return false;
        }

        workerContext.beginBlockOfWork(m_files.size());
        for (ProjectFile pf : m_files)
        {
            scanForIncludeReferences(pf);
            workerContext.workItemCompleted();
            // Cancellation is checked after each file, so the file in progress always finishes
            // first.
            if (workerContext.hasBeenCanceled())
            {
                workerContext.stop();
                return false;
            }
        }

        // Resolves names against the scanned files themselves. For "net/socket.h" the short name
        // is "socket.h"; a candidate at "lib/net/socket.h" ends with "/net/socket.h" and matches,
        // then one slash means climbing one level above "lib/net", giving "lib" as the include
        // directory. When several files match, the first in the multimap's order wins.
        for (String unresolved : m_unresolvedIncludes)
        {
            String shortName = unresolved;
            if (unresolved.contains("/"))
            {
                final int slashPos = unresolved.lastIndexOf('/');
                shortName = unresolved.substring(slashPos + 1);
            }
            final Collection<ProjectFile> matchingFiles = m_fileMap.get(shortName);
            ProjectFile match = null;
            for (ProjectFile m : matchingFiles)
            {
                if (m.getPath().endsWith("/" + unresolved))
                {
                    match = m;
                    break;
                }
            }

            if (match != null)
            {
                int slashCount = StringUtility.countChar('/', unresolved);
                TFile incDir = match.getFile().getParentFile();
                while (slashCount-- > 0)
                {
                    incDir = incDir.getParentFile();
                }
                m_includeToDirectoryFileMap.put(unresolved, incDir);
                m_includeResolutionMap.put(unresolved, match);
            }
        }
        // Names matched in the pass above leave the unresolved set.
        m_unresolvedIncludes.removeAll(m_includeToDirectoryFileMap.keySet());

        //Initialize required include directories
        for (ProjectFile nextProjectFile : m_files)
        {
            // Collects the distinct directories each file's recorded references now resolve to;
            // the assertion relies on every such name having been mapped by the pass above, which
            // also fills the resolution map.
            final Set<TFile> incDirs = new HashSet<>();
            for (IncludeReference ref : nextProjectFile.getReferences())
            {
                final TFile incDir = m_includeToDirectoryFileMap.get(ref.getIncludedName());
                if (incDir != null)
                {
                    incDirs.add(incDir);
                    final ProjectFile included = m_includeResolutionMap.get(ref.getIncludedName());
                    assert included != null;
                    nextProjectFile.addIncludedFile(included);
                }
            }
            nextProjectFile.addRequiredIncludeDirectories(incDirs);
        }

        workerContext.endStep(); //Analyze includes
        workerContext.stop();
        return true;
    }

    /**
     * Reports one reference per distinct include name, namely the first one met in scan order, and
     * only for names that still have no directory; names resolved through system directories never
     * appear because no reference was recorded for them.
     */
    @Override
    public List<IncludeReference> getUnresolvedIncludes()
    {
        final List<IncludeReference> result = new ArrayList<>();
        final Set<String> usedNames = new HashSet<>();

        for (ProjectFile nextProjectFile : m_files)
        {
            for (IncludeReference ref : nextProjectFile.getReferences())
            {
                if (usedNames.add(ref.getIncludedName()))
                {
                    final TFile incDir = m_includeToDirectoryFileMap.get(ref.getIncludedName());
                    if (incDir == null)
                    {
                        result.add(ref);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Adding a directory that is already present changes nothing. Otherwise each unresolved name
     * is tried against the new directory; only the name-to-directory map and the unresolved set
     * change, and the required include directories computed by analyze stay as they were.
     */
    @Override
    public List<IncludeReference> addExtraIncludeDirectory(TFile dir)
    {
        assert dir != null && dir.isDirectory();

        if (!m_extraIncludeDirectories.contains(dir))
        {
            m_extraIncludeDirectories.add(dir);
            for (String unresolved : m_unresolvedIncludes)
            {
                final TFile header = new TFile(dir, unresolved);
                if (header.canRead())
                {
                    m_includeToDirectoryFileMap.put(unresolved, dir);
                }
            }
            m_unresolvedIncludes.removeAll(m_includeToDirectoryFileMap.keySet());
        }
        return getUnresolvedIncludes();
    }

    /**
     * Unmaps every name pointing at a removed directory and marks it unresolved again, then
     * retries those names against the remaining extra directories in list order; because put
     * overwrites, a name readable in two remaining directories ends up mapped to the later one.
     */
    @Override
    /**
     *
     * @param dirs List of directories to be deleted
     * @return Unresolved includes after deletion
     */
    public List<IncludeReference> removeExtraIncludeDirectories(List<TFile> dirs)
    {
        assert dirs != null : "Parameter 'dirs' of method 'removeExtraIncludeDirectories' must not be null";
        assert m_extraIncludeDirectories.containsAll(dirs);

        final List<String> unresolvedAgain = new ArrayList<>();

        // Keys are collected first and removed afterwards, so the map is never modified while it
        // is being iterated.
        for (Map.Entry<String, TFile> entry : m_includeToDirectoryFileMap.entrySet())
        {
            if (dirs.contains(entry.getValue()))
            {
                unresolvedAgain.add(entry.getKey());
            }
        }
        unresolvedAgain.forEach(unresolved -> m_includeToDirectoryFileMap.remove(unresolved));
        m_unresolvedIncludes.addAll(unresolvedAgain);

        dirs.forEach(dir -> m_extraIncludeDirectories.remove(dir));

        for (TFile nextIncludeDir : m_extraIncludeDirectories)
        {
            for (String nextUnresolved : m_unresolvedIncludes)
            {
                final TFile header = new TFile(nextIncludeDir, nextUnresolved);
                if (header.canRead())
                {
                    m_includeToDirectoryFileMap.put(nextUnresolved, nextIncludeDir);
                }
            }
        }
        m_unresolvedIncludes.removeAll(m_includeToDirectoryFileMap.keySet());
        return getUnresolvedIncludes();
    }

    @Override
    public List<TFile> getExtraIncludeDirectories()
    {
        return Collections.unmodifiableList(m_extraIncludeDirectories);
    }

    @Override
    public List<TFile> getSystemIncludeDirectories()
    {
        return Collections.unmodifiableList(m_systemIncludeDirectories);
    }

    /**
     * Counts include names mapped to the given directory by equality, including directories
     * derived in analyze rather than added as extras.
     */
    @Override
    public int getNumberOfResolvedFiles(TFile extraIncludeDir)
    {
        assert extraIncludeDir != null : "Parameter 'extraIncludeDir' of method 'getNumberOfResolvedFiles' must not be null";

        int count = 0;
        for (Map.Entry<String, TFile> entry : m_includeToDirectoryFileMap.entrySet())
        {
            if (entry.getValue().equals(extraIncludeDir))
            {
                count++;
            }
        }
        return count;
    }

    /**
     * Source roots are built from non-header files only and cached on the first call, so files
     * added later are not reflected.
     */
    @Override
    public List<DirectoryBean> getRoots()
    {
        if (m_roots == null)
        {
            final List<TFile> sources = m_files.stream().filter(pf -> pf.getFileType() != CPlusPlusFileType.HEADER_FILE).map(pf -> pf.getFile())
                    .collect(Collectors.toList());
            m_roots = DirectoryBeanHelper.createRoots(sources, null);
            if (m_softwareSystem != null)
            {
                m_roots = prepareToAddModules(m_roots, m_softwareSystem);
            }
        }
        return m_roots;
    }

    /**
     * Finds each module source file's scanned counterpart by name and then by
     * FileUtility.areEqual, and collects its required include directories as root-relative paths,
     * without duplicates and in first-seen order. The assertion requires every module file to have
     * been scanned by analyze.
     */
    @Override
    public List<String> computeIncludePaths(List<DirectoryBean> moduleRoots)
    {
        final List<String> result = new ArrayList<>();

        for (DirectoryBean moduleRoot : moduleRoots)
        {
            for (SourceFileBean sb : moduleRoot.getAllSourceFiles())
            {
                final TFile sf = sb.getFile();
                ProjectFile match = null;
                for (ProjectFile pf : m_fileMap.get(sf.getName()))
                {
                    if (FileUtility.areEqual(sf, pf.getFile()))
                    {
                        match = pf;
                        break;
                    }
                }

                assert match != null;

                for (TFile dir : match.getRequiredIncludeDirectories())
                {
                    final String relPath = FileUtility.calculateRelativePath(dir, m_rootDir);
                    if (!result.contains(relPath))
                    {
                        result.add(relPath);
                    }
                }
            }
        }
        return result;
    }
}
