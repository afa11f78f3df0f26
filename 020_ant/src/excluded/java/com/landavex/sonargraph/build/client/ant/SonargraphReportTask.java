/*
 * Ant task that gathers its settings from attribute setters and an optional nested fail set, then
 * runs one Sonargraph build transaction that opens a system and creates a report. Ant fills the
 * private fields through the setters and addConfiguredFailSet before it calls execute. execute
 * turns those fields into a startup request, a system-open request and a report request. It wraps
 * the last two, with the converted fail set, in a single CreateReportInteraction and runs it
 * through a SonargraphBuildTransaction. The task is also the client that the transaction uses for
 * logging, its output directory and its version.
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
import com.landavex.sonargraph.build.client.SonargraphBuildClientVersionManager;
import com.landavex.sonargraph.build.client.SonargraphBuildTransaction;
import com.landavex.sonargraph.build.client.internal.Params;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task that opens a Sonargraph system and creates a report for it.
 */
public class SonargraphReportTask extends Task implements ISonargraphBuildClient
{
    /**
     * Shared prefix for the message constants below, so each message reads "Sonargraph: ..." and
     * ends with a newline.
     */
    private static final String SONARGRAPH = "Sonargraph: ";

    static final String REPORT_MESSAGE = SONARGRAPH + "Creating report...\n";
    static final String SNAPSHOT_MESSAGE = SONARGRAPH + "Creating snapshot...\n";
    static final String REFRESH_MESSAGE = SONARGRAPH + "Refreshing system...\n";
    static final String OPEN_MESSAGE = SONARGRAPH + "Opening system...\n";
    static final String SET_VM_MESSAGE = SONARGRAPH + "Set virtual model...\n";
    static final String START_MESSAGE = SONARGRAPH + "Start creating report...\n";
    static final String CHECK_FOR_FAIL_MESSAGE = SONARGRAPH + "Check if build should be marked as failed...\n";
    static final String FINISH_MESSAGE = SONARGRAPH + "Finished.\n";

    static final String JAVA_SPECIFICATION_VERSION_REQUIRED = "1.8";
    /**
     * Configuration fields stay null until Ant calls the matching setter; the request builders
     * below pass unset fields on as null.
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
     * Nested fail set element; null when none was given, in which case convertFailSet returns null
     * to the interaction.
     */
    private AntFilterSet m_failSet;

    /**
     * Created once per task instance and queried by getVersion.
     */
    private final SonargraphBuildClientVersionManager m_versionManager = new SonargraphBuildClientVersionManager();

    /**
     * Ant calls this after the nested fail set element is fully configured; only one fail set is
     * kept, so a second nested element replaces the first.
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
        // Can only still be null after the try if transaction.execute itself returned null,
        // because every exception leaves through the catch below.
        ServiceResponse transactionResponse = null;
        // Start of the elapsed time reported in the success message.
        final long startTime = System.currentTimeMillis();
        try
        {
            final StartupRequest startupRequest = createStartupRequest();
            final SystemOpenRequest openRequest = createOpenRequest();
            final ReportRequest reportRequest = createReportRequest();

            // The open request, report request and fail set travel together in one interaction,
            // with this task passed in as the client.
            final ISonargraphBuildInteraction createReport = new CreateReportInteraction(this, openRequest, reportRequest,
                    convertFailSet());

            // Fixed-size list holding the single interaction that the transaction runs.
            final List<ISonargraphBuildInteraction> interactions = Arrays.asList(createReport);

            final SonargraphBuildTransaction transaction = new SonargraphBuildTransaction(this, startupRequest, interactions);
            transactionResponse = transaction.execute();
        }
        catch (final Exception e)
        {
            // Every exception, including a BuildException raised inside the try, is rewrapped so
            // Ant sees a BuildException with the original as its cause.
            throw new BuildException(e.getMessage(), e);
        }

        // Checked outside the try so these BuildExceptions are not rewrapped by the catch.
        if (transactionResponse == null)
        {
            throw new BuildException("Failed to execute SonargraphBuild!");
        }
        else if (transactionResponse.isFailure())
        {
            throw new BuildException("Failed to execute SonargraphBuild: " + transactionResponse.getStatusMessage());
        }

        // Example: a transaction that returns 2500 ms after startTime logs "SonargraphBuild:
        // Completed successfully after 2500 ms."
        info("SonargraphBuild: Completed successfully after " + (System.currentTimeMillis() - startTime) + " ms.");
    }

    /**
     * Maps the Ant fail set element onto the API FailSet, or returns null when no fail set was
     * configured.
     */
    private FailSet convertFailSet()
    {
        FailSet filter = null;
        if (m_failSet != null)
        {
            filter = new FailSet();
            filter.setFailOnEmptyWorkspace(m_failSet.isFailOnEmptyWorkspace());

            // Each Ant include filter becomes one IssueFilter with the same issue type, severity
            // and resolution; exclude filters are mapped the same way into the exclude list.
            for (final AntIssueFilter nextInclude : m_failSet.getIncludeFilters())
            {
                filter.addIncludeIssueFilter(new IssueFilter.Builder().issueType(nextInclude.getIssueType())
                        .severity(nextInclude.getSeverity()).resolution(nextInclude.getResolution()).create());
            }

            for (final AntIssueFilter nextExclude : m_failSet.getExcludeFilters())
            {
                filter.addExcludeIssueFilter(new IssueFilter.Builder().issueType(nextExclude.getIssueType())
                        .severity(nextExclude.getSeverity()).resolution(nextExclude.getResolution()).create());
            }
        }
        return filter;
    }

