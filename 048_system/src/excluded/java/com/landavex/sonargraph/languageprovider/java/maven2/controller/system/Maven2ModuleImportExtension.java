/*
 * Builds import module candidates from a Maven 2 pom. The pom is parsed into a root project, its
 * projects are collected (optionally including modules from profiles), and each project that is
 * not of "pom" or "maven-archetype" packaging becomes a candidate with root directories and class
 * files. Dependencies on other candidates are then added in a second pass. getModuleCandidates
 * stores its settings and parser results in fields that buildModuleCandidates,
 * collectEfferentProjects and getProjectByName read, so those helpers depend on it having run
 * first. A path validator also checks a chosen pom path.
 */
package com.landavex.sonargraph.languageprovider.java.maven2.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.DirectoryScanner;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.foundation.common.graph.AdjacencyGraph;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.core.model.workspaceimport.ImportRootDirectoryPathCandidate;
import com.landavex.sonargraph.core.persistence.system.ModuleImportMessageCause;
import com.landavex.sonargraph.languageprovider.java.maven2.controller.system.internal.Maven2ClassFileCollector;
import com.landavex.sonargraph.languageprovider.java.maven2.controller.system.internal.Maven2MessageCause;
import com.landavex.sonargraph.languageprovider.java.maven2.controller.system.internal.Maven2NamingOperations;
import com.landavex.sonargraph.languageprovider.java.maven2.controller.system.internal.Maven2NamingOperations.ModuleNameTemplate;
import com.landavex.sonargraph.languageprovider.java.maven2.controller.system.internal.Maven2PomParser;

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

public final class Maven2ModuleImportExtension extends Extension implements IModuleImportExtension
{
    private final Logger logger = LoggerFactory.getLogger(Maven2ModuleImportExtension.class);

    private final Maven2NamingOperations namingOperations;
    /**
     * Links each candidate back to the MavenProject it came from, so dependency lookup can reach
     * the project's group id; cleared at the start of every getModuleCandidates call.
     */
    private final Map<ImportModuleCandidate, MavenProject> projectsByCandidate = new HashMap<>();

    private MavenProject rootProject = null;
    private List<MavenProject> collectedProjects = null;
    /**
     * Insertion order is kept, so candidates appear in the order of collectedProjects.
     */
    private final Set<ImportModuleCandidate> moduleCandidates = new LinkedHashSet<>();

    /**
     * Starts as UNIQUE_NAME but is overwritten by every getModuleCandidates call according to its
     * uniqueId flag.
     */
    private ModuleNameTemplate nameTemplate;
    private boolean useTestCode;
    private boolean collectedWithProfiles;

    public Maven2ModuleImportExtension()
    {
        namingOperations = new Maven2NamingOperations();
        nameTemplate = ModuleNameTemplate.UNIQUE_NAME;
    }

    @Override
    public IPathValidator createPathValidator()
    {
        return new IPathValidator()
        {

            @Override
            public ValidationResult isValid(TFile currentInput, TFile newInput)
            {
                // The constructor flag is true only when the new path differs from the current one
                // according to FileUtility.areEqual; errors are added to the result afterwards.
                final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));

                // Checks run in order: an empty path, then an existing file that must have the
                // ".xml" extension; anything else, including a null or non-existing path, gets
                // "Invalid path".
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
    public OperationResultWithOutcome<Set<ImportModuleCandidate>> getModuleCandidates(final IWorkerContext workerContext, final TFile mavenPom,
            final boolean useTestCode, final boolean includeModulesFromProfiles, final boolean uniqueId)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getModuleCandidates' must not be null";
        assert mavenPom != null : "Parameter 'mavenPom' of method 'getModuleCandidates' must not be null";

        // Kept in a field because buildModuleCandidates passes it on to collectRootPaths.
        this.useTestCode = useTestCode;
        if (uniqueId)
        {
            nameTemplate = ModuleNameTemplate.UNIQUE_NAME;
        }
        else
        {
            nameTemplate = ModuleNameTemplate.GROUP_AND_ARTIFACT_ID;
        }

        final OperationResultWithOutcome<Set<ImportModuleCandidate>> result = new OperationResultWithOutcome<>(
                "Result of loading module candidates from maven 2 pom");

        final Maven2PomParser parser = new Maven2PomParser();
        // The root project is overwritten and both collections are cleared before the failure
        // check, so a failed parse leaves no candidates from an earlier call behind.
        rootProject = parser.parseRootProject(result, workerContext, mavenPom);
        moduleCandidates.clear();
        projectsByCandidate.clear();

        if (result.isFailure())
        {
            // On failure no outcome is set; the caller only gets the messages recorded by the
            // parser.
            return result;
        }

        collectedProjects = parser.collectProjects(workerContext, rootProject, includeModulesFromProfiles);
        // Remembered so that every later naming call resolves names with the same profile setting
        // used for collecting.
        collectedWithProfiles = includeModulesFromProfiles;
        buildModuleCandidates(result);

        if (moduleCandidates.isEmpty())
        {
            result.addWarning(ModuleImportMessageCause.NO_MODULE_FOUND);
        }
        // A copy is handed out, so callers changing the returned set do not alter the field used
        // by getProjectByName.
        result.setOutcome(new LinkedHashSet<>(moduleCandidates));
        return result;
    }

