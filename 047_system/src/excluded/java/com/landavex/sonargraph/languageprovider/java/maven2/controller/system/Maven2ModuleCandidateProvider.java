/*
 * Turns a Maven 2 pom into import module candidates. getModuleCandidates loads the root project
 * and collects its modules, optionally including those from profiles. buildModuleCandidates then
 * makes one candidate per named, non-archetype module, with its existing source and output
 * directories (and test ones when requested) as root paths. A second pass attaches dependency
 * names, looking up target projects through the candidate-to-project map filled by the first pass.
 * The root project, module list, name template and both candidate collections are instance state
 * that every call rewrites, so one instance serves one call at a time.
 */
package com.landavex.sonargraph.languageprovider.java.maven2.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.DirectoryScanner;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.foundation.common.graph.AdjacencyGraph;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.core.model.workspaceimport.ImportRootDirectoryPathCandidate;
import com.landavex.sonargraph.core.persistence.system.ModuleImportMessageCause;
import com.landavex.sonargraph.languageprovider.java.maven2.controller.system.internal.Maven2MessageCause;
import com.landavex.sonargraph.languageprovider.java.maven2.controller.system.internal.Maven2NamingOperations;
import com.landavex.sonargraph.languageprovider.java.maven2.controller.system.internal.Maven2ProjectLoader;
import com.landavex.sonargraph.languageprovider.java.maven2.controller.system.internal.SourceFileDetector;

import de.schlichtherle.truezip.file.TFile;

import hidden.org.slf4j.Logger;
import hidden.org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.maven.model.Dependency;
import org.apache.maven.project.MavenProject;

/**
 * Builds {@link ImportModuleCandidate module candidates} from the modules of a Maven 2 pom file.
 */
public final class Maven2ModuleCandidateProvider extends Extension implements ModuleCandidateSource
{
    private final Logger logger = LoggerFactory.getLogger(Maven2ModuleCandidateProvider.class);
    /**
     * Kept for the provider's lifetime, so its cached naming data survives between
     * getModuleCandidates calls and is rebuilt only when the root, the profile flag or the module
     * set changes.
     */
    private final Maven2NamingOperations namingOperations;
    /**
     * Links each accepted candidate to the Maven project it came from; filled in the first pass of
     * buildModuleCandidates and read by the dependency pass through getProjectByName.
     */
    private final Map<ImportModuleCandidate, MavenProject> m_candidateProjects = new HashMap<>();
    private MavenProject m_rootMavenProject = null;
    private List<MavenProject> m_collectedModules = null;
    /**
     * Insertion-ordered, so candidates keep the order of the collected modules; cleared on every
     * load, including loads that fail.
     */
    private final Set<ImportModuleCandidate> m_moduleCandidates = new LinkedHashSet<>();
    private Maven2NamingOperations.ModuleNameTemplate m_nameTemplate;
    private boolean m_useTestCode;
    private boolean m_modulesWereCollectedWithProfiles;

    public Maven2ModuleCandidateProvider()
    {
        super();
        namingOperations = new Maven2NamingOperations();
        // Default template until getModuleCandidates picks one from its uniqueId flag.
        m_nameTemplate = Maven2NamingOperations.ModuleNameTemplate.UNIQUE_NAME;
    }

