/*
 * Ant task that collects its settings from attribute setters and one optional nested fail set,
 * then runs a single report transaction when Ant calls execute. The setters only store values in
 * fields. execute builds a startup request, a system-open request and a report request from those
 * fields, converts the fail set, and passes them to one CreateReportInteraction inside a
 * SonargraphBuildTransaction. All setters and addConfiguredFailSet must run before execute,
 * because the requests read the fields at that moment. An exception, a null response or a failure
 * response ends in a BuildException; otherwise the elapsed time is logged.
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

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * The task is passed as the client to both the interaction and the transaction, so its
 * ISonargraphBuildClient overrides are the callbacks those objects receive.
 */
public class SonargraphReportTask extends Task implements ISonargraphBuildClient
{
    /**
     * Shared prefix, so every message constant below starts with the same product tag.
     */
    private static final String SONARGRAPH = "Sonargraph: ";

    final static String REPORT_MESSAGE = SONARGRAPH + "Creating report...\n";
    final static String SNAPSHOT_MESSAGE = SONARGRAPH + "Creating snapshot...\n";
    final static String REFRESH_MESSAGE = SONARGRAPH + "Refreshing system...\n";
    final static String OPEN_MESSAGE = SONARGRAPH + "Opening system...\n";
    final static String SET_VM_MESSAGE = SONARGRAPH + "Set virtual model...\n";
    final static String START_MESSAGE = SONARGRAPH + "Start creating report...\n";
    final static String CHECK_FOR_FAIL_MESSAGE = SONARGRAPH + "Check if build should be marked as failed...\n";
    final static String FINISH_MESSAGE = SONARGRAPH + "Finished.\n";

    /**
     * Package-private, so other classes in this package can read it without an accessor.
     */
    final static String JAVA_SPECIFICATION_VERSION_REQUIRED = "1.8";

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
     * Stays null until Ant adds a nested failSet element, and then convertFailSet returns null.
     */
    private AntFilterSet m_failSet;

    /**
     * Created once per task instance; getVersion only delegates to it.
     */
    private final SonargraphBuildClientVersionManager m_versionManager = new SonargraphBuildClientVersionManager();

    /**
     * Ant calls this for each nested failSet element after configuring it. Each call overwrites
     * the field, so with two elements only the second counts.
     */
    public void addConfiguredFailSet(AntFilterSet filterSet)
    {
        m_failSet = filterSet;
    }

    @Override
    public void execute() throws BuildException
    {
        // Stays null only if transaction.execute returns null, because an exception leaves the
        // method through the catch block.
        ServiceResponse transactionResponse = null;
        // Taken before the requests are built, so the logged duration includes setup as well as
        // the transaction.
        long startTime = System.currentTimeMillis();
        try
        {
            // Gather parameters
            StartupRequest startupRequest = createStartupRequest();

            SystemOpenRequest openRequest = createOpenRequest();

            ReportRequest reportRequest = createReportRequest();

            // Create interactions
            ISonargraphBuildInteraction interaction = new CreateReportInteraction(this, openRequest, reportRequest, convertFailSet());

            // The transaction gets a fixed-size list holding exactly this one interaction.
            List<ISonargraphBuildInteraction> interactions = Arrays.asList(interaction);

            // Execute the build
            SonargraphBuildTransaction transaction = new SonargraphBuildTransaction(this, startupRequest, interactions);
            // The transaction receives the startup request separately from the interaction, which
            // carries the open and report requests.
            transactionResponse = transaction.execute();
        }
        catch (Exception e)
        {
            // Any exception, including runtime ones from the request builders, is rethrown with
            // the original as cause. The message is null if the cause had none.
            throw new BuildException(e.getMessage(), e);
        }

        // A missing response fails the build rather than passing as a silent success.
        if (transactionResponse == null)
        {
            throw new BuildException("Failed to execute SonargraphBuild!");
        }
        // Only a non-failure response gets past this check to the success log.
        if (transactionResponse.isFailure())
        {
            throw new BuildException("Failed to execute SonargraphBuild: " + transactionResponse.getStatusMessage());
        }
        // Example: a start at 1000 ms and an end at 3500 ms logs "after 2500 ms."
        info("SonargraphBuild: Completed successfully after " + (System.currentTimeMillis() - startTime) + " ms.");
    }