    private void buildModuleCandidates(final OperationResultWithOutcome<Set<ImportModuleCandidate>> result)
    {
        assert result != null : "Parameter 'result' of method 'buildModuleCandidates' must not be null";
        // Requires a non-empty project list, which getModuleCandidates provides after a successful
        // parse.
        assert collectedProjects != null && !collectedProjects.isEmpty() : "Parameter 'm_collectedModules' of method 'buildModuleCandidates' must not be empty";

        //Create module candidates from collected projects
        final Set<String> alreadyUsedModuleNames = new HashSet<>();
        for (final MavenProject nextMavenProject : collectedProjects)
        {
            // Projects with "pom" or "maven-archetype" packaging produce no module candidate.
            if (nextMavenProject.getPackaging().equals("pom") || nextMavenProject.getPackaging().equals("maven-archetype"))
            {
                continue;
            }

            final String projectName = namingOperations.getModuleName(nameTemplate, nextMavenProject, rootProject, collectedProjects,
                    collectedWithProfiles);
            // A project that the naming operations cannot name is only logged, not reported as a
            // warning.
            if (projectName == null)
            {
                logger.info("Module does not exist for Maven project [" + nextMavenProject.getArtifactId() + "].");
                continue;
            }
            // The first project to claim a name wins; for example, if two projects both resolve to
            // "core", the later one is dropped with a DUPLICATE_PROJECT_NAME warning.
            if (alreadyUsedModuleNames.contains(projectName))
            {
                result.addWarning(Maven2MessageCause.DUPLICATE_PROJECT_NAME, "Module with name '" + projectName
                        + "' already exists, therefore Maven module '" + nextMavenProject.getId() + "' will be excluded.");
                continue;
            }

            alreadyUsedModuleNames.add(projectName);

            final ImportModuleCandidate maven2ModuleCandidate = new ImportModuleCandidate(new TFile(nextMavenProject.getBasedir()), projectName,
                    true, false);
            maven2ModuleCandidate.setDescription(nextMavenProject.getDescription());

            projectsByCandidate.put(maven2ModuleCandidate, nextMavenProject);

            List<ImportRootDirectoryPathCandidate> rootDirectoryPathsCandidates = collectRootPaths(nextMavenProject, useTestCode);
            if (rootDirectoryPathsCandidates != null && !rootDirectoryPathsCandidates.isEmpty())
            {
                for (ImportRootDirectoryPathCandidate importRootDirectoryPathCandidate : rootDirectoryPathsCandidates)
                {
                    maven2ModuleCandidate.addRootPath(importRootDirectoryPathCandidate);
                }
            }

            // A candidate without any existing root directory is still added, but it carries a
            // warning on both the result and the candidate.
            if (maven2ModuleCandidate.getRootPaths().size() == 0)
            {
                result.addWarning(Maven2MessageCause.AT_LEAST_ONE_MODULE_DOES_NOT_CONTAIN_CLASS_FILES);
                maven2ModuleCandidate
                        .addWarning("Module does not contain directories with class files, it will be imported but will not be analyzed.");
            }

            moduleCandidates.add(maven2ModuleCandidate);
        }

        // Dependencies are resolved in a second pass because getProjectByName searches
        // moduleCandidates, which must already hold every candidate so that dependencies on later
        // projects can be found.
        for (final ImportModuleCandidate nextModuleCandidate : moduleCandidates)
        {
            final List<String> efferentProjects = collectEfferentProjects(projectsByCandidate.get(nextModuleCandidate), nameTemplate,
                    collectedWithProfiles);
            if (efferentProjects != null && !efferentProjects.isEmpty())
            {
                for (final String efferentProject : efferentProjects)
                {
                    nextModuleCandidate.addDependency(efferentProject);
                }
            }
        }
    }

