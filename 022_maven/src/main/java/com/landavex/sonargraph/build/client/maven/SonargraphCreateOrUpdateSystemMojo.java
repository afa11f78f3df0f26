/*
 * Maven goal create-or-update-system builds a system description from the Maven project and wraps
 * it in one generate-system interaction. Optional parameters override the base directory, system
 * name and system id, and can put group ids into module names. A configured quality model file is
 * attached to the request. createInteractions does not use the startup request it receives.
 */
package com.landavex.sonargraph.build.client.maven;

import com.landavex.sonargraph.build.api.DynamicSystemRequest;
import com.landavex.sonargraph.build.api.StartupRequest;
import com.landavex.sonargraph.build.api.SystemInfo;
import com.landavex.sonargraph.build.client.GenerateSystemInteraction;
import com.landavex.sonargraph.build.client.ISonargraphBuildInteraction;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.project.MavenProject;

@Mojo(name = SonargraphCreateOrUpdateSystemMojo.PLUGIN_GOAL, aggregator = true)
@SuppressWarnings("unused")
public final class SonargraphCreateOrUpdateSystemMojo extends AbstractSonargraphReportMojo
{
    static final String PLUGIN_GOAL = "create-or-update-system";

    @Parameter(property = "sonargraph.systemBaseDirectory", required = false)
    private File systemBaseDirectory;

    @Parameter(property = "sonargraph.systemName", required = false)
    private String systemName;

    @Parameter(property = "sonargraph.systemId", required = false)
    private String systemId;

    @Parameter(defaultValue = "false", property = "sonargraph.useGroupIdInModuleName", required = false)
    private boolean useGroupIdInModuleName;

    @Override
    public List<ISonargraphBuildInteraction> createInteractions(final MavenProject project, final StartupRequest startupRequest)
            throws MojoExecutionException
    {
        final DynamicSystemRequest systemRequest = createSystemRequest(project);
        final ISonargraphBuildInteraction generateSystem = new GenerateSystemInteraction(this, systemRequest);
        // The list is fixed-size and holds only the generate-system interaction.
        final List<ISonargraphBuildInteraction> interactions = Arrays.asList(generateSystem);
        return interactions;
    }

    @Override
    protected String getSystemNameParameter(final MavenProject project)
    {
        // A configured name wins over the inherited value, even an empty string, because only null
        // triggers the fallback.
        return systemName == null ? super.getSystemNameParameter(project) : systemName;
    }

    private DynamicSystemRequest createSystemRequest(final MavenProject project)
    {
        final File baseDirectory = systemBaseDirectory != null ? systemBaseDirectory : getProjectDirectory();
        final SystemInfo systemInfo = getSystemModel(project, systemId, baseDirectory, useGroupIdInModuleName);
        final DynamicSystemRequest request = new DynamicSystemRequest(systemInfo);

        final File qualityModelFile = getQualityModelFile();
        if (qualityModelFile != null)
        {
            // A name starting with "Sonargraph:" is passed as the bare file name. getAbsolutePath
            // would prefix it with the working directory, turning "Sonargraph:X" into
            // "/cwd/Sonargraph:X".
            if (qualityModelFile.getName().startsWith("Sonargraph:"))
            {
                request.setQualityModelFile(qualityModelFile.getName());
            }
            else
            {
                // Any other quality model is passed as an absolute path, resolved against the
                // working directory if it was configured as a relative path.
                request.setQualityModelFile(qualityModelFile.getAbsolutePath());
            }
        }
        return request;
    }
}
