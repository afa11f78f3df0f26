/*
 * Implements an Ant task that gathers attribute values through setters and then, in execute,
 * builds a startup request, a system-open request and a report request from them. It runs a single
 * report-creating interaction inside a build transaction. Ant must call the setters and
 * addConfiguredFailSet before execute, because execute reads the fields only at that point. An
 * exception while building or running the transaction, a null response, or a failure response all
 * end in a BuildException, while success logs the elapsed time. The task also acts as the client
 * callback, routing info and error messages into Ant logging and supplying the project directory,
 * default output directory and version.
 */
package com.landavex.sonargraph.build.client.ant;

import com.landavex.sonargraph.build.api.FailSet;
import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.IssueFilter;
import com.landavex.sonargraph.build.api.ReportRequest;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.StartupRequest;
import com.landavex.sonargraph.build.api.SystemOpenRequest;
import com.landavex.sonargraph.build.client.CreateReportInteraction;
import com.landavex.sonargraph.build.client.ISonargraphBuildClient;
import com.landavex.sonargraph.build.client.ISonargraphBuildInteraction;
import com.landavex.sonargraph.build.client.Params;
import com.landavex.sonargraph.build.client.SonargraphBuildClientVersionManager;
import com.landavex.sonargraph.build.client.SonargraphBuildTransaction;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class SonargraphReportTask extends Task implements ISonargraphBuildClient
{
    static final String JAVA_SPECIFICATION_VERSION_REQUIRED = "1.8";

    /**
     * Each String field stays null until Ant calls its setter. It is then copied unchanged into
     * one of the three requests, so an unset attribute reaches the request as null.
     */
    private String m_installationDir;
    private String m_systemDir;
    private String m_activationCode;
    private String m_licenseFile;
    private String m_languages;
    private String m_logLevel;
    private String m_logFile;
    private String m_proxyHost;
    private String m_proxyPort;
    private String m_proxyUsername;
    private String m_proxyPassword;
    private String m_licenseServerHost;
    private String m_licenseServerPort;
    private String m_compilerDefinitionPath;
    private String m_snapshotDirectory;
    private String m_snapshotFileName;
    private String m_virtualModel;
    private String m_workspaceProfile;
    private String m_qualityModelFile;
    private String m_reportDirectory;
    private String m_reportFileName;
    private String m_reportType;
    private String m_reportFormat;
    /**
     * Both counts default to 0 and are passed to the ReportRequest as they are when the attributes
     * are not set.
     */
    private int m_elementCountToSplitHtmlReport = 0;
    private int m_maxElementCountForHtmlDetailsPage = 0;

    /**
     * Holds the nested fail set, or null when the build file has none. In that case convertFailSet
     * returns null and the interaction gets no fail set.
     */
    private AntFilterSet m_failSet;

    /**
     * Created once per task instance; getVersion delegates to it on every call.
     */
    private final SonargraphBuildClientVersionManager m_versionManager;

    public SonargraphReportTask()
    {
        m_versionManager = new SonargraphBuildClientVersionManager();
    }

    /**
     * Ant calls this after the nested element has been fully configured. A second nested fail set
     * replaces the first rather than being merged with it.
     */
    public void addConfiguredFailSet(final AntFilterSet filterSet)
    {
        m_failSet = filterSet;
    }

    @Override
    public String getClientName()
    {
        return "Ant";
    }

    @Override
    public void execute() throws BuildException
    {
        ServiceResponse transactionResponse = null;
        // The start time is taken before the requests are built, so the logged duration also
        // covers request creation, not only the transaction.
        final long startTime = System.currentTimeMillis();
        try
        {
            final StartupRequest startupRequest = createStartupRequest();
            final SystemOpenRequest openRequest = createOpenRequest();
            final ReportRequest reportRequest = createReportRequest();
            // The task itself is passed as the client, together with the open and report requests
            // and the converted fail set, which may be null.
            final ISonargraphBuildInteraction createReport = new CreateReportInteraction(this, openRequest, reportRequest, convertFailSet());
            // Arrays.asList returns a fixed-size list, so this transaction always carries exactly
            // this one interaction.
            final List<ISonargraphBuildInteraction> interactions = Arrays.asList(createReport);
            SonargraphBuildTransaction transaction = new SonargraphBuildTransaction(this, startupRequest, interactions);
            transactionResponse = transaction.execute();
        }
        catch (Exception e)
        {
            // Any checked or runtime exception is wrapped with its cause kept. The message may be
            // null when the original exception had none.
            throw new BuildException(e.getMessage(), e);
        }

        // This is reached with a null response only when transaction.execute itself returned null,
        // because every exception has already left through the catch block.
        if (transactionResponse == null)
        {
            throw new BuildException("Failed to execute SonargraphBuild!");
        }

        if (transactionResponse.isFailure())
        {
            throw new BuildException("Failed to execute SonargraphBuild: " + transactionResponse.getStatusMessage());
        }
        else
        {
            // The elapsed time is wall-clock milliseconds; for example, a start of 1000 and an end
            // of 4500 logs "3500 ms".
            info("SonargraphBuild: Completed successfully after " + (System.currentTimeMillis() - startTime) + " ms.");
        }
    }

    /**
     * Translates the Ant-side filter set into the API FailSet, returning null when none was
     * configured. It copies the empty-workspace flag, then rebuilds every include filter and every
     * exclude filter in their original order from issue type, severity and resolution.
     */
    private FailSet convertFailSet()
    {
        FailSet filter = null;
        if (m_failSet != null)
        {
            filter = new FailSet();
            filter.setFailOnEmptyWorkspace(m_failSet.isFailOnEmptyWorkspace());
            for (final AntIssueFilter nextInclude : m_failSet.getIncludeFilters())
            {
                filter.addIncludeIssueFilter(new IssueFilter.Builder()
                        .issueType(nextInclude.getIssueType())
                        .severity(nextInclude.getSeverity())
                        .resolution(nextInclude.getResolution())
                        .create());
            }
            for (final AntIssueFilter nextExclude : m_failSet.getExcludeFilters())
            {
                filter.addExcludeIssueFilter(new IssueFilter.Builder()
                        .issueType(nextExclude.getIssueType())
                        .severity(nextExclude.getSeverity())
                        .resolution(nextExclude.getResolution())
                        .create());
            }
        }
        return filter;
    }

    private StartupRequest createStartupRequest()
    {
        final StartupRequest request = new StartupRequest();

        request.setInstallationDirectory(m_installationDir);
        request.setActivationCode(m_activationCode);
        request.setLicenseFile(m_licenseFile);
        request.setLanguages(m_languages);
        // A compiler definition path that is not blank enables C++ analysis even if the languages
        // attribute omits it. For example, languages "Java" with path "defs.xml" adds "CPlusPlus",
        // while a path of only spaces adds nothing.
        if (m_compilerDefinitionPath != null && !m_compilerDefinitionPath.trim().isEmpty())
        {
            request.addLanguageIfNotPresent("CPlusPlus");
        }
        request.setLogFile(m_logFile);
        request.setLogLevel(m_logLevel);
        request.setProxyHost(m_proxyHost);
        request.setProxyPort(m_proxyPort);
        request.setProxyUsername(m_proxyUsername);
        request.setProxyPassword(m_proxyPassword);
        request.setLicenseServerHost(m_licenseServerHost);
        request.setLicenseServerPort(m_licenseServerPort);

        return request;
    }

    private SystemOpenRequest createOpenRequest()
    {
        final SystemOpenRequest request = new SystemOpenRequest();

        // The compiler definition path is passed without the blank check used in
        // createStartupRequest, so a null or whitespace value still reaches the open request under
        // this parameter name.
        request.setInstallationSpecificParameter(Params.COMPILER_DEFINITION_PATH.getParameterName(), m_compilerDefinitionPath);
        request.setSystemDirectory(m_systemDir);
        request.setWorkspaceProfile(m_workspaceProfile);
        request.setQualityModelFile(m_qualityModelFile);
        request.setVirtualModel(m_virtualModel);
        request.setSnaphotDirectory(m_snapshotDirectory);
        request.setSnapshotFileName(m_snapshotFileName);

        return request;
    }

    private ReportRequest createReportRequest()
    {
        final ReportRequest request = new ReportRequest();

        request.setReportDirectory(m_reportDirectory);
        request.setReportFileName(m_reportFileName);
        request.setReportType(m_reportType);
        request.setReportFormat(m_reportFormat);
        // Both HTML element counts are forwarded without range checks, so zero or negative values
        // go through unchanged.
        request.setElementCountToSplitHtmlReport(m_elementCountToSplitHtmlReport);
        request.setMaxElementCountForHtmlDetailsPage(m_maxElementCountForHtmlDetailsPage);

        return request;
    }

    @Override
    public void info(String msg)
    {
        // Messages go to Ant's task log at its default priority.
        log(msg);
    }

    @Override
    public void error(String msg)
    {
        // Routes the message through Ant's error-output handling for this task instead of the
        // plain log.
        handleErrorFlush(msg);
    }

    /**
     * The assert checks in this and the following setters run only when the JVM has assertions
     * enabled. Without that, null or empty values are stored as given.
     */
    public void setLanguages(final String languages)
    {
        assert languages != null : "Parameter 'languages' of method 'setLanguages' must not be null";
        m_languages = languages;
    }

    public void setLicenseFile(final String licenseFile)
    {
        // This setter rejects only null or empty values under assertions; other checks on the
        // license file are left to later processing.
        assert licenseFile != null && licenseFile.length() > 0 : "Parameter 'licenseFile' of method 'setLicenseFile' must not be empty";
        m_licenseFile = licenseFile;
    }

    public void setActivationCode(final String activationCode)
    {
        assert activationCode != null && activationCode.length() > 0 : "Parameter 'activationCode' of method 'setActivationCode' must not be empty";
        m_activationCode = activationCode;
    }

    public void setLogFile(final String path)
    {
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'setLogFile' must not be empty";
        m_logFile = path;
    }

    public void setLogLevel(final String logLevel)
    {
        assert logLevel != null && logLevel.length() > 0 : "Parameter 'logLevel' of method 'setLogLevel' must not be empty";
        m_logLevel = logLevel;
    }

    public void setInstallationDirectory(final String path)
    {
        // Only null is asserted here, so an empty installation directory string is accepted.
        assert path != null : "Parameter 'path' of method 'setInstallationDirectory' must not be null";
        m_installationDir = path;
    }

    public void setProxyHost(final String proxyHost)
    {
        assert proxyHost != null : "Parameter 'proxyHost' of method 'setProxyHost' must not be null";
        m_proxyHost = proxyHost;
    }

    public void setProxyPort(final String proxyPort)
    {
        assert proxyPort != null : "Parameter 'proxyPort' of method 'setProxyPort' must not be null";
        m_proxyPort = proxyPort;
    }

    public void setLicenseServerHost(final String licenseServerHost)
    {
        assert licenseServerHost != null && licenseServerHost.length() > 0 : "Parameter 'licenseServerHost' of method 'setLicenseServerHost' must not be empty";
        m_licenseServerHost = licenseServerHost;
    }

    public void setLicenseServerPort(final String licenseServerPort)
    {
        assert licenseServerPort != null && licenseServerPort.length() > 0 : "Parameter 'licenseServerPort' of method 'setLicenseServerPort' must not be empty";
        m_licenseServerPort = licenseServerPort;
    }

    public void setProxyUsername(final String proxyUsername)
    {
        assert proxyUsername != null : "Parameter 'proxyUsername' of method 'setProxyUser' must not be null";
        m_proxyUsername = proxyUsername;
    }

    public void setProxyPassword(final String proxyPassword)
    {
        assert proxyPassword != null : "Parameter 'proxyPassword' of method 'setProxyPassword' must not be null";
        m_proxyPassword = proxyPassword;
    }

    public void setCompilerDefinitionPath(final String compilerDefinitionPath)
    {
        assert compilerDefinitionPath != null : "Parameter 'compilerDefinitionPath' of method 'setCompilerDefinitionPath' must not be null";
        m_compilerDefinitionPath = compilerDefinitionPath;
    }

    public void setSystemDirectory(final String path)
    {
        assert path != null : "Parameter 'path' of method 'setSystemDirectory' must not be null";
        m_systemDir = path;
    }

    public void setWorkspaceProfile(final String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'setWorkspaceProfile' must not be empty";
        m_workspaceProfile = name;
    }

    /**
     * Unlike its neighbours, this setter has no assertion, so even with assertions enabled a null
     * value is stored.
     */
    public void setQualityModelFile(final String path)
    {
        m_qualityModelFile = path;
    }

    public void setSnapshotDirectory(final String snapshotDirectory)
    {
        assert snapshotDirectory != null : "Parameter 'snapshotDirectory' of method 'setSnapshotDirectory' must not be null";
        m_snapshotDirectory = snapshotDirectory;
    }

    public void setSnapshotFileName(final String snapshotFileName)
    {
        assert snapshotFileName != null : "Parameter 'snapshotFileName' of method 'setSnapshotFileName' must not be null";
        m_snapshotFileName = snapshotFileName;
    }

    public void setVirtualModel(final String virtualModel)
    {
        assert virtualModel != null && virtualModel.length() > 0 : "Parameter 'virtualModel' of method 'setVirtualModel' must not be empty";
        m_virtualModel = virtualModel;
    }

    public void setReportDirectory(final String path)
    {
        assert path != null : "Parameter 'path' of method 'setReportDirectory' must not be null";
        m_reportDirectory = path;
    }

    public void setReportFileName(final String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'setReportFileName' must not be empty";
        m_reportFileName = name;
    }

    public void setReportType(final String reportType)
    {
        assert reportType != null : "Parameter 'reportType' of method 'setReportType' must not be null";
        m_reportType = reportType;
    }

    public void setReportFormat(final String reportFormat)
    {
        assert reportFormat != null : "Parameter 'reportFormat' of method 'setReportFormat' must not be null";
        m_reportFormat = reportFormat;
    }

    /**
     * Ant converts the attribute text to int before calling this, so non-numeric input fails
     * during configuration rather than here.
     */
    public void setMaxElementCountForHtmlDetailsPage(final int maxElementCountForHtmlDetailsPage)
    {
        m_maxElementCountForHtmlDetailsPage = maxElementCountForHtmlDetailsPage;
    }

    public void setElementCountToSplitHtmlReport(final int elementCountToSplitHtmlReport)
    {
        m_elementCountToSplitHtmlReport = elementCountToSplitHtmlReport;
    }

    @Override
    public File getDefaultOutputDirectory()
    {
        // "." resolves against the JVM working directory, which may differ from the project base
        // directory returned by getProjectDirectory.
        return new File(".");
    }

    @Override
    public File getProjectDirectory()
    {
        // This depends on the task being attached to an Ant project, as it is when Ant runs it
        // from a build file.
        return getProject().getBaseDir();
    }

    @Override
    public ISonargraphBuild.Version getVersion()
    {
        return m_versionManager.getVersion();
    }
}
