/*
 * Extends the base mojo with what is needed to analyse Maven projects: it builds the system open
 * request, the report request and the fail set from plugin parameters, and derives a system model
 * from the project and its collected modules. getSystemModel chooses between one TypeScript
 * module, one Python module, or one module per Maven project with compile-scope links between
 * them, calling processMavenProject for each project's root paths. The languages field is shared
 * state: modifyStartupRequest copies it into the startup request, and getSystemModel overwrites it
 * in the TypeScript and Python cases. The TypeScript and Python hooks return null here, so unless
 * a subclass overrides them only the Maven branch runs.
 */
package com.landavex.sonargraph.build.client.maven;

import com.landavex.sonargraph.build.api.FailSet;
import com.landavex.sonargraph.build.api.IssueFilter;
import com.landavex.sonargraph.build.api.ModuleInfo;
import com.landavex.sonargraph.build.api.ReportRequest;
import com.landavex.sonargraph.build.api.RootPathInfo;
import com.landavex.sonargraph.build.api.StartupRequest;
import com.landavex.sonargraph.build.api.SystemInfo;
import com.landavex.sonargraph.build.api.SystemOpenRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.maven.model.Dependency;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.project.MavenProject;

/**
 * Still leaves createInteractions to subclasses; this class adds the request builders they can
 * use.
 */
abstract class AbstractSonargraphReportMojo extends AbstractSonargraphMojo
{
    @Parameter(defaultValue = "${reactorProjects}", readonly = true, required = true)
    private List<MavenProject> reactorProjects;

    @Parameter(defaultValue = "Java", property = "sonargraph.languages")
    private String languages;

    /**
     * When true, processMavenProject also adds the test source roots and the test output directory
     * to each module.
     */
    @Parameter(defaultValue = "false", property = "sonargraph.includeTestCode")
    private boolean includeTestCode;

    /**
     * When true, a project with no existing root directory still becomes a module, with no root
     * paths, instead of being dropped.
     */
    @Parameter(defaultValue = "false", property = "sonargraph.includeEmptyModules")
    private boolean includeEmptyModules;

    @Parameter(property = "sonargraph.virtualModel")
    private String virtualModel;

    /**
     * May hold a built-in model name instead of a path; createOpenRequest tells the two apart by
     * the file name prefix.
     */
    @Parameter(property = "sonargraph.qualityModelFile")
    private File qualityModelFile;

    @Parameter(property = "sonargraph.snapshotDirectory")
    private File snapshotDirectory;

    @Parameter(property = "sonargraph.snapshotFileName")
    private String snapshotFileName;

    @Parameter(property = "sonargraph.reportDirectory")
    private File reportDirectory;

    @Parameter(property = "sonargraph.reportFileName")
    private String reportFileName;

    @Parameter(defaultValue = "standard", property = "sonargraph.reportType")
    private String reportType;

    @Parameter(defaultValue = "html", property = "sonargraph.reportFormat")
    private String reportFormat;

    @Parameter(property = "sonargraph.baselineReportPath")
    private String baselineReportPath;

    @Parameter(defaultValue = "false", property = "sonargraph.splitByModule")
    private boolean splitByModule;

    @Parameter(defaultValue = "0", property = "sonargraph.elementCountToSplitHtmlReport")
    private int elementCountToSplitHtmlReport;

    @Parameter(defaultValue = "0", property = "sonargraph.maxElementCountForHtmlDetailsPage")
    private int maxElementCountForHtmlDetailsPage;

    @Parameter(defaultValue = "false", property = "sonargraph.prepareForSonarQube")
    private boolean prepareForSonarQube;

    @Parameter(property = "sonargraph.timestamp")
    private String timestamp;

    @Parameter(property = "sonargraph.contextInfo")
    private String contextInfo;

    @Parameter(property = "sonargraph.workspaceProfile")
    private String workspaceProfile;

    @Parameter(defaultValue = "default", property = "sonargraph.branch")
    private String branch;

    @Parameter(property = "sonargraph.version")
    private String version;

    @Parameter(property = "sonargraph.commitId")
    private String commitId;

    /**
     * Nested configuration with no user property; when it is absent, convertFailSet returns null.
     */
    @Parameter
    private MavenFailSet failSet;

