/*
 * Turns a Maven pom into the set of module candidates for an import. getModuleCandidates stores
 * the caller's options in fields, loads the root project, collects its modules, and then calls
 * buildModuleCandidates. That method turns each collected project into an ImportModuleCandidate,
 * gives it source and class root directories from getRootDirectoryPaths, and adds dependencies
 * from getEfferentProjects. The option flags, the loader, the root project, the collected
 * projects, the candidate set and the candidate-to-project map are shared state, written by
 * getModuleCandidates and read by the private helpers, so the helpers only work after that call
 * has loaded the projects. The worker context is polled throughout, and a cancellation ends each
 * stage early with whatever has been built so far.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.foundation.activity.CancellableWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.DirectoryScanner;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.IStandardEnumeration;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.foundation.common.graph.AdjacencyGraph;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.core.model.workspaceimport.ImportRootDirectoryPathCandidate;
import com.landavex.sonargraph.core.persistence.system.ModuleImportMessageCause;
import com.landavex.sonargraph.languageprovider.java.controller.system.maven.ClassFileConsumer;
import com.landavex.sonargraph.languageprovider.java.controller.system.maven.EclipsePluginSupport;
import com.landavex.sonargraph.languageprovider.java.controller.system.maven.MavenMessageCause;
import com.landavex.sonargraph.languageprovider.java.controller.system.maven.MavenNamingOperations;
import com.landavex.sonargraph.languageprovider.java.controller.system.maven.MavenNamingOperations.ModuleNameTemplate;
import com.landavex.sonargraph.languageprovider.java.controller.system.maven.MavenPackaging;
import com.landavex.sonargraph.languageprovider.java.controller.system.maven.MavenProjectLoader;
import com.landavex.sonargraph.languageprovider.java.controller.system.maven.SourceFileConsumer;
import com.landavex.sonargraph.languageprovider.java.model.externalimport.maven.IMavenImportProvider;
import com.landavex.sonargraph.languageprovider.java.model.externalimport.maven.MavenConfig;
import com.landavex.sonargraph.languageprovider.java.model.system.DetectedRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.system.IRootDirectoryPathDetectionConsumer;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.maven.model.Dependency;
import org.apache.maven.project.MavenProject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each call to getModuleCandidates overwrites the fields below, so the state always reflects the
 * most recent import request.
 */
public final class MavenImportExtension extends Extension implements IMavenImportProvider
{
    /**
     * Tags the kind of root handed to addSourceRootCandidates; TEST is the value that method
     * treats differently.
     */
    private enum CandidateType implements IStandardEnumeration
    {
        STANDARD_SOURCE, NON_STANDARD_SOURCE, TEST, GENERATED;

        @Override
        public String getStandardName()
        {
            // The name is derived from the constant name through StringUtility, so renaming a
            // constant also changes its standard and presentation names.
            return StringUtility.convertConstantNameToStandardName(this.name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(this.name());
        }
    }

    private final Logger logger = LoggerFactory.getLogger(MavenImportExtension.class);
    private final MavenNamingOperations m_namingOperations;
    /**
     * Links each candidate built in buildModuleCandidates back to its project, so the dependency
     * pass and getProjectByName can reach the Maven model again; it is cleared on every
     * getModuleCandidates call.
     */
    private final Map<ImportModuleCandidate, MavenProject> m_moduleToProject = new THashMap<>();
    /**
     * Root project loaded from the pom passed to getModuleCandidates; it is passed to every naming
     * call as context.
     */
    private MavenProject m_rootMavenProject;
    /**
     * Projects returned by collectModules, in the order buildModuleCandidates visits them; that
     * order decides which project keeps a duplicated name.
     */
    private List<MavenProject> m_collectedMavenProjects;
    /**
     * Insertion order is kept, so the returned outcome and getProjectByName's search follow the
     * order of the collected projects.
     */
    private final Set<ImportModuleCandidate> m_moduleCandidates = new LinkedHashSet<>();
    /**
     * Selected by the uniqueId flag, and used both for module names and for dependency target
     * names so that the two match.
     */
    private ModuleNameTemplate m_moduleNameTemplate;
    private boolean m_includeTestCode;
    private boolean m_includeGeneratedSources;
    private boolean m_includeModulesFromProfiles;
    private boolean m_includeEmptyModules;
    /**
     * Created anew for each getModuleCandidates call and used by the helpers for resolvePath, so
     * it is null until the first call.
     */
    private MavenProjectLoader m_mavenProjectLoader;

