/*
 * Loads Maven projects through a MavenEmbedder for the module importer. parsePomFile builds a
 * request from the local Maven settings, reads the pom and walks its declared modules recursively,
 * storing them as the root's collected projects. collectModules then flattens these breadth-first,
 * removes duplicates by project id, and can add modules declared only inside profiles. The
 * embedder field is replaced by every parsePomFile call, including the nested ones made for
 * profile modules. getPath resolves build directory strings against a project's base directory.
 */
package com.landavex.sonargraph.languageprovider.java.maven3.controller.system.internal;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.maven.execution.MavenExecutionRequestPopulationException;
import org.apache.maven.model.Profile;
import org.apache.maven.project.MavenProject;
import org.apache.maven.project.ProjectBuildingException;
import org.apache.maven.settings.building.SettingsBuildingException;
import org.codehaus.plexus.PlexusContainerException;
import org.codehaus.plexus.component.repository.exception.ComponentLookupException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Maven3ProjectLoader
{
    private final Logger logger = LoggerFactory.getLogger(Maven3ProjectLoader.class);
    /**
     * Set by parsePomFile and read by collectProjects, so each module walk uses the embedder of
     * the most recent parse.
     */
    private MavenEmbedder embedder;

    /**
     * Returns the root project with its module tree attached. If one of the caught exceptions
     * occurs, an error is added to result and null is returned, unless readProject had already
     * succeeded.
     */
    public MavenProject parsePomFile(OperationResultWithOutcome<Set<ImportModuleCandidate>> result, IWorkerContext workerContext, TFile mavenPom)
    {
        assert mavenPom != null : "'m_mavenPom' of method 'parsePomFile' must not be null";
        MavenProject mavenProject = null;
        final Maven3Request mavenRequest = createMavenRequest();
        mavenRequest.setPom(mavenPom.getAbsolutePath());
        // The pom's parent directory serves as the base directory of the Maven request.
        mavenRequest.setBaseDirectory(mavenPom.getParent());

        try
        {
            embedder = new MavenEmbedder(Thread.currentThread().getContextClassLoader(), mavenRequest);
            mavenProject = embedder.readProject(mavenPom.getFile());
            assert mavenProject != null : "'mavenProject' of method 'parsePomFile' must not be null";

            final List<MavenProject> collectedProjects = new ArrayList<>();
            collectProjects(workerContext, mavenProject, collectedProjects);
            mavenProject.setCollectedProjects(collectedProjects);
        }
        catch (ProjectBuildingException | ComponentLookupException | PlexusContainerException | MavenExecutionRequestPopulationException
                | SettingsBuildingException e)
        {
            result.addError(Maven3MessageCause.UNABLE_TO_BUILD_PROJECT, e);
        }

        return mavenProject;
    }

    /**
     * Each setting is filled only when its file or directory exists; otherwise it is left unset.
     * The global settings come from M2_HOME/conf/settings.xml, and the local repository and user
     * settings come from ~/.m2.
     */
    private Maven3Request createMavenRequest()
    {
        final Maven3Request maven3Request = new Maven3Request();
        final String m2Home = System.getenv().get("M2_HOME");

        if (m2Home != null)
        {
            if (new File(m2Home).exists())
            {
                final File globalSettings = new File(new File(m2Home), "conf/settings.xml");
                if (globalSettings.exists())
                {
                    maven3Request.setGlobalSettingsFile(globalSettings.getAbsolutePath());
                }
            }
        }

        final String userHome = System.getProperty("user.home");
        if (userHome != null)
        {
            if (new File(userHome).exists())
            {
                final File localM2BaseDir = new File(userHome, ".m2");
                if (localM2BaseDir.exists())
                {
                    final File localRepo = new File(localM2BaseDir, "repository");
                    if (localRepo.exists())
                    {
                        maven3Request.setLocalRepositoryPath(localRepo.getAbsolutePath());
                    }
                    final File userSettings = new File(localM2BaseDir, "settings.xml");
                    if (userSettings.exists())
                    {
                        maven3Request.setUserSettingsFile(userSettings.getAbsolutePath());
                    }
                }
            }
        }
        return maven3Request;
    }

    /**
     * Replaces the basedir and build directory variables in the given path and returns it as a file,
     * relative to the module's base directory if the path is not absolute.
     */
    public TFile getPath(String dirName, MavenProject module)
    {
        assert dirName != null && dirName.length() > 0 : "Parameter 'dirName' of method 'getPath' must not be empty";
        assert module != null : "Parameter 'module' of method 'getPath' must not be null";

        String resolvedDirName = dirName;

        // Repeats until no known placeholder is left, since a substituted value such as the build
        // directory may itself contain ${basedir}. For example, "${basedir}/src" with base
        // directory /work/app becomes "/work/app/src".
        while (true)
        {
            if (resolvedDirName.contains("${project.basedir}"))
            {
                // The base directory may be a plain File or a TFile.
                resolvedDirName = resolvedDirName.replace("${project.basedir}", module.getBasedir().getAbsolutePath());
            }
            else if (resolvedDirName.contains("${basedir}"))
            {
                resolvedDirName = resolvedDirName.replace("${basedir}", module.getBasedir().getAbsolutePath());
            }
            else if (resolvedDirName.contains("${project.build.directory}"))
            {
                resolvedDirName = resolvedDirName.replace("${project.build.directory}", module.getBuild().getDirectory());
            }
            else
            {
                break;
            }
        }

        // An absolute result is used as is, while "target/classes" would become base directory
        // plus target/classes.
        if (FileUtility.isAbsolutePath(resolvedDirName))
        {
            return new TFile(resolvedDirName);
        }
        return new TFile(module.getBasedir(), resolvedDirName);
    }

    /**
     * Depth-first and pre-order: each readable module pom is added, followed at once by its own
     * modules. A pom that fails to build is logged and skipped, and the walk goes on with the next
     * one.
     */
    private void collectProjects(IWorkerContext workerContext, MavenProject rootProject, List<MavenProject> collectedModules)
    {
        assert rootProject != null : "Parameter 'rootProject' of method 'collectProjects' must not be null";
        assert collectedModules != null : "Parameter 'collectedModules' of method 'collectProjects' must not be null";

        if (rootProject.getModules() == null || rootProject.getModules().isEmpty())
        {
            return;
        }

        final List<File> poms = getPomFiles(rootProject);
        MavenProject nextProject = null;
        MavenProject effectiveProject = null;
        for (final File pom : poms)
        {
            try
            {
                nextProject = embedder.readProject(pom);
                workerContext.working("Processing project " + nextProject.getName(), false);
                // The execution project is stored when one exists, but the recursion still follows
                // the project as it was read.
                effectiveProject = nextProject.getExecutionProject() != null ? nextProject.getExecutionProject() : nextProject;
                collectedModules.add(effectiveProject);
                collectProjects(workerContext, nextProject, collectedModules);
            }
            catch (final ProjectBuildingException e)
            {
                logger.error("Error loading " + pom, e);
            }
        }
    }

    /**
     * Breadth-first from the root, which always comes first in the result. The id set keeps a
     * project reachable from several parents at its first position only, and null entries in the
     * queue are skipped.
     */
    public List<MavenProject> collectModules(IWorkerContext workerContext, MavenProject rootModule, boolean includeModulesFromProfiles)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collectModules' must not be null";
        assert rootModule != null : "Parameter 'rootModule' of method 'collectProjects' must not be null";

        final Set<String> encounteredIdsAccu = new HashSet<>();
        final List<MavenProject> resultAccu = new ArrayList<>();
        final List<MavenProject> toBeTreatedAccu = new ArrayList<>();
        toBeTreatedAccu.add(rootModule);

        MavenProject toBeTreatedMavenProject;
        MavenProject effectiveProject;
        while (!toBeTreatedAccu.isEmpty())
        {
            toBeTreatedMavenProject = toBeTreatedAccu.remove(0);
            if (toBeTreatedMavenProject != null)
            {
                effectiveProject = toBeTreatedMavenProject.getExecutionProject() != null ? toBeTreatedMavenProject.getExecutionProject()
                        : toBeTreatedMavenProject;
                final String id = effectiveProject.getId();
                if (encounteredIdsAccu.add(id))
                {
                    resultAccu.add(effectiveProject);
                    // Profile modules are queued after the regular collected projects of the same
                    // project.
                    toBeTreatedAccu.addAll(effectiveProject.getCollectedProjects());

                    if (includeModulesFromProfiles)
                    {
                        addProjectsFromProfiles(workerContext, effectiveProject, toBeTreatedAccu);
                    }
                }
            }
        }
        return resultAccu;
    }

    /**
     * Reads profiles from the original model, so every profile's modules are considered, not just
     * the active ones. Each readable module pom is parsed separately and appended to projects, so
     * collectModules treats it like any other queued project.
     */
    private void addProjectsFromProfiles(IWorkerContext workerContext, MavenProject rootProject, List<MavenProject> projects)
    {
        assert rootProject != null : "Parameter 'rootProject' of method 'addProjectsFromProfiles' must not be null";

        final Set<String> encounteredAbsolutePaths = new HashSet<>();
        for (final Profile profile : rootProject.getOriginalModel().getProfiles())
        {
            final TFile baseDir = new TFile(rootProject.getBasedir());
            for (final String relativeModuleDir : profile.getModules())
            {
                final TFile pomFile = new TFile(new TFile(baseDir, relativeModuleDir), "pom.xml");
                if (pomFile.canRead())
                {
                    // Backslashes are replaced by slashes so that the same pom written with either
                    // separator is parsed only once.
                    final String absolutePath = pomFile.getAbsolutePath().replace('\\', '/');
                    if (encounteredAbsolutePaths.add(absolutePath))
                    {
                        // A separate result per profile module, so its parse errors never reach
                        // the caller's result.
                        final OperationResultWithOutcome<Set<ImportModuleCandidate>> result = new OperationResultWithOutcome<>(
                                "Result of loading referenced projects of maven 3 pom");

                        MavenProject profileModule;
                        try
                        {
                            profileModule = parsePomFile(result, workerContext, pomFile);
                        }
                        catch (final Exception ex)
                        {
                            // A profile module that cannot be loaded is skipped
                            profileModule = null;
                            logger.warn("Profile module ignore: Problem occured while parsing POM '" + absolutePath + "' from profile '" + profile.getId()
                                    + "': " + ex.getMessage(), ex);
                        }

                        if (profileModule != null)
                        {
                            projects.add(profileModule);
                        }
                    }
                }
            }
        }
    }

    /**
     * Module entries whose pom.xml is missing or unreadable are silently left out.
     */
    private List<File> getPomFiles(MavenProject rootProject)
    {
        final List<File> poms = new ArrayList<>();
        for (final String module : rootProject.getModules())
        {
            final File modulePomFile = new File(new File(rootProject.getBasedir(), module), "pom.xml");
            if (modulePomFile.canRead())
            {
                poms.add(modulePomFile);
            }
        }
        return poms;
    }
}