    /**
     * Runs after the base startup request is built; a TypeScript config file forces the language
     * to Typescript and overwrites the configured value, such as the default Java.
     */
    @Override
    protected final void modifyStartupRequest(final StartupRequest startupRequest)
    {
        if (getTsConfigFile() != null)
        {
            languages = "Typescript";
        }
        startupRequest.setLanguages(languages);
    }

    protected SystemOpenRequest createOpenRequest(final MavenProject project, final File systemDirectory,
            final boolean overrideSonargraphWorkspace)
    {
        final SystemOpenRequest request = new SystemOpenRequest();
        // Without an explicit directory, the system is placed under the project base directory in
        // a folder named after the artifact id plus a fixed suffix.
        if (systemDirectory != null)
        {
            request.setSystemDirectory(systemDirectory.getAbsolutePath());
        }
        else
        {
            final File dir = new File(project.getBasedir(), project.getArtifactId() + ".sonargraph");
            request.setSystemDirectory(dir.getAbsolutePath());
        }
        request.setVirtualModel(virtualModel);
        request.setWorkspaceProfile(workspaceProfile);
        if (qualityModelFile != null)
        {
            // A name with the built-in prefix refers to a bundled model, so only the name is
            // passed; any other value is resolved to an absolute path.
            if (qualityModelFile.getName().startsWith("Sonargraph:"))
            {
                request.setQualityModelFile(qualityModelFile.getName());
            }
            else
            {
                request.setQualityModelFile(qualityModelFile.getAbsolutePath());
            }
        }
        if (snapshotDirectory != null)
        {
            request.setSnaphotDirectory(snapshotDirectory.getAbsolutePath());
        }
        request.setSnapshotFileName(snapshotFileName);

        // A model derived from Maven replaces the workspace only when no workspace profile is set.
        // It uses groupId_artifactId as the id, the project base directory, and plain artifact ids
        // as module names, and it may be null when no module qualifies.
        if (overrideSonargraphWorkspace && workspaceProfile == null)
        {
            request.setSystemInfo(getSystemModel(project, null, null, false));
        }
        return request;
    }

    protected String getSystemNameParameter(final MavenProject project)
    {
        return project.getArtifactId();
    }

    /**
     * Mostly copies parameters; the upload settings come from the base class accessors, and the
     * failed upload directory is made absolute only when it is set.
     */
    protected ReportRequest createReportRequest(final MavenProject project)
    {
        final ReportRequest request = new ReportRequest();
        request.setReportDirectory(reportDirectory != null ? reportDirectory.getAbsolutePath() : null);
        request.setReportFileName(reportFileName);
        request.setReportType(reportType);
        request.setReportFormat(reportFormat);
        request.setSplitByModule(splitByModule);
        request.setElementCountToSplitHtmlReport(elementCountToSplitHtmlReport);
        request.setMaxElementCountForHtmlDetailsPage(maxElementCountForHtmlDetailsPage);
        request.setPrepareForSonarQube(prepareForSonarQube);
        // For the extra report, the build directory is the only distribution target and the extra
        // file gets a fixed name.
        if (prepareForSonarQube)
        {
            request.setReportDistributionDirectories(Collections.singletonList(new File(project.getBuild().getDirectory())));
            request.setAdditionalTargetReportFileName("sonargraph-sonarqube-report.xml");
        }
        request.setBaselineReportPath(baselineReportPath);
        request.setTimestampAsString(timestamp);
        request.setContextInfo(contextInfo);
        request.setUploadHostUrl(getUploadHostUrl());
        request.setCreateAndUploadSnapshot(isCreateAndUploadSnapshot());
        request.setClientKey(getClientKey());
        if (getFailedUploadDirectory() != null)
        {
            request.setFailedUploadDirectory(getFailedUploadDirectory().getAbsolutePath());
        }
        request.setBranch(branch);
        request.setCommitId(commitId);
        request.setVersion(version);
        return request;
    }