    public MavenImportExtension()
    {
        m_namingOperations = new MavenNamingOperations();
        // Default template until a getModuleCandidates call picks one from its uniqueId argument.
        m_moduleNameTemplate = ModuleNameTemplate.UNIQUE_NAME;
    }

    @Override
    public IPathValidator getMavenPomValidator()
    {
        return new IPathValidator()
        {
            @Override
            public ValidationResult isValid(TFile currentInput, TFile newInput)
            {
                // The changed flag only says whether the new path differs from the current one;
                // errors are added independently below. A null newInput fails both guarded
                // branches and gets "Invalid path", as does a path that does not exist.
                final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));
                if (newInput != null && newInput.getPath().isEmpty())
                {
                    result.addError("Must not be empty");
                }
                else if (newInput != null && newInput.exists())
                {
                    // An existing file passes only if its extension equals the ".xml" literal, dot
                    // included; a file with any other extension gets the pom error.
                    if (!FileUtility.getExtension(newInput).equals(".xml"))
                    {
                        result.addError("Not a valid Maven pom file");
                    }
                }
                else
                {
                    result.addError("Invalid path");
                }
                return result;
            }

            @Override
            public PathType getType()
            {
                // Tells the caller that this validator expects a file path rather than a
                // directory.
                return PathType.FILE;
            }
        };
    }

    @Override
    public OperationResultWithOutcome<Set<ImportModuleCandidate>> getModuleCandidates(IWorkerContext workerContext, MavenConfig config, TFile mavenPom,
            boolean includeTestCode, boolean includeGeneratedSources, boolean includeModulesFromProfiles, boolean includeEmptyModules,
            boolean uniqueId)
    {
        // These checks run only when assertions are enabled; otherwise a null argument fails
        // later, at its first use.
        assert workerContext != null : "Parameter 'workerContext' of method 'getModuleCandidates' must not be null";
        assert config != null : "Parameter 'config' of method 'getModuleCandidates' must not be null";
        assert mavenPom != null : "Parameter 'mavenPom' of method 'getModuleCandidates' must not be null";

        // The helpers read these fields rather than parameters, so they must be set before
        // buildModuleCandidates runs.
        m_includeTestCode = includeTestCode;
        m_includeGeneratedSources = includeGeneratedSources;
        m_includeModulesFromProfiles = includeModulesFromProfiles;
        m_includeEmptyModules = includeEmptyModules;
        // uniqueId true selects UNIQUE_NAME and false selects GROUP_AND_ARTIFACT_ID; the choice
        // affects both candidate names and the dependency names added to them.
        if (uniqueId)
        {
            m_moduleNameTemplate = ModuleNameTemplate.UNIQUE_NAME;
        }
        else
        {
            m_moduleNameTemplate = ModuleNameTemplate.GROUP_AND_ARTIFACT_ID;
        }

        final OperationResultWithOutcome<Set<ImportModuleCandidate>> result = new OperationResultWithOutcome<>(
                "Result of loading module candidates from maven pom");

        logger.info(
                "Processing Maven pom '{}' with the following options: {}, includeTestCode={}, includeGeneratedSources={}, includeModulesFromProfiles={}, includeEmptyModules={}, uniqueId={}",
                mavenPom.getAbsolutePath(), config, includeTestCode, includeGeneratedSources, includeModulesFromProfiles, includeEmptyModules,
                uniqueId);

        workerContext.working("Parsing main pom.xml", true);

        // A fresh loader per call; getRootDirectoryPaths and addSourceRootCandidates use its
        // resolvePath to turn Maven path strings into files.
        m_mavenProjectLoader = new MavenProjectLoader();
        m_rootMavenProject = m_mavenProjectLoader.loadProject(workerContext, mavenPom, config, result);
        // Both collections are cleared after loading, before the failure check, so a failed or
        // cancelled call leaves no candidates from the previous call behind and returns without an
        // outcome.
        m_moduleCandidates.clear();
        m_moduleToProject.clear();

        // loadProject reports its problems into result, so a failure here is detected through the
        // result and not through an exception.
        if (result.isFailure())
        {
            return result;
        }
        if (workerContext.hasBeenCanceled())
        {
            return result;
        }
        workerContext.working("Collecting modules from pom.xml files", true);
        // When includeModulesFromProfiles is true, modules declared in profiles are collected as
        // well; the same flag is later passed to every naming call.
        m_collectedMavenProjects = m_mavenProjectLoader.collectModules(workerContext, m_rootMavenProject, includeModulesFromProfiles, config);
        if (workerContext.hasBeenCanceled())
        {
            return result;
        }
        workerContext.working("Detecting root directories", true);
        // If a cancellation stops buildModuleCandidates early, no further check follows, so the
        // partly filled candidate set is still returned as the outcome.
        buildModuleCandidates(result, workerContext);

        // Reached, for example, when every project had an ignored packaging or a null name, or had
        // no root directories while empty modules were excluded.
        if (m_moduleCandidates.isEmpty())
        {
            result.addWarning(ModuleImportMessageCause.NO_MODULE_FOUND);
        }
        // A copy is returned, so clearing m_moduleCandidates in a later call does not change a set
        // already handed to the caller.
        result.setOutcome(new LinkedHashSet<>(m_moduleCandidates));
        return result;
    }

    @Override
    public MavenConfig getDefaultMavenConfig()
    {
        // Delegates to the loader's static default configuration.
        return MavenProjectLoader.getDefaultConfig();
    }

    private void buildModuleCandidates(OperationResultWithOutcome<Set<ImportModuleCandidate>> result, IWorkerContext workerContext)
    {
        // Relies on collectModules having returned at least one project, which this method reads
        // from the field rather than from a parameter.
        assert m_collectedMavenProjects != null && !m_collectedMavenProjects.isEmpty() : "Parameter 'm_collectedModules' of method 'buildModuleCandidates' must not be empty";
        assert result != null : "Parameter 'result' of method 'buildModuleCandidates' must not be null";

        // The first project to produce a name keeps it; a later project with the same name is
        // skipped with a DUPLICATE_PROJECT_NAME warning.
        final Set<String> alreadyUsedModuleNames = new THashSet<>();
        for (MavenProject nextMavenProject : m_collectedMavenProjects)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            workerContext.working("Detecting root directories of module '" + nextMavenProject.getName() + "'", true);

            /**
             * Make sure we do not scan directories from these packaging
             * types
             */
            if (MavenPackaging.isIgnoredMavenPackaging(nextMavenProject.getPackaging()))
            {
                // Projects skipped for their packaging neither become candidates nor reserve a
                // name.
                continue;
            }

            // A null name means the naming operations do not map this project to a module, and it
            // is skipped below.
            final String projectName = m_namingOperations.getProjectName(m_moduleNameTemplate, nextMavenProject.getGroupId(),
                    nextMavenProject.getArtifactId(), m_rootMavenProject, m_collectedMavenProjects, m_includeModulesFromProfiles);
            if (projectName == null)
            {
                /**
                 * Project name is null, therefore it must not become a module.
                 */
                logger.info("Module does not exist for Maven project [" + nextMavenProject.getArtifactId() + "].");
                continue;
            }
            if (alreadyUsedModuleNames.contains(projectName))
            {
                result.addWarning(MavenMessageCause.DUPLICATE_PROJECT_NAME,
                        "Module with name '" + projectName + "' already exists, therefore Maven module '" + nextMavenProject.getId()
                                + "' will be excluded.");
                continue;
            }
            // The name is reserved before the root directories are checked, so a project dropped
            // below for having no directories still blocks that name for later projects.
            alreadyUsedModuleNames.add(projectName);

            // The candidate order follows getRootDirectoryPaths: source roots, output directory,
            // test roots and test output, then sorted generated sources.
            final List<ImportRootDirectoryPathCandidate> rootDirectoryPathsCandidates = getRootDirectoryPaths(nextMavenProject, workerContext);
            // With m_includeEmptyModules true, a project without root directories still becomes a
            // candidate and gets the warning below.
            if (rootDirectoryPathsCandidates.isEmpty() && !m_includeEmptyModules)
            {
                continue;
            }
            // Create a new candidate
            final ImportModuleCandidate mavenModuleCandidate = new ImportModuleCandidate(
                    new TFile(nextMavenProject.getBasedir()), projectName);
            mavenModuleCandidate.setDescription(nextMavenProject.getDescription());
            // The mapping is recorded before the candidate joins m_moduleCandidates, because the
            // dependency pass finds projects through this map.
            m_moduleToProject.put(mavenModuleCandidate, nextMavenProject);
            for (ImportRootDirectoryPathCandidate importRootDirectoryPathCandidate : rootDirectoryPathsCandidates)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                mavenModuleCandidate.addRootPath(importRootDirectoryPathCandidate);
            }

            // Only reachable with an empty directory list when m_includeEmptyModules is true.
            if (mavenModuleCandidate.getRootPaths().size() == 0)
            {
                mavenModuleCandidate.addWarning("Does not contain directories.");
            }
            m_moduleCandidates.add(mavenModuleCandidate);
        }

        /**
         * Set dependencies
         */
        for (ImportModuleCandidate nextModuleCandidate : m_moduleCandidates)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            // Dependencies are resolved in a second pass, because getProjectByName only finds
            // targets that are already in m_moduleCandidates; resolving them inside the first loop
            // would miss modules collected later.
            final List<String> efferentProjects = getEfferentProjects(workerContext, m_moduleToProject.get(nextModuleCandidate),
                    m_moduleNameTemplate, m_includeModulesFromProfiles);
            // A null list means the project had no dependency list or the lookup was cancelled;
            // both are handled the same as an empty list.
            if (efferentProjects != null && !efferentProjects.isEmpty())
            {
                for (String efferentProject : efferentProjects)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    // The added names are targets from the transitive hull, written in the same
                    // name template as the candidate names.
                    nextModuleCandidate.addDependency(efferentProject);
                }
            }
        }
    }

    private List<ImportRootDirectoryPathCandidate> getRootDirectoryPaths(MavenProject mavenProject, IWorkerContext workerContext)
    {
        assert mavenProject != null : "Parameter 'mavenProject' of method 'getRootDirectoryPaths' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'getRootDirectoryPaths' must not be null";

        // Items are added in a fixed order: compile source roots, the output directory, test
        // source roots, the test output directory, and finally the generated source directories in
        // sorted order.
        final List<ImportRootDirectoryPathCandidate> result = new ArrayList<>();

        /**
         * We use the two following variables to avoid that a directory is added
         * twice.
         */
        final Set<String> alreadyAddedNormalizedSourceRootPaths = new THashSet<>();
        // Only the output directories are recorded here; the set is handed to the
        // RootDirectoryPathCollector used for generated sources.
        final Set<String> alreadyAddedNormalizedClassRootPaths = new THashSet<>();

        // Eclipse plugin projects take their source roots from EclipsePluginSupport and skip test
        // roots and the scan for generated sources.
        final boolean isEclipsePlugin = MavenPackaging.getByName(mavenProject.getPackaging()) == MavenPackaging.ECLIPSE_PLUGIN;
        if (isEclipsePlugin)
        {
            // Both branches use NON_STANDARD_SOURCE; for addSourceRootCandidates only the
            // difference between TEST and any other type matters.
            addSourceRootCandidates(workerContext, mavenProject, result, EclipsePluginSupport.getSourceRoots(mavenProject),
                    alreadyAddedNormalizedSourceRootPaths, CandidateType.NON_STANDARD_SOURCE);
        }
        else
        {
            addSourceRootCandidates(workerContext, mavenProject, result, mavenProject.getCompileSourceRoots(),
                    alreadyAddedNormalizedSourceRootPaths, CandidateType.NON_STANDARD_SOURCE);
        }

        String outputDirectory = mavenProject.getBuild().getOutputDirectory();
        // Only an existing directory becomes a class root; a missing output directory, for example
        // in a project that was never built, adds nothing.
        final TFile outputDirectoryPath = m_mavenProjectLoader.resolvePath(outputDirectory, mavenProject);
        if (outputDirectoryPath.exists() && outputDirectoryPath.isDirectory())
        {
            result.add(createClassRootCandidate(outputDirectoryPath));
            // Canonical paths are recorded so that different spellings of the same directory
            // compare equal.
            alreadyAddedNormalizedClassRootPaths.add(FileUtility.getCanonicalFilePath(outputDirectoryPath));
        }

        if (!isEclipsePlugin)
        {
            // Test roots are processed even when test code is excluded, so that their paths are
            // reserved and the generated-source scan does not add them back.
            addSourceRootCandidates(workerContext, mavenProject, result, mavenProject.getTestCompileSourceRoots(),
                    alreadyAddedNormalizedSourceRootPaths, CandidateType.TEST);

            if (m_includeTestCode)
            {
                String testOutputDirectory = mavenProject.getBuild().getTestOutputDirectory();
                final TFile testOutputDirectoryPath = m_mavenProjectLoader.resolvePath(testOutputDirectory, mavenProject);
                // When the test output equals the main output directory it is skipped, so a shared
                // directory is listed only once.
                if (testOutputDirectoryPath.exists() && testOutputDirectoryPath.isDirectory()
                        && !FileUtility.areEqual(outputDirectoryPath, testOutputDirectoryPath))
                {
                    result.add(createClassRootCandidate(testOutputDirectoryPath));
                    alreadyAddedNormalizedClassRootPaths.add(FileUtility.getCanonicalFilePath(testOutputDirectoryPath));
                }
            }
        }

        /**
         * Find all generated sources recursively
         */
        if (m_includeGeneratedSources && !isEclipsePlugin)
        {
            /**
             * Collect generated sources in a collector and add the detected
             * candidates sorted by name after having scanned the whole subtree.
             */
            final List<ImportRootDirectoryPathCandidate> sortedGeneratedSourceDirectories = new ArrayList<>();
            // The collector receives the already recorded class roots before it scans.
            RootDirectoryPathCollector collector = new RootDirectoryPathCollector(alreadyAddedNormalizedClassRootPaths);

            // The scan starts at the project base directory and covers its whole subtree.
            final TFile startDirectory = m_mavenProjectLoader.resolvePath(mavenProject.getBasedir().getAbsolutePath(), mavenProject);
            if (startDirectory.exists() && startDirectory.isDirectory())
            {
                // A separate cancellable context is given to the collector; the consumer callbacks
                // forward a cancellation of the outer worker context to it, because the collector
                // never sees that outer context.
                final CancellableWorkerContext scannerWorkerContext = new CancellableWorkerContext();
                final IRootDirectoryPathDetectionConsumer consumer = new IRootDirectoryPathDetectionConsumer()
                {
                    @Override
                    public boolean ignoreSourceRootDirectory(TFile directory)
                    {
                        if (workerContext.hasBeenCanceled())
                        {
                            scannerWorkerContext.cancel();
                        }
                        // Returning false lets every source directory found in the scan be
                        // reported to found().
                        return false;
                    }

                    @Override
                    public boolean ignoreClassRootDirectory(TFile directory)
                    {
                        if (workerContext.hasBeenCanceled())
                        {
                            scannerWorkerContext.cancel();
                        }
                        // Returning true means class directories found in the scan are ignored;
                        // class roots come only from the Maven output directories above.
                        return true;
                    }

                    @Override
                    public void found(DetectedRootDirectoryPath candidate)
                    {
                        assert candidate != null : "Parameter 'candidate' of method 'found' must not be null";

                        if (workerContext.hasBeenCanceled())
                        {
                            scannerWorkerContext.cancel();
                        }
                        // Only source directories are used; any other detected type is dropped.
                        if (candidate.getType() == DetectedRootDirectoryPath.Type.SOURCE_DIRECTORY)
                        {
                            final TFile directory = candidate.getDirectory();

                            final String candidatePath = FileUtility.getCanonicalFilePath(directory);
                            /**
                             * Make sure that we have not already added this
                             * directory.
                             */
                            if (alreadyAddedNormalizedSourceRootPaths.add(candidatePath))
                            {
                                // Set.add returns false for a canonical path that is already
                                // known, for example a compile root or a reserved test root met
                                // again during the scan, so only new directories are collected.
                                sortedGeneratedSourceDirectories.add(createSourceRootCandidate(directory));
                            }
                        }
                    }
                };
                collector.collect(consumer, scannerWorkerContext, startDirectory, false, false, false);

                // Sorted by getName with String.compareTo, which is lexicographic and
                // case-sensitive ("B" before "a"), so the order does not depend on the order in
                // which the scan walked the tree.
                Collections.sort(sortedGeneratedSourceDirectories, new Comparator()
                {
                    public int compareByName(ImportRootDirectoryPathCandidate o1, ImportRootDirectoryPathCandidate o2)
                    {
                        assert o1 != null : "Parameter 'o1' of method 'compare' must not be null";
                        assert o1.getName() != null : "Parameter 'o1.getName()' of method 'compare' must not be null";
                        assert o2 != null : "Parameter 'o2' of method 'compare' must not be null";

                        return o1.getName().compareTo(o2.getName());
                    }

                    @Override
                    public int compare(Object arg0, Object arg1)
                    {
                        return compareByName((ImportRootDirectoryPathCandidate) arg0, (ImportRootDirectoryPathCandidate) arg1);
                    }

                });

                // Generated sources always come after the standard and test roots in the result.
                result.addAll(sortedGeneratedSourceDirectories);
            }
        }
        return result;
    }

    private void addSourceRootCandidates(IWorkerContext workerContext, MavenProject mavenProject,
            List<ImportRootDirectoryPathCandidate> result, List<String> roots, Set<String> alreadyAddedNormalizedSourceRootPaths,
            CandidateType type)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'addSourceRootCandidates' must not be null";

        // Roots are handled in the given order, so when two roots resolve to the same canonical
        // directory the first one wins.
        for (String rootPath : roots)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            // Maven root paths are strings; resolvePath turns each into a file relative to this
            // project, and only existing directories are used.
            final TFile interpolatedRootPath = m_mavenProjectLoader.resolvePath(rootPath, mavenProject);
            if (interpolatedRootPath.exists() && interpolatedRootPath.isDirectory())
            {
                final String canonicalFilePath = FileUtility.getCanonicalFilePath(interpolatedRootPath);
                // Example: with test code excluded, src/test/java produces no candidate, but its
                // path is still reserved so the generated-source scan will not add it either.
                if (type == CandidateType.TEST && !m_includeTestCode)
                {
                    /**
                     * Make sure that we still add the path to avoid that test
                     * directories are added as generated sources.
                     */
                    alreadyAddedNormalizedSourceRootPaths.add(canonicalFilePath);
                }
                else if (alreadyAddedNormalizedSourceRootPaths.add(canonicalFilePath))
                {
                    // Created only when Set.add reports a path not seen before, so a directory is
                    // never listed twice.
                    final ImportRootDirectoryPathCandidate rootDirectoryPathCandidate = createSourceRootCandidate(interpolatedRootPath);
                    result.add(rootDirectoryPathCandidate);
                }
            }
        }
    }

    private ImportRootDirectoryPathCandidate createSourceRootCandidate(TFile directoryPath)
    {
        assert directoryPath != null : "Parameter 'directoryPath' of method 'createSourceRootCandidate' must not be null";

        // The directory is scanned so the consumer can tell whether it holds content; that flag is
        // stored on the candidate.
        final DirectoryScanner scanner = new DirectoryScanner(Collections.emptyList(), false);
        final SourceFileConsumer fileConsumer = new SourceFileConsumer();
        scanner.scan(directoryPath, fileConsumer);
        boolean contentFound = fileConsumer.isContentFound();
        // The second argument is true here and false in createClassRootCandidate, which is what
        // tells the two kinds of root apart.
        final ImportRootDirectoryPathCandidate rootDirectoryPathCandidate = new ImportRootDirectoryPathCandidate(directoryPath,
                true, contentFound);
        return rootDirectoryPathCandidate;
    }

    private ImportRootDirectoryPathCandidate createClassRootCandidate(TFile directoryPath)
    {
        assert directoryPath != null : "Parameter 'directoryPath' of method 'createClassRootCandidate' must not be null";

        // Same scan as for source roots, but a ClassFileConsumer decides whether class content was
        // found.
        final DirectoryScanner scanner = new DirectoryScanner(Collections.emptyList(), false);
        final ClassFileConsumer classConsumer = new ClassFileConsumer();
        scanner.scan(directoryPath, classConsumer);
        boolean contentFound = classConsumer.isContentFound();
        final ImportRootDirectoryPathCandidate rootDirectoryPathCandidate = new ImportRootDirectoryPathCandidate(directoryPath,
                false, contentFound);
        return rootDirectoryPathCandidate;
    }

    private List<String> getEfferentProjects(IWorkerContext workerContext, MavenProject project, ModuleNameTemplate nameTemplate,
            boolean modulesWereCollectedWithProfiles)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getEfferentProjects' must not be null";
        assert project != null : "Parameter 'project' of method 'getEfferentProjects' must not be null";
        assert nameTemplate != null : "Parameter 'nameTemplate' of method 'getEfferentProjects' must not be null";

        final List<String> efferentProjects = new ArrayList<>();
        // Only sourceName is ever used as a key, so this map has at most one entry before the hull
        // is computed.
        Map<String, Set<String>> dependencyGraph = new THashMap<>();

        final String sourceName = m_namingOperations.getProjectName(nameTemplate, project.getGroupId(), project.getArtifactId(),
                m_rootMavenProject, m_collectedMavenProjects, modulesWereCollectedWithProfiles);
        // process all non-test dependencies
        final List<Dependency> dependencies = project.getDependencies();
        // A null list returns null, which buildModuleCandidates treats as having no dependencies.
        if (dependencies == null)
        {
            return null;
        }
        for (Dependency dep : dependencies)
        {
            if (workerContext.hasBeenCanceled())
            {
                return null;
            }
            // Only the "test" scope is excluded; a missing scope, or scopes such as "provided" or
            // "runtime", are kept.
            if (dep.getScope() != null && dep.getScope().equals("test"))
            {
                continue;
            }

            // The target name uses the same template as the candidate names; a null name means the
            // dependency is not a module of this build.
            final String targetName = m_namingOperations.getProjectName(nameTemplate, dep.getGroupId(), dep.getArtifactId(),
                    m_rootMavenProject, m_collectedMavenProjects, modulesWereCollectedWithProfiles);
            if (targetName == null)
            {
                continue;
            }
            // Only finds projects that became candidates, so a dependency on a skipped project
            // (ignored packaging, duplicate name or empty) is not linked.
            final MavenProject mavenTarget = getProjectByName(workerContext, targetName);

            // The group id must also match the found project's, so a dependency that maps to a
            // module's name but has another group id is not linked.
            if (mavenTarget != null && dep.getGroupId().equals(mavenTarget.getGroupId()))
            {
                Set<String> targetNames = dependencyGraph.get(sourceName);
                if (targetNames == null)
                {
                    targetNames = new LinkedHashSet<>();
                    dependencyGraph.put(sourceName, targetNames);
                }
                targetNames.add(targetName);
            }
        }

        // The map is replaced by the transitive hull from AdjacencyGraph; the loops below flatten
        // every target set into a single list.
        dependencyGraph = new AdjacencyGraph<>(dependencyGraph).getTransitiveHull();

        for (Map.Entry<String, Set<String>> entry : dependencyGraph.entrySet())
        {
            if (workerContext.hasBeenCanceled())
            {
                return null;
            }
            for (String targetName : entry.getValue())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return null;
                }
                efferentProjects.add(targetName);
            }
        }
        return efferentProjects;
    }

    private MavenProject getProjectByName(IWorkerContext workerContext, String projectName)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getProjectByName' must not be null";
        // Holds in practice because this is only called while m_moduleCandidates is being
        // iterated, which requires at least one candidate.
        assert m_moduleCandidates != null && !m_moduleCandidates.isEmpty() : "Parameter 'm_moduleCandidates' of method 'getProjectByName' must not be empty";
        assert projectName != null && projectName.length() > 0 : "Parameter 'projectName' of method 'getProjectByName' must not be empty";

        // A linear search by name; names are unique because buildModuleCandidates rejects
        // duplicates, so at most one candidate matches.
        for (ImportModuleCandidate nextModuleCandidate : m_moduleCandidates)
        {
            if (workerContext.hasBeenCanceled())
            {
                // A cancellation stops the search and returns null, so the dependency is simply
                // left out.
                break;
            }
            if (nextModuleCandidate.getName().equals(projectName))
            {
                return m_moduleToProject.get(nextModuleCandidate);
            }
        }
        return null;
    }
}
