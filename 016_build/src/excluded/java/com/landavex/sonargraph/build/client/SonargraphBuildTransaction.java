/*
 * Runs one service session for a list of interactions. validate checks and normalizes the startup
 * request and then each interaction, and only if that passes does execute start the service
 * through the client's proxy factory. Every interaction runs against the same service reference
 * even after earlier ones fail, and when there is more than one, their outcomes are folded into a
 * single response. Once the proxy exists, the finally block closes the service reference and stops
 * the proxy on every path, including a failed start. validateStartupRequest rewrites the shared
 * StartupRequest, so the installation directory and log file are absolute paths by the time the
 * proxy is created.
 */
package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.SonargraphBuildException;
import com.landavex.sonargraph.build.api.StartupRequest;
import com.landavex.sonargraph.build.api.StatusCode;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class SonargraphBuildTransaction
    {
    static final String STARTUP_REQUEST_PARAMETERS_ARE_VALID = "Startup request parameters are valid";
    /**
     * Only logged; validation leaves both values set.
     */
    static final String BOTH_LICENSEFILE_AND_ACTIVATIONCODE_DEFINED = String.format("Both '%s' and '%s' are defined. Using 'licenseFile'",
            Params.ACTIVATION_CODE.getParameterName(), Params.LICENSE_FILE.getParameterName());
    /**
     * Used when an interaction needs a license and neither value is left after
     * validateStartupRequest has cleared blank ones.
     */
    static final String MISSING_LICENSEFILE_AND_ACTIVATIONCODE = String.format("Either '%s' or '%s' must be defined\n",
            Params.LICENSE_FILE.getParameterName(), Params.ACTIVATION_CODE.getParameterName());

    private final StartupRequest m_startupRequest;
    private final List<ISonargraphBuildInteraction> m_interactions;
    private final ISonargraphBuildClient m_client;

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

    /**
     * Validation statuses other than INPUT_VALIDATION_ERROR do not stop execution. With no
     * interactions the validation response is returned; with one interaction, its response is
     * returned as is.
     */
    public ServiceResponse execute()
            throws SonargraphBuildException
        {
        ServiceResponse currentResponse = validate();
        if (currentResponse.getStatusCode() == StatusCode.INPUT_VALIDATION_ERROR)
            {
            return currentResponse;
            }

        ISonargraphBuildProxy build = null;
        // Taken before the try, so the reported duration covers the version check, the start and
        // all interactions.
        final long startTime = System.currentTimeMillis();
        try
            {
            m_client.info("Starting SonargraphBuild [Client: " + m_client.getClientName() + ", Version: " + m_client.getVersion() + "]");
            m_client.info(MemoryPrinter.getInfo());

            final ISonargraphBuild.Version serviceVersion = SonargraphBuildInstallationManager
                    .determineVersionOfInstallation(m_startupRequest.getInstallationDirectory());
            // A version mismatch only prints a warning; execution continues.
            if (versionMismatch(m_client.getVersion(), serviceVersion))
                {
                m_client.info("");
                m_client.info(
                        "Warning: Client version '" + m_client.getVersion().getVersionWithoutBuildNumber() + "' and service version '"
                                + serviceVersion + "' do not match. Consider updating either client or service!");
                m_client.info("");
                }

            build = m_client.getProxyFactory().createProxy(m_startupRequest.getInstallationDirectory(), m_startupRequest, m_client);
            // A failed start returns its own response; the finally block still stops the proxy
            // because build is already set.
            final ServiceResponse start = build.start();
            if (start.isFailure())
                {
                return start;
                }

            m_client.info("Started SonargraphBuild [" + build.getServiceReference().getVersion() + "]");
            int failureCount = 0;
            final List<String> errorMessages = new ArrayList<>();
            // No early exit: every interaction runs, and failures are counted and their messages
            // collected.
            for (final ISonargraphBuildInteraction next : m_interactions)
                {
                currentResponse = next.execute(build.getServiceReference(), m_client);
                if (currentResponse.isFailure())
                    {
                    failureCount++;
                    final String message = String.format("Task '%s' failed with error '%s'", next.getDescription(),
                            currentResponse.getStatusMessage());
                    errorMessages.add(message);
                    }
                }

            // Results are combined only for more than one interaction. For example, 1 failure out
            // of 2 gives FAILED with "1 of 2 tasks failed" followed by each message on a
            // tab-indented line, and 0 failures gives OK.
            if (m_interactions.size() > 1)
                {
                if (failureCount > 0)
                    {
                    final String messages = errorMessages.stream().collect(Collectors.joining("\n\t"));
                    currentResponse = new ServiceResponse(StatusCode.FAILED,
                            String.format("%d of %d tasks failed. Error messages: \n\t%s", failureCount, m_interactions.size(), messages));
                    return currentResponse;
                    }

                currentResponse = new ServiceResponse(StatusCode.OK, String.format("Successfully completed %d tasks", m_interactions.size()));
                }

            return currentResponse;
            }
        finally
            {
            if (build != null)
                {
                // The service reference is null-checked and closed before the proxy is stopped.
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
     * Compares versions without build numbers, so two versions that differ only in build number do
     * not count as a mismatch.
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
     * Startup checks run first because they turn blank activation codes and license files into
     * null, so a license value of only spaces counts as missing in the license check below. The
     * first interaction that fails validation ends the loop; otherwise the last interaction's
     * response is returned, or the startup response when there are none.
     */
    public ServiceResponse validate()
        {
        ServiceResponse validate = validateStartupRequest(m_startupRequest);
        if (validate.getStatusCode() == StatusCode.INPUT_VALIDATION_ERROR)
            {
            return validate;
            }

        for (final ISonargraphBuildInteraction next : m_interactions)
            {
            if (next.needsLicense() && m_startupRequest.getActivationCode() == null && m_startupRequest.getLicenseFile() == null)
                {
                return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, MISSING_LICENSEFILE_AND_ACTIVATIONCODE);
                }

            validate = next.validateInput(m_client);

            if (validate.getStatusCode() == StatusCode.INPUT_VALIDATION_ERROR)
                {
                return validate;
                }
            }

        return validate;
        }

    /**
     * Collects every problem into one message instead of stopping at the first, and returns
     * INPUT_VALIDATION_ERROR if any were found. It also rewrites the request: paths become
     * absolute, blank license values are cleared and the wait-for-license value is parsed.
     */
    private ServiceResponse validateStartupRequest(final StartupRequest startupRequest)
        {
        final StringBuilder errorMsg = new StringBuilder();

        // A missing installation directory is not checked here. For a given path, only the first
        // failing check of directory, read permission and execute permission is reported.
        if (startupRequest.getInstallationDirectory() != null)
            {
            // Resolved against the working directory and collapsed, so "inst/../inst" becomes the
            // absolute path of "inst", and the request keeps that form.
            final String installationPath = Paths.get(new File(startupRequest.getInstallationDirectory()).getAbsolutePath()).normalize()
                    .toString();
            startupRequest.setInstallationDirectory(installationPath);

            final File installationDirectory = new File(installationPath);
            if (!installationDirectory.isDirectory())
                {
                errorMsg.append(String.format("'%s' is not a directory: %s\n", Params.INSTALLATION_DIRECTORY.getParameterName(),
                        installationPath));
                }
            else if (!installationDirectory.canRead())
                {
                errorMsg.append(String.format("No read permission for '%s': %s\n", Params.INSTALLATION_DIRECTORY.getParameterName(),
                        installationPath));
                }
            else if (!installationDirectory.canExecute())
                {
                errorMsg.append(String.format("No execution permission for '%s': %s\n", Params.INSTALLATION_DIRECTORY.getParameterName(),
                        installationPath));
                }
            }

        final File logFile;
        // Without a configured log file the default goes into the client's default output
        // directory; in both cases the request receives an absolute path.
        if (startupRequest.getLogFile() == null)
            {
            logFile = new File(m_client.getDefaultOutputDirectory(), "sonargraph_build.log");
            }
        else
            {
            logFile = new File(startupRequest.getLogFile());
            }
        startupRequest.setLogFile(logFile.getAbsolutePath());

        // A log level is accepted when it is contained in the parameter's value info; an absent
        // level is not checked.
        if (startupRequest.getLogLevel() != null && !Params.LOG_LEVEL.getValueInfo().contains(startupRequest.getLogLevel()))
            {
            errorMsg.append(String.format("'%s' is not supported: %s. Use one of: %s\n", Params.LOG_LEVEL.getParameterName(),
                    startupRequest.getLogLevel(), Params.LOG_LEVEL.getValueInfo()));
            }

        if (startupRequest.getActivationCode() != null && startupRequest.getActivationCode().trim().length() == 0)
            {
            startupRequest.setActivationCode(null);
            }

        if (startupRequest.getLicenseFile() != null && startupRequest.getLicenseFile().trim().length() == 0)
            {
            startupRequest.setLicenseFile(null);
            }

        if (startupRequest.getLicenseFile() != null && startupRequest.getActivationCode() != null)
            {
            m_client.info(BOTH_LICENSEFILE_AND_ACTIVATIONCODE_DEFINED);
            }

        final String level = startupRequest.getAnalyzerExecutionLevel();
        // The comparison is exact and case-sensitive, so "full" is rejected.
        if (!(level.equals("FULL") || level.equals("ADVANCED") || level.equals("BASIC") || level.equals("MINIMAL")))
            {
            errorMsg.append(String.format("'%s' is invalid: %s (must be one of FULL, ADVANCED, BASIC, MINIMAL)\n",
                    Params.ANALYZER_EXECUTION_LEVEL.getParameterName(), level));
            }

        final String licenseServerUrl = startupRequest.getLicenseServerUrl();
        if (licenseServerUrl != null)
            {
            if (!(licenseServerUrl.startsWith("http://") || licenseServerUrl.startsWith("https://")))
                {
                errorMsg.append(String.format("'%s' must start with 'http://' or 'https://'\n", Params.LICENSE_SERVER_URL.getParameterName()));
                }
            else
                {
                final String hostAndPort = licenseServerUrl.substring(licenseServerUrl.indexOf("://") + 3);
                final String host;
                if (hostAndPort.contains(":"))
                    {
                    final int colonPos = hostAndPort.lastIndexOf(':');
                    host = hostAndPort.substring(0, colonPos);
                    try
                        {
                        Integer.valueOf(hostAndPort.substring(colonPos + 1));
                        }
                    catch (final NumberFormatException e)
                        {
                        errorMsg.append(String.format("Invalid port in URL '%s'\n", licenseServerUrl));
                        }
                    }
                else
                    {
                    host = hostAndPort;
                    }
                // Also rejects a host that still holds a colon after the last one was split off,
                // as in "[::1]:80", where the host is "[::1]".
                if (host.contains(":") || host.contains("@") || host.contains("/"))
                    {
                    errorMsg.append(String.format("Invalid host name '%s'\n", host));
                    }
                }
            }

        // A wait-for-license value that is not a number is recorded with its raw text instead of
        // throwing.
        try
            {
            startupRequest.initWaitForLicense();
            }
        catch (final NumberFormatException e)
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
