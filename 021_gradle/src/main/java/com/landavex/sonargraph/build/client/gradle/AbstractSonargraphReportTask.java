package com.landavex.sonargraph.build.client.gradle;

import com.landavex.sonargraph.build.api.FailSet;
import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.ReportRequest;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.SonargraphBuildException;
import com.landavex.sonargraph.build.api.StartupRequest;
import com.landavex.sonargraph.build.api.SystemOpenRequest;
import com.landavex.sonargraph.build.client.CreateReportInteraction;
import com.landavex.sonargraph.build.client.ISonargraphBuildClient;
import com.landavex.sonargraph.build.client.SonargraphBuildClientVersionManager;
import com.landavex.sonargraph.build.client.SonargraphBuildTransaction;

import java.io.File;
import java.util.Collections;

import org.gradle.api.DefaultTask;
import org.gradle.api.GradleException;
import org.gradle.api.Project;
import org.gradle.api.tasks.TaskAction;

/**
 * Base of the Gradle tasks. The parameters come from the extension that has the name of the task; the subclass builds
 * the transaction.
 */
public abstract class AbstractSonargraphReportTask extends DefaultTask implements ISonargraphBuildClient
{
    private static final String DEFAULT_REPORT_DIRECTORY = "build/" + CreateReportInteraction.SONARGRAPH_TARGET_DIR;

    private final SonargraphBuildClientVersionManager m_versionManager = new SonargraphBuildClientVersionManager();

    /**
     * @return the transaction to run, or null if there is nothing to do or the configuration was rejected (the error
     *         is logged).
     */
    public abstract SonargraphBuildTransaction createTransaction(final StartupRequest startupRequest);

    @TaskAction
    public final void run()
    {
        final long startTime = System.currentTimeMillis();
        final SonargraphBuildTransaction transaction = createTransaction(createStartupRequest(getExtension(getProject())));
        if (transaction == null)
        {
            return;
        }

        final ServiceResponse response;
        try
        {
            response = transaction.execute();
        }
        catch (final SonargraphBuildException ex)
        {
            throw new GradleException(ex.getMessage(), ex);
        }

        if (response.isFailure())
        {
            throw new GradleException("Failed to execute SonargraphBuild:\n" + response.getStatusMessage());
        }
        info("SonargraphBuild: Completed successfully after " + (System.currentTimeMillis() - startTime) + " ms.");
    }

    protected final SonargraphExtension getExtension(final Project project)
    {
        assert project != null : "Parameter 'project' of method 'getExtension' must not be null";
        return (SonargraphExtension) project.getExtensions().getByName(getName());
    }

    private StartupRequest createStartupRequest(final SonargraphExtension extension)
    {
        final StartupRequest request = new StartupRequest();
        if (extension.getInstallationDirectory() != null)
        {
            request.setInstallationDirectory(SonargraphExtension.resolve(getProjectDirectory(), extension.getInstallationDirectory()));
        }
        request.setActivationCode(extension.getActivationCode());
        request.setLicenseFile(extension.getLicenseFile());
        request.setLicenseServerHost(extension.getLicenseServerHost());
        request.setLicenseServerPort(extension.getLicenseServerPort());
        request.setLicenseServerUrl(extension.getLicenseServerUrl());
        request.setWaitForLicenseString(extension.getWaitForLicense());
        request.setLanguages(extension.getLanguages());
        request.setAnalyzerExecutionLevel(extension.getAnalyzerExecutionLevel());
        request.setLogFile(extension.getLogFile());
        request.setLogLevel(extension.getLogLevel());
        request.setProgressInfoAsString(extension.getProgressInfo());
        request.setProxyHost(extension.getProxyHost());
        request.setProxyPort(extension.getProxyPort());
        request.setProxyUsername(extension.getProxyUsername());
        request.setProxyPassword(extension.getProxyPassword());
        return request;
    }

    /**
     * The system directory is only given for an existing system; the tasks that generate a system pass null.
     */
    protected final SystemOpenRequest createOpenRequest(final String systemDirectory, final boolean overrideSonargraphWorkspace)
    {
        final SonargraphExtension extension = getExtension(getProject());
        final SystemOpenRequest request = new SystemOpenRequest();
        if (systemDirectory != null)
        {
            request.setSystemDirectory(SonargraphExtension.resolve(getProjectDirectory(), systemDirectory));
        }
        request.setVirtualModel(extension.getVirtualModel());
        if (!overrideSonargraphWorkspace)
        {
            request.setWorkspaceProfile(extension.getWorkspaceProfile());
        }
        request.setQualityModelFile(extension.getQualityModelFile(getProjectDirectory()));
        if (extension.getSnapshotDirectory() != null)
        {
            request.setSnaphotDirectory(SonargraphExtension.resolve(getProjectDirectory(), extension.getSnapshotDirectory()));
        }
        request.setSnapshotFileName(extension.getSnapshotFileName());
        return request;
    }

    /**
     * Relative report paths are resolved against the root of the system if one is given, otherwise against the project
     * directory, so that each system of a batch gets its own report directory.
     */
    protected final ReportRequest createReportRequest(final boolean useSonargraphId, final File systemRoot)
    {
        final SonargraphExtension extension = getExtension(getProject());
        final File baseDirectory = systemRoot != null ? systemRoot : getProjectDirectory();
        final String reportDirectory = extension.getReportDirectory() != null ? extension.getReportDirectory() : DEFAULT_REPORT_DIRECTORY;

        final ReportRequest request = new ReportRequest();
        request.setUseSonargraphId(useSonargraphId);
        request.setReportDirectory(SonargraphExtension.resolve(baseDirectory, reportDirectory));
        request.setReportFileName(extension.getReportFileName());
        request.setReportType(extension.getReportType());
        request.setReportFormat(extension.getReportFormat());
        request.setSplitByModule(extension.isSplitByModule());
        request.setPrepareForSonarQube(extension.isPrepareForSonarQube());
        if (extension.isPrepareForSonarQube())
        {
            request.setReportDistributionDirectories(Collections.singletonList(new File(baseDirectory, "build")));
            request.setAdditionalTargetReportFileName(CreateReportInteraction.SONARGRAPH_SONARQUBE_REPORT_FILENAME);
        }
        return request;
    }

    protected final FailSet getFailSet()
    {
        return getExtension(getProject()).getFailSet();
    }

    @Override
    public String getClientName()
    {
        return "Gradle";
    }

    @Override
    public File getDefaultOutputDirectory()
    {
        return getProject().getBuildDir();
    }

    @Override
    public File getProjectDirectory()
    {
        return getProject().getProjectDir();
    }

    @Override
    public ISonargraphBuild.Version getVersion()
    {
        return m_versionManager.getVersion();
    }

    @Override
    public final void info(final String message)
    {
        getLogger().lifecycle(message);
    }

    @Override
    public final void error(final String message)
    {
        getLogger().error(message);
    }
}