    /**
     * Gathers compile source roots and the output directory, plus test source roots and the test
     * output directory when requested. Each path is interpolated against the project, and only
     * existing directories become candidates, each carrying the class files the scanner collected
     * in it.
     */
    private List<ImportRootDirectoryPathCandidate> collectRootPaths(MavenProject mavenProject, boolean useAlsoTestCode)
    {
        List<ImportRootDirectoryPathCandidate> rootDirectoryPathsCandidates = new ArrayList<>();
        List<String> rootPaths = new ArrayList<>();
        List<String> compileSourceRoots = mavenProject.getCompileSourceRoots();

        for (String rootPath : compileSourceRoots)
        {
            rootPaths.add(rootPath);
        }
        rootPaths.add(mavenProject.getBuild().getOutputDirectory());

        if (useAlsoTestCode)
        {
            // The raw list from MavenProject is cast to strings here.
            for (String rootPath : (List<String>) mavenProject.getTestCompileSourceRoots())
            {
                rootPaths.add(rootPath);
            }

            rootPaths.add(mavenProject.getBuild().getTestOutputDirectory());
        }

        for (String rootPath : rootPaths)
        {

            TFile interpolatedRootPath = Maven2PomParser.interpolatePath(rootPath, mavenProject);
            // Paths that do not exist or are not directories are dropped silently, so the result
            // can be empty.
            if (interpolatedRootPath.exists() && interpolatedRootPath.isDirectory())
            {

                DirectoryScanner scanner = new DirectoryScanner(Collections.<String> emptyList(), false);
                Maven2ClassFileCollector fileConsumer = new Maven2ClassFileCollector();
                scanner.scan(interpolatedRootPath, fileConsumer);
                ImportRootDirectoryPathCandidate rootDirectoryPathCandidate = new ImportRootDirectoryPathCandidate(interpolatedRootPath,
                        fileConsumer.getCollectedFiles(), true, false, true);
                rootDirectoryPathsCandidates.add(rootDirectoryPathCandidate);
            }
        }

        return rootDirectoryPathsCandidates;
    }

    /**
     * Names the project, records edges only for direct non-test dependencies that map to an
     * existing candidate with the same group id, and returns every target in the transitive hull
     * of that graph as a flat list.
     */
    private List<String> collectEfferentProjects(final MavenProject project, ModuleNameTemplate nameTemplate,
            boolean modulesWereCollectedWithProfiles)
    {

        final List<String> efferentProjects = new ArrayList<>();
        // At most one key, sourceName, is ever put into this map, so the hull is computed from
        // this project's direct edges only.
        final Map<String, Set<String>> dependencyGraph = new HashMap<>();
        final String sourceName = namingOperations.getModuleName(nameTemplate, project, rootProject, collectedProjects,
                modulesWereCollectedWithProfiles);

        final List<Dependency> dependencies = project.getDependencies();
        if (dependencies == null)
        {
            // A null dependency list yields null instead of an empty list; buildModuleCandidates
            // checks for both.
            return null;
        }

        for (final Dependency dep : dependencies)
        {
            // Test-scoped dependencies are never modelled, even when test code is imported; a
            // dependency with no scope is kept.
            if (dep.getScope() != null && dep.getScope().equals("test"))
            {
                continue;
            }
            //don't model dependencies of different origin
            final String targetName = namingOperations.getModuleName(nameTemplate, dep, rootProject, collectedProjects,
                    modulesWereCollectedWithProfiles);
            // Dependencies that the naming operations cannot map to a module name are skipped.
            if (targetName == null)
            {
                continue;
            }

            MavenProject mavenTarget = getProjectByName(targetName);
            // Drops a dependency whose name matches a candidate from another group. For example,
            // com.a:util and org.b:util could resolve to the same name under a template, but only
            // a matching group id keeps the edge.
            if (mavenTarget == null || !dep.getGroupId().equals(mavenTarget.getGroupId()))
            {
                continue;
            }

            // The target set is created lazily; being a HashSet, it records a dependency declared
            // twice only once.
            Set<String> targetNames = dependencyGraph.get(sourceName);
            if (targetNames == null)
            {
                targetNames = new HashSet<>();
                dependencyGraph.put(sourceName, targetNames);
            }
            targetNames.add(targetName);
        }

        final AdjacencyGraph graph = new AdjacencyGraph(dependencyGraph);
        final Map<String, Set<String>> dependencyHull = graph.getTransitiveHull();
        for (Map.Entry<String, Set<String>> entry : dependencyHull.entrySet())
        {
            for (String targetName : entry.getValue())
            {
                efferentProjects.add(targetName);
            }
        }
        return efferentProjects;
    }

    /**
     * Does a linear search over the candidates by name and returns the project of the first match,
     * or null if none matches. Names are unique because duplicates are excluded while building.
     */
    private MavenProject getProjectByName(final String projectName)
    {
        // Only valid once candidates exist, meaning after the first pass of buildModuleCandidates.
        assert this.moduleCandidates != null && !moduleCandidates.isEmpty() : "Parameter 'm_moduleCandidates' of method 'getProjectByName' must not be empty";
        assert projectName != null && projectName.length() > 0 : "Parameter 'projectName' of method 'getProjectByName' must not be empty";

        for (final ImportModuleCandidate nextModuleCandidate : moduleCandidates)
        {
            if (nextModuleCandidate.getName().equals(projectName))
            {
                return projectsByCandidate.get(nextModuleCandidate);
            }

        }
        return null;
    }
}