    @Override
    public IPathValidator getPathValidator()
    {
        return new IPathValidator()
            {
                @Override
                public ValidationResult isValid(TFile currentInput, TFile newInput)
                {
                    // The result is constructed with whether the new path differs from the current
                    // one, as compared by FileUtility.
                    final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));
                    // Checks run in order: an empty path first, then an existing file whose
                    // extension is not .xml; a null or non-existing path falls through to the last
                    // branch.
                    if (newInput != null && newInput.getPath().isEmpty())
                    {
                        result.addError("Must not be empty");
                    }
                    else if (newInput != null && newInput.exists())
                    {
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
                    return PathType.FILE;
                }
            };
    }

    @Override
    public OperationResultWithOutcome<Set<ImportModuleCandidate>> getModuleCandidates(IWorkerContext workerContext, TFile mavenPom,
            boolean useTestCode, boolean includeModulesFromProfiles, boolean uniqueId)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getModuleCandidates' must not be null";
        assert mavenPom != null : "Parameter 'mavenPom' of method 'getModuleCandidates' must not be null";
        m_useTestCode = useTestCode;
        m_modulesWereCollectedWithProfiles = includeModulesFromProfiles;

        // true gives short names (the artifact id, extended with group id parts when needed),
        // which are null for coordinates outside the known modules; false gives full
        // groupId:artifactId names, which are never null.
        if (uniqueId)
        {
            m_nameTemplate = Maven2NamingOperations.ModuleNameTemplate.UNIQUE_NAME;
        }
        else
        {
            m_nameTemplate = Maven2NamingOperations.ModuleNameTemplate.GROUP_AND_ARTIFACT_ID;
        }

        final OperationResultWithOutcome<Set<ImportModuleCandidate>> result = new OperationResultWithOutcome<>(
                "Result of loading module candidates from maven 2 pom");
        final Maven2ProjectLoader parser = new Maven2ProjectLoader();
        m_rootMavenProject = parser.loadRootProject(result, workerContext, mavenPom);
        // Cleared after loading but before the failure check, so a failed load leaves no
        // candidates from an earlier call behind; on failure no outcome is set.
        m_moduleCandidates.clear();
        m_candidateProjects.clear();
        if (result.isFailure())
        {
            return result;
        }
        // buildModuleCandidates asserts that this list is not empty.
        m_collectedModules = parser.collectModules(workerContext, m_rootMavenProject, includeModulesFromProfiles);
        buildModuleCandidates(result);
        if (m_moduleCandidates.isEmpty())
        {
            result.addWarning(ModuleImportMessageCause.NO_MODULE_FOUND);
        }
        // A copy is handed out, so a later call that clears the internal set does not change a
        // result already returned.
        result.setOutcome(new LinkedHashSet<>(m_moduleCandidates));
        return result;
    }

    /**
     * Runs two passes: the first creates candidates and fills m_candidateProjects, the second adds
     * dependencies. The split is needed because dependency targets are looked up among all
     * candidates, so in a single loop a module could not find a target that comes later in the
     * list.
     */
    private void buildModuleCandidates(OperationResultWithOutcome<Set<ImportModuleCandidate>> result)
    {
        assert result != null : "Parameter 'result' of method 'buildModuleCandidates' must not be null";
        assert m_collectedModules != null && !m_collectedModules.isEmpty() : "Parameter 'm_collectedModules' of method 'buildModuleCandidates' must not be empty";

        final Set<String> alreadyUsedModuleNames = new HashSet<>();

        for (MavenProject nextMavenProject : m_collectedModules)
        {
            // Archetype modules never become candidates, so they are also never dependency
            // targets.
            if (nextMavenProject.getPackaging().equals("maven-archetype"))
            {
                continue;
            }
            String projectName = namingOperations.getBuildUnitName(m_nameTemplate, nextMavenProject, m_rootMavenProject, m_collectedModules,
                    m_modulesWereCollectedWithProfiles);

            // Null comes from the unique-name template when the module's groupId:artifactId is not
            // among the names the naming cache knows.
            if (projectName == null)
            {
                logger.info(new StringBuilder("Module does not exist for Maven project [").append(nextMavenProject.getArtifactId()).append("].")
                        .toString());
                continue;
            }

            // The first module with a given name is kept and later ones are reported and dropped,
            // so candidate names stay unique, which getProjectByName relies on.
            if (alreadyUsedModuleNames.contains(projectName))
            {
                result.addWarning(Maven2MessageCause.DUPLICATE_PROJECT_NAME,
                        new StringBuilder().append("Module with name '").append(projectName).append("' already exists, therefore Maven module '")
                                .append(nextMavenProject.getId()).append("' will be excluded.").toString(), new Object[0]);
                continue;
            }
            alreadyUsedModuleNames.add(projectName);

            final ImportModuleCandidate maven2ModuleCandidate = new ImportModuleCandidate(new TFile(nextMavenProject.getBasedir()), projectName,
                    true, false);
            maven2ModuleCandidate.setDescription(nextMavenProject.getDescription());
            m_candidateProjects.put(maven2ModuleCandidate, nextMavenProject);

            final List<ImportRootDirectoryPathCandidate> rootDirectoryPathsCandidates = collectRootDirectoryPathCandidates(nextMavenProject,
                    m_useTestCode);

            if ((rootDirectoryPathsCandidates != null) && !rootDirectoryPathsCandidates.isEmpty())
            {
                for (ImportRootDirectoryPathCandidate importRootDirectoryPathCandidate : rootDirectoryPathsCandidates)
                {
                    maven2ModuleCandidate.addRootPath(importRootDirectoryPathCandidate);
                }
            }
            // A module with no existing root directory is still added, with warnings on both the
            // overall result and the candidate itself.
            if (maven2ModuleCandidate.getRootPaths().size() == 0)
            {
                result.addWarning(Maven2MessageCause.AT_LEAST_ONE_MODULE_DOES_NOT_CONTAIN_CLASS_FILES);
                maven2ModuleCandidate
                        .addWarning("Module does not contain directories with class files, it will be imported but will not be analyzed.");
            }
            m_moduleCandidates.add(maven2ModuleCandidate);
        }
        // Every candidate exists by now, so getProjectByName can resolve any target, and the map
        // lookup below finds a project for every candidate.
        for (ImportModuleCandidate nextModuleCandidate : m_moduleCandidates)
        {
            final List<String> efferentProjects = collectEfferentProjects(m_candidateProjects.get(nextModuleCandidate), m_nameTemplate,
                    m_modulesWereCollectedWithProfiles);

            if (efferentProjects != null && !efferentProjects.isEmpty())
            {
                for (String efferentProject : efferentProjects)
                {
                    nextModuleCandidate.addDependency(efferentProject);
                }
            }
        }
    }

    /**
     * Gathers compile source roots and the main output directory, plus test source roots and the
     * test output directory when requested. It keeps only paths that are existing directories
     * after property interpolation, and scans each kept directory once to record whether it holds
     * source files. Example: a module whose output directory was never built yields only its
     * source roots.
     */
    private List<ImportRootDirectoryPathCandidate> collectRootDirectoryPathCandidates(MavenProject mavenProject, boolean useAlsoTestCode)
    {
        final List<ImportRootDirectoryPathCandidate> rootDirectoryPathsCandidates = new ArrayList<>();

        final List<String> rootPaths = new ArrayList<>();

        final List<String> compileSourceRoots = mavenProject.getCompileSourceRoots();
        for (String rootPath : compileSourceRoots)
        {
            rootPaths.add(rootPath);
        }
        rootPaths.add(mavenProject.getBuild().getOutputDirectory());

        if (useAlsoTestCode)
        {
            for (String rootPath : (List<String>) mavenProject.getTestCompileSourceRoots())
            {
                rootPaths.add(rootPath);
            }
            rootPaths.add(mavenProject.getBuild().getTestOutputDirectory());
        }
        for (String rootPath : rootPaths)
        {
            final TFile interpolatedRootPath = Maven2ProjectLoader.interpolatePath(rootPath, mavenProject);
            if (interpolatedRootPath.exists() && interpolatedRootPath.isDirectory())
            {
                // An empty file type list is passed; SourceFileDetector decides what counts as a
                // source file as the scan visits the tree.
                final DirectoryScanner scanner = new DirectoryScanner(Collections.<IFileType> emptyList(), false);
                final SourceFileDetector fileConsumer = new SourceFileDetector();
                scanner.scan(interpolatedRootPath, fileConsumer);

                final ImportRootDirectoryPathCandidate rootDirectoryPathCandidate = new ImportRootDirectoryPathCandidate(interpolatedRootPath,
                        fileConsumer.hasSourceFiles(), true, false, true);
                rootDirectoryPathsCandidates.add(rootDirectoryPathCandidate);
            }
        }
        return rootDirectoryPathsCandidates;
    }

    /**
     * Returns the names of the candidates that one module depends on. The names are gathered under
     * a single source key, passed through AdjacencyGraph's transitive hull, and every value set of
     * the result is appended to the list. Returns null only when the project's dependency list is
     * null.
     */
    private List<String> collectEfferentProjects(MavenProject project, Maven2NamingOperations.ModuleNameTemplate nameTemplate,
            boolean modulesWereCollectedWithProfiles)
    {
        final List<String> efferentProjects = new ArrayList<>();

        Map<String, Set<String>> dependencyGraph = new HashMap<>();

        // Computed once; every edge uses it as key, so the graph holds at most one entry before
        // the hull is taken.
        String sourceName = namingOperations.getBuildUnitName(nameTemplate, project, m_rootMavenProject, m_collectedModules,
                modulesWereCollectedWithProfiles);

        final List<Dependency> dependencies = project.getDependencies();

        if (dependencies == null)
        {
            return null;
        }

        for (Dependency dep : dependencies)
        {
            // Test-scope dependencies are left out whether or not test code was requested.
            if ((dep.getScope() != null) && dep.getScope().equals("test"))
            {
                continue;
            }

            // With the full-name template this is never null, so dependencies outside the
            // candidates are filtered by the lookup below rather than here.
            String targetName = namingOperations.getBuildUnitName(nameTemplate, dep, m_rootMavenProject, m_collectedModules,
                    modulesWereCollectedWithProfiles);
            if (targetName == null)
            {
                continue;
            }

            // map target to project
            MavenProject mavenTarget = getProjectByName(targetName);

            // no module candidate for this dependency, skip
            if (mavenTarget == null)
            {
                continue;
            }

            // skip dependencies whose groupId differs from the target module's groupId
            if (!dep.getGroupId().equals(mavenTarget.getGroupId()))
            {
                continue;
            }

            Set<String> targetNames = dependencyGraph.get(sourceName);
            if (targetNames == null)
            {
                targetNames = new HashSet<>();
                dependencyGraph.put(sourceName, targetNames);
            }
            targetNames.add(targetName);

        }

        // The map is replaced by the hull, and list order follows the hull's iteration order.
        dependencyGraph = new AdjacencyGraph(dependencyGraph).getTransitiveHull();

        for (Map.Entry<String, Set<String>> entry : dependencyGraph.entrySet())
        {
            for (String targetName : entry.getValue())
            {
                efferentProjects.add(targetName);
            }
        }

        return efferentProjects;
    }

    /**
     * Linear search by candidate name. Because buildModuleCandidates drops duplicate names, at
     * most one candidate can match; returns null when none does. It is only called during the
     * dependency pass, when the candidate set is filled, which keeps the first assertion true.
     */
    private MavenProject getProjectByName(String projectName)
    {
        assert m_moduleCandidates != null && !m_moduleCandidates.isEmpty() : "Parameter 'm_moduleCandidates' of method 'getProjectByName' must not be empty";
        assert projectName != null && projectName.length() > 0 : "Parameter 'projectName' of method 'getProjectByName' must not be empty";
        MavenProject result = null;
        for (ImportModuleCandidate nextModuleCandidate : m_moduleCandidates)
        {
            if (nextModuleCandidate.getName().equals(projectName))
            {
                result = m_candidateProjects.get(nextModuleCandidate);
                break;
            }
        }
        return result;
    }

}