    /**
     * Copies the startup settings into a new request; any field that was never set is passed as
     * null.
     */
    private StartupRequest createStartupRequest()
    {
        final StartupRequest request = new StartupRequest();
        request.setInstallationDirectory(m_installationDir);
        request.setActivationCode(m_activationCode);
        request.setLicenseFile(m_licenseFile);
        request.setLanguages(m_languages);

        // A compiler definition path implies C++ analysis. For example, "  " trims to empty and
        // adds nothing, while any non-blank path adds CPlusPlus after the configured languages are
        // set.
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

        return request;
    }

    private SystemOpenRequest createOpenRequest()
    {
        final SystemOpenRequest request = new SystemOpenRequest();

        // Passed even when null, under the parameter name that Params defines for the compiler
        // definition path.
        request.setInstallationSpecificParameter(Params.COMPILER_DEFINITION_PATH.getParameterName(), m_compilerDefinitionPath);

        request.setSystemDirectory(m_systemDir);
        request.setWorkspaceProfile(m_workspaceProfile);
        request.setQualityModelFile(m_qualityModelFile);

        request.setVirtualModel(m_virtualModel);

        // Snapshot location belongs to the open request, not to the report request.
        request.setSnaphotDirectory(m_snapshotDirectory);
        request.setSnapshotFileName(m_snapshotFileName);

        return request;
    }

    /**
     * Copies the four report settings unchanged into a new report request.
     */
    private ReportRequest createReportRequest()
    {
        final ReportRequest request = new ReportRequest();
        request.setReportDirectory(m_reportDirectory);
        request.setReportFileName(m_reportFileName);
        request.setReportType(m_reportType);
        request.setReportFormat(m_reportFormat);

        return request;
    }

    /**
     * Client messages go to Ant's task log at its default level.
     */
    @Override
    public void info(final String msg)
    {
        log(msg);
    }

    /**
     * Error messages go through Ant's error output handling for this task instead of the normal
     * log.
     */
    @Override
    public void error(final String msg)
    {
        handleErrorFlush(msg);
    }

    /**
     * Ant calls these setters for the task's attributes. The asserts run only when the JVM has
     * assertions enabled; otherwise null or empty values are stored as given.
     */
    public void setLanguages(final String languages)
    {
        assert languages != null : "Parameter 'languages' of method 'setLanguages' must not be null";

        m_languages = languages;
    }

    public void setLicenseFile(final String licenseFile)
    {
        // Unlike setLanguages, this one and several others below also reject an empty string when
        // assertions are on.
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

    /**
     * A non-blank value here also adds CPlusPlus to the startup languages; see
     * createStartupRequest.
     */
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
     * The only setter without an assert, so null is stored even with assertions enabled.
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
     * A relative File resolves against the JVM working directory, which is not necessarily the Ant
     * project base directory.
     */
    @Override
    public File getDefaultOutputDirectory()
    {
        return new File(".");
    }

    @Override
    public ISonargraphBuild.Version getVersion()
    {
        return m_versionManager.getVersion();
    }
}