    /**
     * Returns null when no failSet element was given, and that null goes straight to the
     * interaction. Otherwise it builds a new FailSet with include filters added before exclude
     * filters.
     */
    private FailSet convertFailSet()
    {
        FailSet filter = null;
        if (m_failSet != null)
        {
            filter = new FailSet();
            // Copies the flag, which is true unless the build file set it, because AntFilterSet
            // starts with true.
            filter.setFailOnEmptyWorkspace(m_failSet.isFailOnEmptyWorkspace());

            for (AntIssueFilter nextInclude : m_failSet.getIncludeFilters())
            {
                // Each Ant filter becomes one API filter with the same issue type, severity and
                // resolution. An empty include list adds nothing.
                filter.addIncludeIssueFilter(new IssueFilter.Builder().issueType(nextInclude.getIssueType()).severity(nextInclude.getSeverity()).resolution(nextInclude.getResolution()).create());
            }
            for (AntIssueFilter nextExclude : m_failSet.getExcludeFilters())
            {
                filter.addExcludeIssueFilter(new IssueFilter.Builder().issueType(nextExclude.getIssueType()).severity(nextExclude.getSeverity()).resolution(nextExclude.getResolution()).create());
            }
        }
        return filter;
    }

    /**
     * Copies the fields as they are, so any attribute not set in the build file arrives as null.
     */
    private StartupRequest createStartupRequest()
    {
        StartupRequest request = new StartupRequest();
        request.setInstallationDirectory(m_installationDir);
        request.setActivationCode(m_activationCode);
        request.setLicenseFile(m_licenseFile);
        request.setLanguages(m_languages);
        request.setLogFile(m_logFile);
        request.setLogLevel(m_logLevel);
        request.setProxyHost(m_proxyHost);
        request.setProxyPort(m_proxyPort);
        request.setProxyUsername(m_proxyUsername);
        request.setProxyPassword(m_proxyPassword);

        return request;
    }

    /**
     * Unset attributes reach the open request as null.
     */
    private SystemOpenRequest createOpenRequest()
    {
        SystemOpenRequest request = new SystemOpenRequest();
        request.setSystemDirectory(m_systemDir);
        request.setWorkspaceProfile(m_workspaceProfile);
        request.setQualityModelFile(m_qualityModelFile);
        request.setVirtualModel(m_virtualModel);
        request.setSnaphotDirectory(m_snapshotDirectory);
        request.setSnapshotFileName(m_snapshotFileName);
        return request;
    }

    /**
     * The report settings are copied unchanged; a missing attribute stays null.
     */
    private ReportRequest createReportRequest()
    {
        ReportRequest request = new ReportRequest();
        request.setReportDirectory(m_reportDirectory);
        request.setReportFileName(m_reportFileName);
        request.setReportType(m_reportType);
        request.setReportFormat(m_reportFormat);
        return request;
    }

    @Override
    public void info(String msg)
    {
        // Task.log with one argument logs at Ant's info level.
        log(msg);
    }

    @Override
    public void error(String msg)
    {
        // Uses Ant's error-output handling instead of log, so the message takes a different path
        // from info.
        handleErrorFlush(msg);
    }

    public void setLanguages(String languages)
    {
        // These setter assertions run only when the JVM enables assertions. Without them, null or
        // empty values are stored and passed on unchecked.
        assert languages != null : "Parameter 'languages' of method 'setLanguages' must not be null";
        m_languages = languages;
    }

