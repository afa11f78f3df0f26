/*
 * Maven goal dynamic-report describes the system from the Maven project and reports on it in one
 * step. It builds a dynamic system request, an open request and a report request, and hands them
 * to a single report interaction together with the converted fail set. Unlike
 * create-or-update-system, it defaults the base directory to the default output directory. It also
 * resolves TypeScript and Python locations from string parameters against the project directory.
 */
package com.landavex.sonargraph.build.client.maven;

import com.landavex.sonargraph.build.api.DynamicSystemRequest;
import com.landavex.sonargraph.build.api.ReportRequest;
import com.landavex.sonargraph.build.api.StartupRequest;
import com.landavex.sonargraph.build.api.SystemInfo;
import com.landavex.sonargraph.build.api.SystemOpenRequest;
import com.landavex.sonargraph.build.client.CreateReportInteraction;
import com.landavex.sonargraph.build.client.ISonargraphBuildInteraction;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.project.MavenProject;

@Mojo(name = SonargraphDynamicReportMojo.PLUGIN_GOAL, aggregator = true)
@SuppressWarnings("unused")
public final class SonargraphDynamicReportMojo extends AbstractSonargraphReportMojo
{
    public static final String PLUGIN_GOAL = "dynamic-report";

    @Parameter(property = "sonargraph.systemBaseDirectory", required = false)
    private File systemBaseDirectory;

    @Parameter(property = "sonargraph.systemId", required = false)
    private String systemId;

    @Parameter(defaultValue = "false", property = "sonargraph.useGroupIdInModuleName", required = false)
    private boolean useGroupIdInModuleName;

    @Parameter(defaultValue = "", property = "sonargraph.tsConfigPath", required = false)
    private String tsConfigPath;

    @Parameter(defaultValue = "", property = "sonargraph.pythonRoot", required = false)
    private String pythonRoot;

    @Parameter(defaultValue = "", property = "sonargraph.pythonVirtualModel", required = false)
    private String pythonVirtualEnvironment;

    @Override
    public List<ISonargraphBuildInteraction> createInteractions(final MavenProject project, final StartupRequest startupRequest)
            throws MojoExecutionException
    {
        final DynamicSystemRequest systemRequest = createDynamicSystemRequest(project);
        // No system directory is passed and the workspace is not overridden, because the system
        // comes from the dynamic request.
        final SystemOpenRequest openRequest = createOpenRequest(project, null, false);
        final ReportRequest reportRequest = createReportRequest(project);
        // The report is told not to use the Sonargraph id, whereas create-report sets it to true.
        reportRequest.setUseSonargraphId(false);

        final ISonargraphBuildInteraction createReport = new CreateReportInteraction(this, systemRequest, openRequest, reportRequest,
                convertFailSet());

        return Arrays.asList(createReport);
    }

    @Override
    protected File getTsConfigFile()
    {
        // A blank value counts as unset. A padded value such as " tsconfig.json " is trimmed and
        // resolved to <projectDir>/tsconfig.json.
        if (tsConfigPath != null && !tsConfigPath.isBlank())
        {
            return new File(getProjectDirectory(), tsConfigPath.trim());
        }
        return null;
    }

    @Override
    protected File getPythonRoot()
    {
        // The same trimming and project-relative resolution apply to the Python root.
        if (pythonRoot != null && !pythonRoot.isBlank())
        {
            return new File(getProjectDirectory(), pythonRoot.trim());
        }
        return null;
    }

    @Override
    protected File getPythonVirtualEnvironment()
    {
        // The same trimming and project-relative resolution apply to the Python virtual
        // environment.
        if (pythonVirtualEnvironment != null && !pythonVirtualEnvironment.isBlank())
        {
            return new File(getProjectDirectory(), pythonVirtualEnvironment.trim());
        }
        return null;
    }

    private DynamicSystemRequest createDynamicSystemRequest(final MavenProject project)
    {
        // The default differs from create-or-update-system, which falls back to the project
        // directory instead.
        final File baseDirectory = systemBaseDirectory != null ? systemBaseDirectory : getDefaultOutputDirectory();
        final SystemInfo systemInfo = getSystemModel(project, systemId, baseDirectory, useGroupIdInModuleName);
        final DynamicSystemRequest request = new DynamicSystemRequest(systemInfo);

        final File qualityModelFile = getQualityModelFile();
        if (qualityModelFile != null)
        {
            // As in create-or-update-system, a "Sonargraph:" quality model is passed by bare name
            // so that it is not turned into a working-directory path.
            if (qualityModelFile.getName().startsWith("Sonargraph:"))
            {
                request.setQualityModelFile(qualityModelFile.getName());
            }
            else
            {
                request.setQualityModelFile(qualityModelFile.getAbsolutePath());
            }
        }
        return request;
    }
}
