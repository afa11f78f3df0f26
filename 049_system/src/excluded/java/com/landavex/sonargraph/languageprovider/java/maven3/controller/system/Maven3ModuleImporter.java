/*
 * Turns a Maven 3 pom into a set of import module candidates. getModuleCandidates stores the
 * caller's options and has Maven3ProjectLoader parse the pom and gather the reachable projects.
 * buildModuleCandidates then makes one candidate per named, non-archetype project, attaching its
 * existing source and output directories. A second pass adds the names of the other candidates
 * each one depends on. The fields hold the state of the latest call and are reset at its start, so
 * the private helpers work only after getModuleCandidates has set rootProject, collectedProjects
 * and projectLoader.
 */
package com.landavex.sonargraph.languageprovider.java.maven3.controller.system;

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
import com.landavex.sonargraph.languageprovider.java.maven3.controller.system.internal.Maven3MessageCause;
import com.landavex.sonargraph.languageprovider.java.maven3.controller.system.internal.Maven3NamingOperations;
import com.landavex.sonargraph.languageprovider.java.maven3.controller.system.internal.Maven3ProjectLoader;
import com.landavex.sonargraph.languageprovider.java.maven3.controller.system.internal.SourceFileCollector;

import de.schlichtherle.truezip.file.TFile;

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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Maven3ModuleImporter extends Extension implements ModuleCandidateSource
{
    private final Logger logger = LoggerFactory.getLogger(Maven3ModuleImporter.class);
    private final Maven3NamingOperations namingOperations;
    /**
     * Links each candidate back to the Maven project it was built from; collectEfferentProjects
     * and getProjectByName read through it.
     */
    private final Map<ImportModuleCandidate, MavenProject> moduleProjects;
    private MavenProject rootProject;
    private List<MavenProject> collectedProjects;
    /**
     * A LinkedHashSet, so candidates keep the order of collectedProjects, which the returned set
     * and the dependency pass follow.
     */
    private final Set<ImportModuleCandidate> moduleCandidates;
    private Maven3NamingOperations.ModuleNameTemplate moduleNameTemplate;
    private boolean useTestCode;
    private boolean includeModulesFromProfiles;
    /**
     * Kept as a field because collectRootDirectoryPaths needs its getPath after
     * getModuleCandidates has created it.
     */
    private Maven3ProjectLoader projectLoader;

    public Maven3ModuleImporter()
    {
        moduleProjects = new HashMap<>();
        moduleCandidates = new LinkedHashSet<>();
        namingOperations = new Maven3NamingOperations();
        // Only a default; every call to getModuleCandidates sets the template again from its
        // uniqueId flag.
        moduleNameTemplate = Maven3NamingOperations.ModuleNameTemplate.UNIQUE_NAME;
    }

    @Override
    public IPathValidator getPathValidator()
    {
        return new IPathValidator()
        {
            @Override
            public ValidationResult isValid(TFile currentInput, TFile newInput)
            {
                // The flag given to ValidationResult is true only when the new input differs from
                // the current one according to FileUtility.areEqual.
                final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));

                // Three outcomes: an empty path is an error, an existing file must end in ".xml",
                // and anything else, including a null or missing file, is an invalid path. For
                // example, an existing "build.gradle" yields "Not a valid Maven pom file".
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
                return IPathValidator.PathType.FILE;
            }
        };
    }

    @Override
    public OperationResultWithOutcome<Set<ImportModuleCandidate>> getModuleCandidates(IWorkerContext workerContext, TFile mavenPom, boolean useTestCode,
            boolean includeModulesFromProfiles, boolean uniqueId)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getModuleCandidates' must not be null";
        assert mavenPom != null : "Parameter 'mavenPom' of method 'getModuleCandidates' must not be null";
        this.useTestCode = useTestCode;
        this.includeModulesFromProfiles = includeModulesFromProfiles;
        // true selects UNIQUE_NAME and false selects GROUP_AND_ARTIFACT_ID; the choice decides
        // both candidate names and dependency target names.
        if (uniqueId)
        {
            moduleNameTemplate = Maven3NamingOperations.ModuleNameTemplate.UNIQUE_NAME;
        }
        else
        {
            moduleNameTemplate = Maven3NamingOperations.ModuleNameTemplate.GROUP_AND_ARTIFACT_ID;
        }

        final OperationResultWithOutcome<Set<ImportModuleCandidate>> result = new OperationResultWithOutcome<>(
                "Result of loading module candidates from maven 3 pom");

        // A fresh loader per call, so its embedder is the one built for this pom.
        projectLoader = new Maven3ProjectLoader();
        rootProject = projectLoader.parsePomFile(result, workerContext, mavenPom);
        // Cleared before the failure check, so a failed parse cannot leave candidates from an
        // earlier call in the fields.
        moduleCandidates.clear();
        moduleProjects.clear();
        if (result.isFailure())
        {
            return result;
        }

        // The loader's result starts with the root project itself, so a successful parse always
        // gives a non-empty list, as buildModuleCandidates asserts.
        collectedProjects = projectLoader.collectModules(workerContext, rootProject, includeModulesFromProfiles);

        buildModuleCandidates(result);

        if (moduleCandidates.isEmpty())
        {
            result.addWarning(ModuleImportMessageCause.NO_MODULE_FOUND);
        }

        // Hands out a copy, so the clear() at the start of the next call cannot empty a set the
        // caller still holds.
        result.setOutcome(new LinkedHashSet<>(moduleCandidates));
        return result;
    }

    private void buildModuleCandidates(OperationResultWithOutcome<Set<ImportModuleCandidate>> result)
    {
        assert collectedProjects != null && !collectedProjects.isEmpty() : "Parameter 'm_collectedModules' of method 'buildModuleCandidates' must not be empty";
        assert result != null : "Parameter 'result' of method 'buildModuleCandidates' must not be null";

        final Set<String> alreadyUsedModuleNames = new HashSet<>();
        for (final MavenProject nextMavenProject : collectedProjects)
        {
            // Projects packaged as maven-archetype never become candidates.
            if (nextMavenProject.getPackaging().equals("maven-archetype"))
            {
                continue;
            }
            final String projectName = namingOperations.getModuleName(moduleNameTemplate, nextMavenProject, rootProject, collectedProjects,
                    includeModulesFromProfiles);
            if (projectName == null)
            {
                logger.info("Module does not exist for Maven project [" + nextMavenProject.getArtifactId() + "].");
                continue;
            }
            // When two projects map to the same name, the first in collectedProjects keeps it and
            // each later one is dropped with a warning.
            if (alreadyUsedModuleNames.contains(projectName))
            {
                result.addWarning(Maven3MessageCause.DUPLICATE_PROJECT_NAME, "Module with name '" + projectName
                        + "' already exists, therefore Maven module '" + nextMavenProject.getId() + "' will be excluded.");
                continue;
            }
            alreadyUsedModuleNames.add(projectName);
            final ImportModuleCandidate mavenModuleCandidate = new ImportModuleCandidate(new TFile(nextMavenProject.getBasedir()), projectName, true,
                    false);
            mavenModuleCandidate.setDescription(nextMavenProject.getDescription());
            moduleProjects.put(mavenModuleCandidate, nextMavenProject);

            final List<ImportRootDirectoryPathCandidate> rootDirectoryPathsCandidates = collectRootDirectoryPaths(nextMavenProject, useTestCode);
            if (rootDirectoryPathsCandidates != null && !rootDirectoryPathsCandidates.isEmpty())
            {
                for (final ImportRootDirectoryPathCandidate importRootDirectoryPathCandidate : rootDirectoryPathsCandidates)
                {
                    mavenModuleCandidate.addRootPath(importRootDirectoryPathCandidate);
                }
            }
            // Such a candidate is still added, but it carries a warning, and the result gets a
            // single cause for it.
            if (mavenModuleCandidate.getRootPaths().size() == 0)
            {
                result.addWarning(Maven3MessageCause.AT_LEAST_ONE_MODULE_DOES_NOT_CONTAIN_CLASS_FILES);
                mavenModuleCandidate
                        .addWarning("Module does not contain directories with class files, it will be imported but will not be analyzed.");
            }

            moduleCandidates.add(mavenModuleCandidate);
        }
        // Dependencies are added in a separate pass because getProjectByName looks up targets
        // among moduleCandidates, which is complete only after the first loop.
        for (final ImportModuleCandidate nextModuleCandidate : moduleCandidates)
        {
            final List<String> efferentProjects = collectEfferentProjects(moduleProjects.get(nextModuleCandidate), moduleNameTemplate,
                    includeModulesFromProfiles);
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
     * Compile source roots and the main output directory come first, and test roots and the test
     * output directory follow when requested. Only paths that resolve to existing directories
     * become root path candidates.
     */
    private List<ImportRootDirectoryPathCandidate> collectRootDirectoryPaths(MavenProject mavenProject, boolean useAlsoTestCode)
    {
        final List<ImportRootDirectoryPathCandidate> rootDirectoryPathsCandidates = new ArrayList<>();

        final List<String> rootPaths = new ArrayList<>();
        final List<String> compileSourceRoots = mavenProject.getCompileSourceRoots();
        for (final String rootPath : compileSourceRoots)
        {
            rootPaths.add(rootPath);
        }
        rootPaths.add(mavenProject.getBuild().getOutputDirectory());

        if (useAlsoTestCode)
        {
            for (final String rootPath : mavenProject.getTestCompileSourceRoots())
            {
                rootPaths.add(rootPath);
            }
            rootPaths.add(mavenProject.getBuild().getTestOutputDirectory());
        }

        for (final String rootPath : rootPaths)
        {
            // Placeholders such as ${basedir} are resolved here, and relative paths are taken
            // against the module's base directory.
            final TFile interpolatedRootPath = this.projectLoader.getPath(rootPath, mavenProject);
            if (interpolatedRootPath.exists() && interpolatedRootPath.isDirectory())
            {
                final DirectoryScanner scanner = new DirectoryScanner(Collections.emptyList(), false);
                final SourceFileCollector fileConsumer = new SourceFileCollector();
                scanner.scan(interpolatedRootPath, fileConsumer);

                // The second argument records whether the scan found any source files, so an
                // existing but empty directory is still listed.
                final ImportRootDirectoryPathCandidate rootDirectoryPathCandidate = new ImportRootDirectoryPathCandidate(interpolatedRootPath,
                        fileConsumer.hasFiles(), true, false, true);
                rootDirectoryPathsCandidates.add(rootDirectoryPathCandidate);
            }
        }
        return rootDirectoryPathsCandidates;
    }

    /**
     * Gives the names of the candidates this project depends on. A dependency counts only if its
     * scope is not "test", it maps to a module name, that name belongs to a built candidate, and
     * its group id matches that candidate's project. It returns null when the project has no
     * dependency list.
     */
    private List<String> collectEfferentProjects(MavenProject project, Maven3NamingOperations.ModuleNameTemplate nameTemplate,
            boolean modulesWereCollectedWithProfiles)
    {
        final List<String> efferentProjects = new ArrayList<>();
        Map<String, Set<String>> dependencyGraph = new HashMap<>();
        final String sourceName = namingOperations.getModuleName(nameTemplate, project, rootProject, collectedProjects, modulesWereCollectedWithProfiles);

        final List<Dependency> dependencies = project.getDependencies();
        if (dependencies == null)
        {
            return null;
        }
        for (final Dependency dep : dependencies)
        {
            if (dep.getScope() != null && dep.getScope().equals("test"))
            {
                continue;
            }
            final String targetName = namingOperations.getDependencyModuleName(nameTemplate, dep, rootProject, collectedProjects,
                    modulesWereCollectedWithProfiles);
            if (targetName == null)
            {
                // No module name for this dependency
                continue;
            }
            final MavenProject mavenTarget = getProjectByName(targetName);
            // Matching the group id keeps an outside artifact that happens to share a candidate's
            // name from becoming a dependency.
            if (mavenTarget == null || !dep.getGroupId().equals(mavenTarget.getGroupId()))
            {
                continue;
            }
            // Every edge starts at this project's own name, so the map has at most one key before
            // the hull is taken.
            Set<String> targetNames = dependencyGraph.get(sourceName);
            if (targetNames == null)
            {
                targetNames = new HashSet<>();
                dependencyGraph.put(sourceName, targetNames);
            }
            targetNames.add(targetName);
        }
        // The transitive hull comes from AdjacencyGraph, and the loop below flattens the target
        // sets of all its entries into one list.
        dependencyGraph = new AdjacencyGraph(dependencyGraph).getTransitiveHull();
        for (final Map.Entry<String, Set<String>> entry : dependencyGraph.entrySet())
        {
            for (final String targetName : entry.getValue())
            {
                efferentProjects.add(targetName);
            }
        }
        return efferentProjects;
    }

    /**
     * Linear search by candidate name; it returns null when no candidate has that name. It must
     * run only after the candidates are built, as the assertion requires.
     */
    private MavenProject getProjectByName(String projectName)
    {
        assert moduleCandidates != null && !moduleCandidates.isEmpty() : "Parameter 'm_moduleCandidates' of method 'getProjectByName' must not be empty";
        assert (projectName != null && projectName.length() > 0) : "Parameter 'projectName' of method 'getProjectByName' must not be empty";
        for (final ImportModuleCandidate nextModuleCandidate : moduleCandidates)
        {
            if (nextModuleCandidate.getName().equals(projectName))
            {
                return moduleProjects.get(nextModuleCandidate);
            }
        }
        return null;
    }
}
