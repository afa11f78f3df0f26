/*
 * Base for Ant tasks that run SonargraphBuild: Ant stores each task attribute through a setter,
 * and execute() copies most of them into a StartupRequest. The subclass then builds its
 * interactions from that same request, and a SonargraphBuildTransaction runs them with this object
 * as the client. The transaction reports back through info and error. The upload URL, client key
 * and failed-upload directory never go into the request; subclasses read them through the
 * protected getters. Any exception, null response or failure response ends as a BuildException,
 * which fails the Ant build.
 */
package com.landavex.sonargraph.build.client.ant;

import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.ProgressInfo;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.StartupRequest;
import com.landavex.sonargraph.build.client.ISonargraphBuildClient;
import com.landavex.sonargraph.build.client.ISonargraphBuildInteraction;
import com.landavex.sonargraph.build.client.SonargraphBuildClientVersionManager;
import com.landavex.sonargraph.build.client.SonargraphBuildTransaction;

import java.io.File;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

abstract class AbstractSonargraphTask
      extends Task
      implements ISonargraphBuildClient
{
    /**
     * Each attribute field stays null until Ant calls its setter, and createStartupRequest passes
     * such nulls on unchanged.
     */
    private String m_installationDir;
    private String m_activationCode;
    private String m_licenseFile;
    private String m_logLevel;
    private String m_logFile;
    private String m_progressInfo;
    private String m_waitForLicense;
    private String m_proxyHost;
    private String m_proxyPort;
    private String m_proxyUsername;
    private String m_proxyPassword;
    private String m_licenseServerHost;
    private String m_licenseServerPort;
    private String m_uploadHostUrl;
    private String m_clientKey;
    private String m_failedUploadDirectory;

    /**
     * Called once per execute, after the request is built and before the transaction starts; the
     * request passed in is the same object the transaction receives.
     */
    protected abstract List<ISonargraphBuildInteraction> createInteractions(StartupRequest startupRequest);

    /**
     * Source of the value returned by getVersion.
     */
    private final SonargraphBuildClientVersionManager m_versionManager = new SonargraphBuildClientVersionManager();

    public AbstractSonargraphTask()
    {
        //nothing to be done
    }

    @Override
    public String getClientName()
    {
        return "Ant";
    }

    private final StartupRequest createStartupRequest()
    {
        final StartupRequest request = new StartupRequest();
        request.setInstallationDirectory(m_installationDir);
        request.setActivationCode(m_activationCode);
        request.setLicenseFile(m_licenseFile);
        request.setLogFile(m_logFile);
        request.setLogLevel(m_logLevel);
        // The null check keeps fromString from being called on an unset attribute. A value that
        // fromString maps to BASIC is sent as the name of BASIC_FLUSH_EVERY_10_PERCENT; any other
        // value, including null, is passed on as the raw string.
        if (m_progressInfo != null && ProgressInfo.fromString(m_progressInfo) == ProgressInfo.BASIC)
        {
            request.setProgressInfoAsString(ProgressInfo.BASIC_FLUSH_EVERY_10_PERCENT.name());
        }
        else
        {
            request.setProgressInfoAsString(m_progressInfo);
        }
        request.setProxyHost(m_proxyHost);
        request.setProxyPort(m_proxyPort);
        request.setProxyUsername(m_proxyUsername);
        request.setProxyPassword(m_proxyPassword);
        request.setLicenseServerHost(m_licenseServerHost);
        request.setLicenseServerPort(m_licenseServerPort);
        request.setWaitForLicenseString(m_waitForLicense);

        return request;
    }

    @Override
    public void info(final String msg)
    {
        // Goes through Ant's Task.log, so messages appear in the normal build output.
        this.log(msg);
    }

    @Override
    public void error(final String msg)
    {
        // Uses Task.handleErrorFlush instead of log, so the message takes Ant's error-output path.
        handleErrorFlush(msg);
    }

    public void setLicenseFile(final String licenseFile)
    {
        // Assertions run only with -ea; without it, a null or empty value is stored and reaches
        // the request unchecked.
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

    public void setProgressInfo(final String progressInfo)
    {
        assert progressInfo != null && progressInfo.length() > 0 : "Parameter 'progressInfo' of method 'setProgressInfo' must not be empty";
        m_progressInfo = progressInfo;
    }

    /**
     * Only null is rejected here, so an empty path is accepted, unlike the license and log
     * setters.
     */
    public void setInstallationDirectory(final String path)
    {
        assert path != null : "Parameter 'path' of method 'setInstallationDirectory' must not be null";
        m_installationDir = path;
    }

    /**
     * Like the other proxy setters, this checks only for null and accepts an empty string.
     */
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

    /**
     * Not validated; the text is handed as-is to setWaitForLicenseString, which interprets it.
     */
    public void setWaitForLicense(final String tries)
    {
        m_waitForLicense = tries;
    }

    public void setUploadHostUrl(final String uploadHostUrl)
    {
        m_uploadHostUrl = uploadHostUrl;
    }

    /**
     * Exposed for subclasses only, because createStartupRequest does not copy this value.
     */
    protected final String getUploadHostUrl()
    {
        return m_uploadHostUrl;
    }

    public void setClientKey(final String clientKey)
    {
        m_clientKey = clientKey;
    }

    protected final String getClientKey()
    {
        return m_clientKey;
    }

    public void setFailedUploadDirectory(final String path)
    {
        m_failedUploadDirectory = path;
    }

    protected final String getFailedUploadDirectory()
    {
        return m_failedUploadDirectory;
    }

    @Override
    public File getDefaultOutputDirectory()
    {
        // A relative path, so it resolves against the working directory of the JVM running Ant.
        return new File(".");
    }

    @Override
    public ISonargraphBuild.Version getVersion()
    {
        return m_versionManager.getVersion();
    }

    @SuppressWarnings("boxing")
    @Override
    public final void execute()
    {
        ServiceResponse transactionResponse = null;
        // Taken before the request is built, so the reported duration covers request creation,
        // subclass interaction setup and the transaction itself.
        final long startTime = System.currentTimeMillis();

        //Create request and transaction
        //And perform transaction
        try
        {
            final StartupRequest startupRequest = createStartupRequest();
            final List<ISonargraphBuildInteraction> interactions = createInteractions(startupRequest);
            final SonargraphBuildTransaction transaction = new SonargraphBuildTransaction(this, startupRequest, interactions);
            transactionResponse = transaction.execute();
        }
        catch (final Exception e)
        {
            // Wraps every exception, including ones thrown by the subclass in createInteractions,
            // and keeps it as the cause so the original stack trace survives.
            throw new BuildException("Failed to execute SonargraphBuild! " + e.getMessage(), e);
        }

        // A null response gets its own message, because there is no status text to report.
        if (transactionResponse == null)
        {
            throw new BuildException("Failed to execute SonargraphBuild!");
        }
        if (transactionResponse.isFailure())
        {
            // The transaction's status message goes on a new line so that multi-line status text
            // stays readable in Ant's output.
            throw new BuildException("Failed to execute SonargraphBuild:\n" + transactionResponse.getStatusMessage());
        }
        // Reached only for a non-null, non-failure response; for example, a start at 1000 ms and
        // an end at 4500 ms report "after 3500 ms".
        info("SonargraphBuild: Completed successfully after " + (System.currentTimeMillis() - startTime) + " ms.");
    }
}