    /**
     * Converts the Maven-bound fail set into the API type: both flags are copied, and each include
     * and exclude entry becomes one issue filter of type, severity and resolution, in
     * configuration order.
     */
    public FailSet convertFailSet()
    {
        if (failSet == null)
        {
            return null;
        }

        FailSet internalFailSet = new FailSet();
        internalFailSet.setFailOnEmptyWorkspace(failSet.isFailOnEmptyWorkspace());
        internalFailSet.setFailOnIssues(failSet.isFailOnIssues());

        for (final Include include : failSet.getIncludes())
        {
            internalFailSet.addIncludeIssueFilter(new IssueFilter.Builder().issueType(include.getIssueType())
                    .severity(include.getSeverity()).resolution(include.getResolution()).create());
        }

        for (final Exclude exclude : failSet.getExcludes())
        {
            internalFailSet.addExcludeIssueFilter(new IssueFilter.Builder().issueType(exclude.getIssueType())
                    .severity(exclude.getSeverity()).resolution(exclude.getResolution()).create());
        }

        return internalFailSet;
    }

    /**
     * Returns null for a null path or for one that is not an existing directory, so callers can
     * drop roots that Maven lists but that are absent on disk.
     */
    private RootPathInfo createRootPathIfExists(final String path, final RootPathInfo.Category category)
    {
        if (path != null && new File(path).isDirectory())
        {
            return new RootPathInfo(path, category);
        }
        return null;
    }

    /**
     * Collects root paths in a fixed order: main source roots, the main output directory, then,
     * with includeTestCode, the test source roots and the test output directory. Test source roots
     * are always tagged as plain source, with no generated check. For groupId org.example and
     * artifactId core, the id is org.example_core and the name is either that id or just core. If
     * every path fails the directory check, the result is null unless includeEmptyModules is set.
     */
    private ModuleInfo processMavenProject(final MavenProject project, final boolean useGroupIdInModuleName)
    {
        final List<RootPathInfo> validRootPaths = new ArrayList<>();
        for (final String src : project.getCompileSourceRoots())
        {
            // Main roots under the build directory, such as target/generated-sources/annotations,
            // are tagged as generated.
            final boolean isGeneratedSource = isGeneratedSourceDirectory(project, src);
            final RootPathInfo root = createRootPathIfExists(src,
                    isGeneratedSource ? RootPathInfo.Category.GENERATED_SOURCE : RootPathInfo.Category.SOURCE);
            if (root != null)
            {
                validRootPaths.add(root);
            }
        }
        final String outDir = project.getBuild().getOutputDirectory();
        final RootPathInfo out = createRootPathIfExists(outDir, RootPathInfo.Category.OUT);
        if (out != null)
        {
            validRootPaths.add(out);
        }

        if (includeTestCode)
        {
            for (final String src : project.getTestCompileSourceRoots())
            {
                final RootPathInfo root = createRootPathIfExists(src, RootPathInfo.Category.SOURCE);
                if (root != null)
                {
                    validRootPaths.add(root);
                }
            }
            final String testOutDir = project.getBuild().getTestOutputDirectory();
            final RootPathInfo testOut = createRootPathIfExists(testOutDir, RootPathInfo.Category.OUT);
            if (testOut != null)
            {
                validRootPaths.add(testOut);
            }
        }

        if (validRootPaths.isEmpty() && !includeEmptyModules)
        {
            return null;
        }

        final String id = project.getGroupId() + "_" + project.getArtifactId();
        final String name = useGroupIdInModuleName ? id : project.getArtifactId();
        // The module language is always Java here, whatever the languages parameter holds.
        final ModuleInfo module = new ModuleInfo(id, name, project.getDescription(), "Java");
        for (final RootPathInfo root : validRootPaths)
        {
            module.addRootPath(root);
        }
        return module;
    }

    private boolean isGeneratedSourceDirectory(final MavenProject project, final String src)
    {
        assert project != null : "Parameter 'project' of method 'isGeneratedSourceDirectory' must not be null";
        assert src != null && src.length() > 0 : "Parameter 'src' of method 'isGeneratedSourceDirectory' must not be empty";

        // The test compares raw strings, so it only matches when both paths are written in the
        // same form, for example both absolute.
        final String buildDirectory = project.getBuild().getDirectory();
        // This is a plain string prefix test, so "/p/target2" counts as lying under
        // "/p/target".
        return src.startsWith(buildDirectory);
    }

    /**
     * Returns null here; a subclass that returns a file switches getSystemModel and
     * modifyStartupRequest to a single TypeScript module.
     */
    protected File getTsConfigFile()
    {
        return null;
    }

    /**
     * Null here; a non-null root selects the Python branch in getSystemModel, which is checked
     * only when no TypeScript config file is given.
     */
    protected File getPythonRoot()
    {
        return null;
    }

