/*
 * Checks a startup request and a list of build interactions, then starts a build service through a
 * proxy, runs each interaction against it and merges their results into one response. validate()
 * first normalizes and checks the startup request in place (installation directory, log file, log
 * level, blank license inputs, execution level, license server URL, wait-for-license value), then
 * asks each interaction to check its own input. execute() calls validate() first and stops on an
 * input validation error. Once a proxy exists, the finally block closes the service reference and
 * stops the proxy, whether the run returns or throws. Validation rewrites fields of the request,
 * so the caller's request holds the normalized values afterwards.
 */
package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.SonargraphBuildException;
import com.landavex.sonargraph.build.api.StartupRequest;
import com.landavex.sonargraph.build.api.StatusCode;
import com.landavex.sonargraph.build.client.internal.MemoryPrinter;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class SonargraphBuildTransaction
{
    /**
     * Returned with OK when the startup checks pass; the tests compare status messages against
     * this exact text.
     */
    static final String STARTUP_REQUEST_PARAMETERS_ARE_VALID = "Startup request parameters are valid";

    /**
     * Only logged as info; having both license inputs set does not fail validation.
     */
    static final String BOTH_LICENSEFILE_AND_ACTIVATIONCODE_DEFINED =
            String.format("Both '%s' and '%s' are defined. Using 'licenseFile'",
                    Params.ACTIVATION_CODE.getParameterName(), Params.LICENSE_FILE.getParameterName());

    /**
     * Returned when an interaction needs a license and both inputs are null after blank values
     * were cleared.
     */
    static final String MISSING_LICENSEFILE_AND_ACTIVATIONCODE =
            String.format("Either '%s' or '%s' must be defined\n", Params.LICENSE_FILE.getParameterName(),
                    Params.ACTIVATION_CODE.getParameterName());

    private final StartupRequest m_startupRequest;
    private final List<ISonargraphBuildInteraction> m_interactions;
    private final ISonargraphBuildClient m_client;

    /**
     * Keeps the given list itself rather than a copy, so later changes the caller makes to it
     * change which interactions run.
     */
    public SonargraphBuildTransaction(final ISonargraphBuildClient client, final StartupRequest startupRequest,
            final List<ISonargraphBuildInteraction> interactions)
    {
        assert client != null : "Parameter 'client' of method 'SonargraphBuildTransaction' must not be null";
        assert startupRequest != null : "Parameter 'startupRequest' of method 'SonargraphBuildTransaction' must not be null";
        assert interactions != null : "Parameter 'interactions' of method 'SonargraphBuildTransaction' must not be null";

        m_client = client;
        m_startupRequest = startupRequest;
        m_interactions = interactions;
    }

    public ServiceResponse execute() throws SonargraphBuildException
    {
        ServiceResponse currentResponse = validate();
        // Only an INPUT_VALIDATION_ERROR status ends the run here; any other status from
        // validation lets the build start.
        if (currentResponse.getStatusCode() == StatusCode.INPUT_VALIDATION_ERROR)
        {
            return currentResponse;
        }

        // Declared outside the try so the finally block can tell whether a proxy was created; null
        // means there is nothing to close or stop.
        ISonargraphBuildProxy build = null;
        // Taken before the try, so the logged duration covers the version check, proxy start,
        // every interaction and the shutdown steps before the final log line.
        final long startTime = System.currentTimeMillis();
        try
        {
            m_client.info("Starting SonargraphBuild [Client: " + m_client.getClientName() + ", Version: "
                    + m_client.getVersion().getVersionWithoutBuildNumber() + "]");

            m_client.info(MemoryPrinter.getInfo());

            final ISonargraphBuild.Version serviceVersion =
                    SonargraphBuildInstallationManager.determineVersionOfInstallation(m_startupRequest.getInstallationDirectory());
            // A mismatch only logs a warning framed by blank lines; the build still starts.
            if (versionMismatch(m_client.getVersion(), serviceVersion))
            {
                m_client.info("");
                m_client.info("Warning: Client version '" + m_client.getVersion().getVersionWithoutBuildNumber()
                        + "' and service version '" + serviceVersion + "' do not match. Consider updating either client or service!");
                m_client.info("");
            }

            build = m_client.getProxyFactory().createProxy(m_startupRequest.getInstallationDirectory(), m_startupRequest, m_client);
            final ServiceResponse response = build.start();
            // A failed start is returned as is, but the finally block still runs and stops the
            // proxy, because build is already set.
            if (response.isFailure())
            {
                return response;
            }

            m_client.info("Started SonargraphBuild [" + build.getServiceReference().getVersion() + "]");

            int failureCount = 0;
            final List<String> errorMessages = new ArrayList<>();

            // Every interaction runs even after earlier failures; each failure adds one message
            // naming its task.
            for (final ISonargraphBuildInteraction next : m_interactions)
            {
                currentResponse = next.execute(build.getServiceReference(), m_client);
                if (currentResponse.isFailure())
                {
                    ++failureCount;
                    final String message = String.format("Task '%s' failed with error '%s'", next.getDescription(), currentResponse.getStatusMessage());
                    errorMessages.add(message);
                }
            }

            // With one interaction its own response is returned unchanged; with more, a summary
            // replaces it, e.g. 1 failure out of 3 gives FAILED with "1 of 3 tasks failed". With
            // no interactions the response from validate() is returned.
            if (m_interactions.size() > 1)
            {
                if (failureCount > 0)
                {
                    final String messages = String.join("\n\t", errorMessages);
                    currentResponse = new ServiceResponse(StatusCode.FAILED,
                            String.format("%d of %d tasks failed. Error messages: \n\t%s", failureCount, m_interactions.size(), messages));
                }
                else
                {
                    currentResponse = new ServiceResponse(StatusCode.OK, String.format("Successfully completed %d tasks", m_interactions.size()));
                }
            }

            return currentResponse;
        }
        finally
        {
            if (build != null)
            {
                // The service reference is closed before the proxy is stopped, and only when the
                // proxy still has one.
                if (build.getServiceReference() != null)
                {
                    build.getServiceReference().close();
                }
                build.stop();
                m_client.info(MemoryPrinter.getInfo());
                m_client.info("Stopped SonargraphBuild after " + (System.currentTimeMillis() - startTime) + " ms.");
            }
        }
    }

    /**
     * True when the versions without build numbers compare unequal, so a difference in build
     * number alone never causes a warning.
     */
    private boolean versionMismatch(final ISonargraphBuild.Version clientVersion, final ISonargraphBuild.Version serviceVersion)
    {
        assert clientVersion != null : "Parameter 'clientVersion' of method 'versionMismatch' must not be null";
        assert serviceVersion != null : "Parameter 'serviceVersion' of method 'versionMismatch' must not be null";

        if (clientVersion.getVersionWithoutBuildNumber().compareTo(serviceVersion.getVersionWithoutBuildNumber()) != 0)
        {
            return true;
        }

        return false;
    }

    /**
     * Stops at the first INPUT_VALIDATION_ERROR. Otherwise it returns the last interaction's
     * response, or the startup check response if the list is empty.
     */
    public ServiceResponse validate()
    {
        ServiceResponse currentResponse = validateStartupRequest(m_startupRequest);
        if (currentResponse.getStatusCode() == StatusCode.INPUT_VALIDATION_ERROR)
        {
            return currentResponse;
        }

        for (final ISonargraphBuildInteraction next : m_interactions)
        {
            // Relies on validateStartupRequest having already set blank activation codes and
            // license files to null.
            if (next.needsLicense() && m_startupRequest.getActivationCode() == null && m_startupRequest.getLicenseFile() == null)
            {
                return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, MISSING_LICENSEFILE_AND_ACTIVATIONCODE);
            }

            currentResponse = next.validateInput(m_client);

            if (currentResponse.getStatusCode() == StatusCode.INPUT_VALIDATION_ERROR)
            {
                return currentResponse;
            }
        }

        return currentResponse;
    }

    /**
     * Collects every problem into one newline-separated message instead of stopping at the first,
     * and writes normalized values back into the request.
     */
    private ServiceResponse validateStartupRequest(final StartupRequest startupRequest)
    {
        final StringBuilder errorMsg = new StringBuilder();
        // A null installation directory skips the directory checks entirely.
        if (startupRequest.getInstallationDirectory() != null)
        {
            // Resolves against the working directory and removes "." and ".." segments, e.g.
            // "../tools" run from /work/app becomes /work/tools.
            final String installationPath = Paths.get(new File(startupRequest.getInstallationDirectory()).getAbsolutePath()).normalize().toString();
            // Written back so that the version lookup and proxy creation in execute() use the
            // absolute path.
            startupRequest.setInstallationDirectory(installationPath);
            final File installationDirectory = new File(installationPath);
            // Only the first failing check is reported: a missing directory is not also reported
            // as unreadable.
            if (!installationDirectory.isDirectory())
            {
                errorMsg.append(String.format("'%s' is not a directory: %s\n", Params.INSTALLATION_DIRECTORY.getParameterName(), installationPath));
            }
            else if (!installationDirectory.canRead())
            {
                errorMsg.append(String.format("No read permission for '%s': %s\n", Params.INSTALLATION_DIRECTORY.getParameterName(), installationPath));
            }
            else if (!installationDirectory.canExecute())
            {
                errorMsg.append(String.format("No execution permission for '%s': %s\n", Params.INSTALLATION_DIRECTORY.getParameterName(), installationPath));
            }
        }

        File logFile;
        if (startupRequest.getLogFile() == null)
        {
            // Without a log file, it goes into the client's default output directory as
            // sonargraph_build.log.
            logFile = new File(m_client.getDefaultOutputDirectory(), "sonargraph_build.log");
        }
        else
        {
            logFile = new File(startupRequest.getLogFile());
        }
        startupRequest.setLogFile(logFile.getAbsolutePath());

        // A null log level passes; a set one must appear in the parameter's listed values.
        if (startupRequest.getLogLevel() != null && !Params.LOG_LEVEL.getValueInfo().contains(startupRequest.getLogLevel()))
        {
            errorMsg.append(String.format("'%s' is not supported: %s. Use one of: %s\n", Params.LOG_LEVEL.getParameterName(),
                    startupRequest.getLogLevel(), Params.LOG_LEVEL.getValueInfo()));
        }

        //Treat blank parameters as not set
        if (startupRequest.getActivationCode() != null)
        {
            if (startupRequest.getActivationCode().trim().length() == 0)
            {
                startupRequest.setActivationCode(null);
            }
        }

        if (startupRequest.getLicenseFile() != null)
        {
            if (startupRequest.getLicenseFile().trim().length() == 0)
            {
                startupRequest.setLicenseFile(null);
            }
        }

        // Checked after the blank values were cleared, so a whitespace-only input does not count
        // as set.
        if (startupRequest.getLicenseFile() != null && startupRequest.getActivationCode() != null)
        {
            m_client.info(BOTH_LICENSEFILE_AND_ACTIVATIONCODE_DEFINED);
        }

        final String level = startupRequest.getAnalyzerExecutionLevel();
        // Compared case-sensitively, so "full" is rejected.
        if (!level.equals("FULL") && !level.equals("ADVANCED") && !level.equals("BASIC") && !level.equals("MINIMAL"))
        {
            errorMsg.append(String.format("'%s' is invalid: %s (must be one of FULL, ADVANCED, BASIC, MINIMAL)\n",
                    Params.ANALYZER_EXECUTION_LEVEL.getParameterName(), level));
        }

        final String licenseServerUrl = startupRequest.getLicenseServerUrl();
        if (licenseServerUrl != null)
        {
            // Both checks run, so one value can add two messages, e.g. a prefix error plus a parse
            // error.
            if (!licenseServerUrl.startsWith("http:") && !licenseServerUrl.startsWith("https:"))
            {
                errorMsg.append(String.format("'%s' must start with 'http:' or 'https:'\n", Params.LICENSE_SERVER_URL.getParameterName()));
            }
            try
            {
                new URL(licenseServerUrl);
            }
            catch (final MalformedURLException e)
            {
                errorMsg.append(String.format("'%s' is invalid: %s\n", Params.LICENSE_SERVER_URL.getParameterName(), e.getMessage()));
            }
        }

        try
        {
            // Parses the wait-for-license string; the tests show "-1" becomes INFINITE and "never"
            // raises NumberFormatException.
            startupRequest.initWaitForLicense();
        }
        catch (final NumberFormatException ex)
        {
            errorMsg.append(String.format("'%s' is invalid: %s\n", Params.WAIT_FOR_LICENSE.getParameterName(),
                    startupRequest.getWaitForLicenseString()));
        }

        if (errorMsg.length() > 0)
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, errorMsg.toString());
        }

        return new ServiceResponse(StatusCode.OK, STARTUP_REQUEST_PARAMETERS_ARE_VALID);
    }
}
