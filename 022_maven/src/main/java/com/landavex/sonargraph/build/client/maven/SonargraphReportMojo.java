/*
 * Maven goal that opens a Sonargraph system and writes a report, adding installation-specific
 * settings to the shared report goal. createInteractions builds the open request through the
 * overridden createOpenRequest, which copies five optional settings into installation-specific
 * parameters. It then adds languages to the given startup request according to which settings are
 * configured. Finally it wraps the open and report requests in one CreateReportInteraction.
 * createStartupRequest also adds CPlusPlus for a compiler definition path, so that language can be
 * requested from both places, each through addLanguageIfNotPresent.
 */
package com.landavex.sonargraph.build.client.maven;

import com.landavex.sonargraph.build.api.ReportRequest;
import com.landavex.sonargraph.build.api.StartupRequest;
import com.landavex.sonargraph.build.api.SystemOpenRequest;
import com.landavex.sonargraph.build.client.CreateReportInteraction;
import com.landavex.sonargraph.build.client.ISonargraphBuildInteraction;
import com.landavex.sonargraph.build.client.Params;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.project.MavenProject;

/**
 * Report Mojo.
 */
@Mojo(name = SonargraphReportMojo.PLUGIN_GOAL, aggregator = true)
@SuppressWarnings("unused")
public class SonargraphReportMojo extends AbstractSonargraphReportMojo
{
    public static final String PLUGIN_GOAL = "create-report";

    @Parameter(property = "sonargraph.compilerDefinitionPath", required = false)
    private String compilerDefinitionPath;

    @Parameter(property = "sonargraph.pythonInterpreterPath", required = false)
    private String pythonInterpreterPath;

    @Parameter(property = "sonargraph.requiredInstallationProfiles", required = false)
    private String requiredInstallationProfiles;

    @Parameter(property = "sonargraph.systemDirectory", required = false)
    private File systemDirectory;

    /**
     * Stays true unless the sonargraph.overrideSonargraphWorkspace property says otherwise.
     * logStartupInfo logs it, and createInteractions passes it to createOpenRequest.
     */
    @Parameter(defaultValue = "true", property = "sonargraph.overrideSonargraphWorkspace", required = false)
    private boolean overrideSonargraphWorkspace;

    /**
     * Defaults to 0. Only a positive value makes createInteractions add CPlusPlus.
     */
    @Parameter(property = "sonargraph.numberOfDaemons")
    private int numberOfDaemons = 0;

    @Parameter(property = "sonargraph.daemonStackSize")
    private int daemonStackSize = 0;

    @Override
    protected void logStartupInfo()
    {
        super.logStartupInfo();
        info("'overrideSonargraphWorkspace'='" + overrideSonargraphWorkspace + "'");
    }

    @Override
    protected StartupRequest createStartupRequest(final String actualInstallationDirectory)
    {
        final StartupRequest request = super.createStartupRequest(actualInstallationDirectory);
        // A blank path such as "  " counts as not configured, so no language is added for it.
        if (compilerDefinitionPath != null && !compilerDefinitionPath.trim().isEmpty())
        {
            request.addLanguageIfNotPresent("CPlusPlus");
        }
        return request;
    }

    @Override
    protected SystemOpenRequest createOpenRequest(final MavenProject project, final File systemDirectory,
            final boolean overrideSonargraphWorkspace)
    {
        final SystemOpenRequest request = super.createOpenRequest(project, systemDirectory, overrideSonargraphWorkspace);
        // The three String settings are passed on as they are, null included. The two int settings
        // are always sent as text, so an unset value goes out as "0".
        request.setInstallationSpecificParameter(Params.COMPILER_DEFINITION_PATH.getParameterName(), compilerDefinitionPath);
        request.setInstallationSpecificParameter(Params.PYTHON_INTERPRETER_PATH.getParameterName(), pythonInterpreterPath);
        request.setInstallationSpecificParameter(Params.REQUIRED_INSTALLATION_PROFILES.getParameterName(), requiredInstallationProfiles);
        request.setInstallationSpecificParameter(Params.DAEMON_STACK_SIZE.getParameterName(), String.valueOf(daemonStackSize));
        request.setInstallationSpecificParameter(Params.NUMBER_OF_DAEMONS.getParameterName(), String.valueOf(numberOfDaemons));
        return request;
    }

    @Override
    public List<ISonargraphBuildInteraction> createInteractions(final MavenProject project, final StartupRequest startupRequest)
            throws MojoExecutionException
    {
        // The fields are passed explicitly here rather than read inside createOpenRequest, which
        // matches the signature inherited from the base class.
        final SystemOpenRequest openRequest = createOpenRequest(project, systemDirectory, overrideSonargraphWorkspace);
        // Languages are added to the given startupRequest only for values that are actually
        // configured.
        if (compilerDefinitionPath != null && !compilerDefinitionPath.trim().isEmpty())
        {
            startupRequest.addLanguageIfNotPresent("CPlusPlus");
        }

        // For example, numberOfDaemons = 4 with no compiler definition path still requests
        // CPlusPlus.
        if (numberOfDaemons > 0)
        {
            startupRequest.addLanguageIfNotPresent("CPlusPlus");
        }

        // Any non-blank profile list adds CSharp, whatever the profiles name.
        if (requiredInstallationProfiles != null && !requiredInstallationProfiles.trim().isEmpty())
        {
            startupRequest.addLanguageIfNotPresent("CSharp");
        }

        final ReportRequest reportRequest = createReportRequest(project);
        reportRequest.setUseSonargraphId(true);

        // Both requests and the converted fail set go into a single interaction, which receives
        // this mojo as its first argument.
        final ISonargraphBuildInteraction createReport = new CreateReportInteraction(this, openRequest, reportRequest, convertFailSet());

        // Only one interaction is returned, so the build runs this single open-and-report step.
        return Arrays.asList(createReport);
    }
}