    /**
     * Read only in the Python branch and passed on even when null.
     */
    protected File getPythonVirtualEnvironment()
    {
        return null;
    }

    /**
     * A null systemId defaults to groupId_artifactId, and a null base directory defaults to the
     * project base directory.
     */
    protected SystemInfo getSystemModel(final MavenProject project, final String systemId, final File systemBaseDirectory,
            final boolean useGroupIdInModuleName)
    {
        String theSystemId = systemId;
        if (theSystemId == null)
        {
            theSystemId = project.getGroupId() + "_" + project.getArtifactId();
        }

        final File baseDirectory;
        if (systemBaseDirectory != null)
        {
            baseDirectory = systemBaseDirectory;
        }
        else
        {
            baseDirectory = project.getBasedir();
        }

        final SystemInfo system = new SystemInfo(theSystemId, getSystemNameParameter(project), project.getDescription(),
                baseDirectory.getAbsolutePath());

        final File tsConfigFile = getTsConfigFile();
        final File pythonRoot = getPythonRoot();
        // TypeScript takes precedence over Python; the single module is named after the system and
        // rooted at the folder that holds the config file.
        if (tsConfigFile != null)
        {
            system.setTsConfigFile(tsConfigFile);
            final ModuleInfo module = new ModuleInfo(system.getName(), system.getName(), "", "Typescript");
            system.addModule(module);
            final RootPathInfo root = new RootPathInfo(tsConfigFile.getParentFile().getAbsolutePath(), RootPathInfo.Category.SOURCE);
            module.addRootPath(root);

            languages = "Typescript";
        }
        else if (pythonRoot != null)
        {
            system.setPythonRoot(pythonRoot);
            system.setPythonVirtualEnvironment(getPythonVirtualEnvironment());
            final ModuleInfo module = new ModuleInfo(system.getName(), system.getName(), "", "Python");
            system.addModule(module);
            final RootPathInfo root = new RootPathInfo(pythonRoot.getAbsolutePath(), RootPathInfo.Category.SOURCE);
            module.addRootPath(root);

            languages = "Python";
        }
        else
        {
            final List<MavenProject> projects = new ArrayList<>();
            final Map<String, ModuleInfo> artifactMap = new HashMap<>();
            final Map<MavenProject, ModuleInfo> moduleMap = new HashMap<>();
            int moduleCount = 0;

            projects.add(project);
            // Collected projects are the modules below this one; those whose packaging
            // MavenPackaging marks as ignored are left out, while the current project is always
            // kept.
            for (final MavenProject p : project.getCollectedProjects())
            {
                if (!MavenPackaging.isIgnoredMavenPackaging(p.getPackaging()))
                {
                    projects.add(p);
                }
            }

            ModuleInfo module;
            for (final MavenProject next : projects)
            {
                module = processMavenProject(next, useGroupIdInModuleName);
                if (module != null)
                {
                    // Keyed by groupId:artifactId so that dependency coordinates can be looked up;
                    // only projects that produced a module are entered.
                    artifactMap.put(next.getGroupId() + ":" + next.getArtifactId(), module);
                    moduleMap.put(next, module);
                    system.addModule(module);
                    ++moduleCount;
                }
            }

            // Links are computed only when there are two or more modules. Only compile-scope
            // dependencies on another module in artifactMap become links: if b depends on a at
            // compile scope, b gets a link to a, while a test-scope dependency or an outside
            // library adds nothing.
            if (moduleCount > 1)
            {
                for (final MavenProject next : projects)
                {
                    final ModuleInfo from = moduleMap.get(next);
                    if (from == null)
                    {
                        continue;
                    }
                    for (final Dependency dep : next.getDependencies())
                    {
                        if (dep.getScope().equals("compile"))
                        {
                            final String key = dep.getGroupId() + ":" + dep.getArtifactId();
                            final ModuleInfo target = artifactMap.get(key);
                            if (target != null)
                            {
                                from.addModuleDependency(target);
                            }
                        }
                    }
                }
            }
        }

        // Null when no module was added, which happens in the Maven branch when every project was
        // dropped.
        return system.hasModules() ? system : null;
    }

    /**
     * Returns the file as configured, not the name-or-path form that createOpenRequest sends.
     */
    protected File getQualityModelFile()
    {
        return qualityModelFile;
    }
}