    public void setLicenseFile(String licenseFile)
    {
        // This setter rejects an empty string as well as null, while some others, such as
        // setLanguages, reject only null.
        assert licenseFile != null && licenseFile.length() > 0 : "Parameter 'licenseFile' of method 'setLicenseFile' must not be empty";
        m_licenseFile = licenseFile;
    }

    public void setActivationCode(String activationCode)
    {
        assert activationCode != null && activationCode.length() > 0 : "Parameter 'activationCode' of method 'setActivationCode' must not be empty";
        m_activationCode = activationCode;
    }

    public void setLogFile(String path)
    {
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'setLogFile' must not be empty";
        m_logFile = path;
    }

    public void setLogLevel(String logLevel)
    {
        assert logLevel != null && logLevel.length() > 0 : "Parameter 'logLevel' of method 'setLogLevel' must not be empty";
        m_logLevel = logLevel;
    }

    public void setInstallationDirectory(String path)
    {
        assert path != null : "Parameter 'path' of method 'setInstallationDirectory' must not be null";
        m_installationDir = path;
    }

    public void setProxyHost(String proxyHost)
    {
        assert proxyHost != null : "Parameter 'proxyHost' of method 'setProxyHost' must not be null";
        m_proxyHost = proxyHost;
    }

    public void setProxyPort(String proxyPort)
    {
        assert proxyPort != null : "Parameter 'proxyPort' of method 'setProxyPort' must not be null";
        m_proxyPort = proxyPort;
    }

    public void setProxyUsername(String proxyUsername)
    {
        assert proxyUsername != null : "Parameter 'proxyUsername' of method 'setProxyUser' must not be null";
        m_proxyUsername = proxyUsername;
    }

    public void setProxyPassword(String proxyPassword)
    {
        assert proxyPassword != null : "Parameter 'proxyPassword' of method 'setProxyPassword' must not be null";
        m_proxyPassword = proxyPassword;
    }

    public void setSystemDirectory(String path)
    {
        assert path != null : "Parameter 'path' of method 'setSystemDirectory' must not be null";
        m_systemDir = path;
    }

    public void setWorkspaceProfile(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'setWorkspaceProfile' must not be empty";
        m_workspaceProfile = name;
    }

    public void setQualityModelFile(String path)
    {
        // The only setter with no assertion, so a null path is stored even when assertions are on.
        m_qualityModelFile = path;
    }

    public void setSnapshotDirectory(String snapshotDirectory)
    {
        assert snapshotDirectory != null : "Parameter 'snapshotDirectory' of method 'setSnapshotDirectory' must not be null";
        m_snapshotDirectory = snapshotDirectory;
    }

    public void setSnapshotFileName(String snapshotFileName)
    {
        assert snapshotFileName != null : "Parameter 'snapshotFileName' of method 'setSnapshotFileName' must not be null";
        m_snapshotFileName = snapshotFileName;
    }

    public void setVirtualModel(String virtualModel)
    {
        assert virtualModel != null && virtualModel.length() > 0 : "Parameter 'virtualModel' of method 'setVirtualModel' must not be empty";
        m_virtualModel = virtualModel;
    }

    public void setReportDirectory(String path)
    {
        assert path != null : "Parameter 'path' of method 'setReportDirectory' must not be null";
        m_reportDirectory = path;
    }

    public void setReportFileName(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'setReportFileName' must not be empty";
        m_reportFileName = name;
    }

    public void setReportType(String reportType)
    {
        assert reportType != null : "Parameter 'reportType' of method 'setReportType' must not be null";
        m_reportType = reportType;
    }

    public void setReportFormat(String reportFormat)
    {
        assert reportFormat != null : "Parameter 'reportFormat' of method 'setReportFormat' must not be null";
        m_reportFormat = reportFormat;
    }

    @Override
    public File getDefaultOutputDirectory()
    {
        // Resolved against the process working directory, not the Ant project base directory.
        return new File(".");
    }

    @Override
    public ISonargraphBuild.Version getVersion()
    {
        return m_versionManager.getVersion();
    }
}
