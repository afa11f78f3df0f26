/*
 * Starts an embedded Equinox OSGi framework from an installation directory and runs the build
 * application on a background thread. It then polls until the ISonargraphBuild service is
 * registered and reports an OK initialization status. After that, open, report, snapshot,
 * issue-check, refresh and close calls are forwarded to that service. A Builder checks the
 * directory before an instance exists. start must run before any other instance method, because it
 * sets the bundle context they all use, and stop stops the bundle and shuts the framework down.
 * Failures come back as FAILED ServiceResponse objects rather than exceptions.
 */
package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.FailSet;
import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.StartupRequest;
import com.landavex.sonargraph.build.api.StatusCode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceReference;

/**
 * Client of the SonargraphBuild OSGI service.
 */
public final class SonargraphBuild
{
    /**
     * Exported by the framework's system bundle from the host class loader, so the bundle and this
     * client see the same API classes; the cast of the service object and the instanceof check on
     * the run result depend on this.
     */
    private static final String SHARED_BUILD_API_PACKAGE = "com.landavex.sonargraph.build.api";

    /**
     * The OSGI bundle containing the SonargraphBuild OSGI service
     */
    private static final String BUNDLE_NAME = "com.landavex.sonargraph.build";

    /**
     * The name of the eclipse application that starts up the OSGI bundle containing the SonargraphBuild OSGI service
     */
    private static final String APPLICATION_NAME = "SonargraphBuild";

    /**
     * The eclipse application id
     */
    private static final String BUILD_APPLICATION = "com.landavex.sonargraph.build.application";

    /**
     * The number of millisecond to wait for the startup of the OSGI bundle
     */
    private static final long APPLICATION_START_TIMEOUT = 30000;
    /**
     * Default logback configuration, expected in the installation's configuration directory.
     */
    private static final String LOGBACK_XML = "logback.xml";

    /**
     * Temporary copy of the logback configuration with the log file path replaced; start deletes
     * it before returning.
     */
    private static final String LOGBACK_PATCHED_XML = "logback-patched.xml";

    /**
     * Optional system property overriding the startup timeout in milliseconds; values below 1 and
     * non-numeric values fall back to 30000.
     */
    private static final String SYS_PROPERTY_TIMEOUT = "sonargraph.startupTimeout";

    /**
     * Static, so one logger serves every instance; while it is null, logInfo writes to standard
     * output.
     */
    private static ILogger INFO_LOGGER;

    /**
     * Bundle whose symbolic name matches BUNDLE_NAME, found by start; stop only stops it while it
     * is ACTIVE.
     */
    private Bundle m_bundle;
    /**
     * Set by start from EclipseStarter.startup; every service lookup goes through it, so it must
     * be set before those calls.
     */
    private BundleContext m_context;
    private final String m_installationDir;
    private final StartupRequest m_request;
    /**
     * Volatile because the application thread writes it while the starting thread reads it.
     */
    private volatile ServiceResponse m_startupResponse;
    /**
     * Filled the first time a service is found and kept from then on.
     */
    private ISonargraphBuild.Version m_version;

    /**
     * Validates the installation directory so that an instance is only built from a path that
     * exists and can be read.
     */
    public static final class Builder
    {
        private final String m_installationPath;
        private final StartupRequest m_request;
        private String m_errorMessage;

        public Builder(String installationDirectory, StartupRequest request)
        {
            m_installationPath = installationDirectory;
            m_request = request;
        }

        /**
         * Returns null on failure and records the reason for getErrorMessage; for example, a path
         * that does not exist yields null with the message that the directory does not exist.
         */
        public SonargraphBuild create()
        {
            if (m_installationPath == null)
            {
                m_errorMessage = "The installation directory must be specified";
                return null;
            }

            final File installation = new File(m_installationPath);
            if (!installation.exists())
            {
                m_errorMessage = "The specified installation directory does not exist";
            }
            else if (!installation.canRead())
            {
                m_errorMessage = "The specified installation directory is not readable";
            }

            // Either of the two checks above may have set the message, so a single test covers
            // both.
            if (m_errorMessage != null)
            {
                return null;
            }

            return new SonargraphBuild(m_installationPath, m_request);
        }

        public String getErrorMessage()
        {
            return m_errorMessage;
        }
    }

    public static void setInfoLogger(ILogger logger)
    {
        INFO_LOGGER = logger;
    }

    /**
     * To redirect information from tool to Maven or Gradle logging
     * @param msg
     */
    public static void logInfo(String msg)
    {
        if (INFO_LOGGER != null)
        {
            INFO_LOGGER.info(msg);
        }
        else
        {
            System.out.println(msg);
        }
    }

    /**
     * Private, so instances come only from Builder.create after its directory checks.
     */
    private SonargraphBuild(final String installationDir, final StartupRequest request)
    {
        m_installationDir = installationDir;
        m_request = request;
    }

    /**
     * Sets framework and logging properties, starts the framework, finds the bundle, launches the
     * application thread, and then waits for the service within the timeout.
     */
    public ServiceResponse start()
    {
        // Each value counts as missing when it is null or blank, and the request is rejected
        // before any framework property is set.
        if ((m_request.getLicenseFile() == null || m_request.getLicenseFile().trim().isEmpty())
                && (m_request.getActivationCode() == null || m_request.getActivationCode().trim().isEmpty()))
        {
            m_startupResponse = new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, "Either a license file or an activation code must be specified");
            return m_startupResponse;
        }
        File patchedLogConfiguration = null;

        m_bundle = null;
        try
        {
            // These properties are read when EclipseStarter starts, so they must be set before the
            // startup call below.
            System.setProperty("java.awt.headless", "true");
            System.setProperty("eclipse.ignoreApp", "false");
            System.setProperty("osgi.noShutdown", "false");
            // Canonical and with forward slashes, so the logback paths built from it below use a
            // single separator style.
            final String configuration = new File(m_installationDir, "configuration").getAbsoluteFile().getCanonicalPath().replace('\\', '/');
            System.setProperty("osgi.configuration.area", configuration);
            System.setProperty("org.osgi.framework.system.packages.extra", SHARED_BUILD_API_PACKAGE);

            if (m_request.getLogFilePath() != null)
            {
                final File dir = new File(m_installationDir, "configuration");
                // If patching fails, logback falls back to the unpatched configuration and the
                // request keeps its log file path.
                if (patchLogConfiguration(dir, LOGBACK_XML, LOGBACK_PATCHED_XML, m_request.getLogFilePath()))
                {
                    System.setProperty("logback.configurationFile", configuration + "/" + LOGBACK_PATCHED_XML);
                    m_request.setLogFilePath(null); //avoid writing out second log file
                    patchedLogConfiguration = new File(dir, LOGBACK_PATCHED_XML);
                }
                else
                {
                    System.setProperty("logback.configurationFile", configuration + "/" + LOGBACK_XML);
                }
            }
            else
            {
                System.setProperty("logback.configurationFile", configuration + "/" + LOGBACK_XML);
            }

            debug("Starting OSGi container...");
            // Returns the system bundle context; -clean discards cached framework state from
            // earlier runs.
            m_context = EclipseStarter.startup(new String[] { "-clean", "-consoleLog", "-application", BUILD_APPLICATION }, null);
            debug("Started OSGi container");

            // Every installed bundle is logged at debug level; if several share the name, the last
            // one wins.
            for (final Bundle next : m_context.getBundles())
            {
                if (next.getSymbolicName().equals(BUNDLE_NAME))
                {
                    m_bundle = next;
                }
                debug("Installed bundle: " + next.getSymbolicName() + ", " + next.getLocation());
            }

            if (m_bundle == null)
            {
                return createError(String
                        .format("Failed to find bundle '%s'. Please check that the installation directory '%s' and classpath configuration are correct.", BUNDLE_NAME, m_installationDir));
            }

            debug("\nRun " + APPLICATION_NAME + "...\n");

            // For example, "5000" gives 5000 ms, "0" prints a warning and keeps 30000, and "abc"
            // prints the parse error and keeps 30000.
            String timeout = System.getProperty(SYS_PROPERTY_TIMEOUT);
            long startupTimeout = APPLICATION_START_TIMEOUT;
            if (timeout != null)
            {
                try
                {
                    final long parsedNumber = Long.parseLong(timeout);
                    if (parsedNumber < 1)
                    {
                        System.err.println("System property '" + SYS_PROPERTY_TIMEOUT + "' must be a positive number, but is currently set to '" + parsedNumber + "'. Using default value '"
                                + APPLICATION_START_TIMEOUT + "' instead.");
                    }
                    startupTimeout = parsedNumber < 1 ? APPLICATION_START_TIMEOUT : parsedNumber;
                }
                catch (final NumberFormatException ex)
                {
                    System.err.println("System property '" + SYS_PROPERTY_TIMEOUT + "' is not a valid number:" + ex.getMessage() + ". Using default value '" + APPLICATION_START_TIMEOUT
                            + "' instead.");
                }
            }

            // Preset to OK, so if the service becomes ready before run returns, the caller
            // receives this "Starting application" response.
            m_startupResponse = new ServiceResponse(StatusCode.OK, "Starting application");
            // EclipseStarter.run blocks while the application runs, so it gets its own thread. Its
            // result replaces the startup response, and anything other than a ServiceResponse
            // becomes a failure.
            final Thread application = new Thread(() -> {
                try
                {
                    final Object response = EclipseStarter.run(m_request);
                    if (response instanceof ServiceResponse)
                    {
                        m_startupResponse = (ServiceResponse) response;
                    }
                    else
                    {
                        m_startupResponse = createError("Failed to startup " + APPLICATION_NAME);
                    }

                }
                catch (Exception e)
                {
                    System.err.print("Failed to start " + APPLICATION_NAME + ": ");
                    e.printStackTrace();
                    m_startupResponse = createError("Failed to startup " + APPLICATION_NAME);
                }
            });
            application.start();

            ISonargraphBuild service = getServiceReference();
            long start = System.currentTimeMillis();
            long duration = 0;
            // Polls every 100 ms until the service is registered and its initialization status is
            // OK. With the default 30000 ms, that is roughly 300 polls before the error is
            // returned.
            while (service == null || service.getInitializationStatus().getStatusCode() != StatusCode.OK)
            {
                try
                {
                    Thread.sleep(100);
                }
                catch (final InterruptedException e)
                {
                    // keep polling until the timeout is reached
                }

                duration = System.currentTimeMillis() - start;
                if (duration > startupTimeout)
                {
                    // Signals the application thread before the timeout error is returned.
                    application.interrupt();
                    return createError("Failed to startup " + APPLICATION_NAME + " within " + startupTimeout + " ms");
                }

                service = getServiceReference();
            }

            debug(APPLICATION_NAME + " started in " + duration + " ms.");
            return m_startupResponse;
        }
        catch (final Exception ex)
        {
            // Catches any exception thrown during startup, including IO errors from resolving the
            // configuration path, and turns it into a FAILED response.
            return createError("Failed to startup " + APPLICATION_NAME + ": " + ex.getMessage());
        }
        finally
        {
            // Runs on every exit path, including success, so the patched configuration does not
            // outlive this call.
            if (patchedLogConfiguration != null)
            {
                patchedLogConfiguration.delete();
            }
        }

    }

    /**
     * Copies the file line by line. Every line containing the file tag is replaced whole by a new
     * element holding the given path, which drops any other text on that line. Returns false on
     * any exception, for example when logback.xml is missing or unreadable.
     */
    private boolean patchLogConfiguration(File dir, String oldName, String newName, String path)
    {
        final File inputFile = new File(dir, oldName);
        final File outputFile = new File(dir, newName);

        try (BufferedReader reader = new BufferedReader(new FileReader(inputFile)); BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile)))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                final int fileIndex = line.indexOf("< file>");
                if (fileIndex >= 0)
                {
                    line = "< file>" + path + "< /file>";
                }

                writer.append(line);
                writer.newLine();
            }
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }

    /**
     * Gathers failures from stopping the bundle and from shutting down the framework. The shutdown
     * runs in finally, so it is tried even when stopping the bundle throws, and both messages can
     * end up in one FAILED response.
     */
    public ServiceResponse stop()
    {
        final StringBuilder error = new StringBuilder();

        try
        {
            if (m_bundle != null && m_bundle.getState() == Bundle.ACTIVE)
            {
                m_bundle.stop();
            }
        }
        catch (final BundleException ex)
        {
            final String msg = "Failed to stop " + APPLICATION_NAME + ": " + ex.getMessage();
            System.err.println(msg);
            error.append(msg).append("\n");
        }
        finally
        {
            try
            {
                EclipseStarter.shutdown();
            }
            catch (final Exception e)
            {
                final String msg = "Failed to stop " + APPLICATION_NAME + ": " + e.getMessage();
                System.err.println(msg);
                error.append(msg).append("\n");
            }
        }

        if (error.length() > 0)
        {
            return new ServiceResponse(StatusCode.FAILED, error.toString());
        }

        return new ServiceResponse(StatusCode.OK, "Successfully stopped " + APPLICATION_NAME);
    }

    /**
     * A bare name such as "MySystem.sg" has no parent and is resolved against ".";
     * "dir/MySystem.sg" is passed through unchanged.
     */
    public ServiceResponse open(final String systemDir, final String workspaceProfile)
    {
        assert systemDir != null : "Parameter 'systemDir' of method 'open' must not be null";

        final ISonargraphBuild service = getServiceReference();
        if (service != null)
        {
            File systemDirFile = new File(systemDir);
            if (systemDirFile.getParentFile() == null)
            {
                systemDirFile = new File(new File("."), systemDir);
            }

            if (workspaceProfile != null && workspaceProfile.trim().length() > 0)
            {
                if (getServiceVersion().compareTo(new ISonargraphBuild.Version(8, 6, 3, 356)) > 0)
                {
                    return service.open(systemDirFile, workspaceProfile);
                }

                logInfo("Workpace profile are not supported by " + APPLICATION_NAME + " version " + getServiceVersion().toString());
            }

            return service.open(systemDirFile);
        }

        return createError("Failed to open system from location '" + systemDir + "'. No service available!");
    }

    /**
     * Forwards to the service's script runner status, or fails when no service is registered.
     */
    public ServiceResponse getAutomatedScriptExecutionStatus()
    {
        final ISonargraphBuild service = getServiceReference();
        if (service == null)
        {
            return createError("Failed to get status for automated script executions. No service available!");
        }

        return service.getScriptRunnerStatus();
    }

    /**
     * Looks the service up on every call and returns null while none is registered. The first
     * successful lookup also stores the service version.
     */
    private ISonargraphBuild getServiceReference()
    {
        final ServiceReference<ISonargraphBuild> reference = m_context.getServiceReference(ISonargraphBuild.class);
        if (reference == null)
        {
            return null;
        }

        final ISonargraphBuild service = (ISonargraphBuild) m_context.getService(reference);
        if (m_version == null)
        {
            m_version = service.getVersion();
        }

        return service;
    }

    /**
     * Triggers a lookup so that m_version is filled; the result is null if the service has never
     * been found.
     */
    private ISonargraphBuild.Version getServiceVersion()
    {
        getServiceReference();
        return m_version;

    }

    /**
     * Prints only when the request's log level equals "debug", ignoring case; otherwise the
     * message is dropped.
     */
    private void debug(final String message)
    {
        assert message != null && message.length() > 0 : "Parameter 'message' of method 'log' must not be empty";
        if (m_request.getLogLevel() != null && m_request.getLogLevel().equalsIgnoreCase("debug"))
        {
            System.out.println(message);
        }
    }

    /**
     * Forwards to the service, or returns a failure when none is registered.
     */
    public ServiceResponse refresh()
    {
        final ISonargraphBuild service = getServiceReference();
        if (service != null)
        {
            return service.refresh();
        }

        return createError("Failed to refresh system. No service available!");
    }

    /**
     * Passes the fail set to the service unchanged; the service decides which issues cause
     * failure.
     */
    public ServiceResponse failIfExists(final FailSet filterSet)
    {
        final ISonargraphBuild service = getServiceReference();
        if (service != null)
        {
            return service.failIfExists(filterSet);
        }

        return createError("Failed to check for issues. No service available!");
    }

    /**
     * The null check comes before the lookup, so a missing model fails even when the service is
     * available.
     */
    public ServiceResponse setVirtualModel(final String virtualModel)
    {
        if (virtualModel == null)
        {
            return createError(String.format("Parameter '%s' must be specified", StartupRequest.Params.VIRTUAL_MODEL.getPresentationName()));
        }

        final ISonargraphBuild service = getServiceReference();
        if (service != null)
        {
            return service.setVirtualModel(virtualModel);
        }

        return createError("Failed to check for issues. No service available!");
    }

    /**
     * Logs the outcome of closing (debug on OK, standard error otherwise) and returns the service
     * response unchanged.
     */
    public ServiceResponse close()
    {
        final ISonargraphBuild service = getServiceReference();
        if (service != null)
        {
            final ServiceResponse close = service.close();
            if (close.getStatusCode() == StatusCode.OK)
            {
                debug("System successfully closed");
            }
            else
            {
                logError("Failed to close system: " + close.getStatusMessage());
            }
            return close;
        }

        return createError("Failed to close software system. No service available!");
    }

    private void logError(String message)
    {
        System.err.println(message);
    }

    /**
     * Parses the type and format strings before looking up the service, so invalid input fails
     * even when the service is available.
     */
    public ServiceResponse createReport(final File reportDir, final String reportFileName, final String reportType, final String reportFormats)
    {
        final ISonargraphBuild.ReportType type;
        if (reportType == null || reportType.trim().length() == 0)
        {
            debug("No '" + "reportType" + "' specified. Generating '" + ISonargraphBuild.ReportType.STANDARD.name().toLowerCase() + "' report.");
            type = ISonargraphBuild.ReportType.STANDARD;
        }
        else
        {
            try
            {
                // Case-insensitive; "full" maps to FULL, while any unknown name throws and
                // produces the error naming both supported types.
                type = ISonargraphBuild.ReportType.valueOf(reportType.toUpperCase());
            }
            catch (final Exception e)
            {
                return createError("Specified " + StartupRequest.Params.REPORT_TYPE.getPresentationName() + "'" + reportType + "' is invalid. Supported types are '"
                        + ISonargraphBuild.ReportType.STANDARD.name().toLowerCase() + "' and '" + ISonargraphBuild.ReportType.FULL.name().toLowerCase() + "'.");
            }
        }

        final Set<ISonargraphBuild.ReportFormat> formats;
        if (reportFormats == null || reportFormats.trim().length() == 0)
        {
            debug("No reportFormats specified. Generating HTML report.");
            formats = EnumSet.of(ISonargraphBuild.ReportFormat.HTML);
        }
        else
        {
            // For example, "xml, html" splits, trims and upper-cases into {XML, HTML}; repeated
            // formats collapse in the set, and the first invalid entry returns an error at once.
            formats = new HashSet<>();
            final String[] formatStrings = reportFormats.split(",");
            for (final String formatString : formatStrings)
            {
                try
                {
                    final ISonargraphBuild.ReportFormat format = ISonargraphBuild.ReportFormat.valueOf(formatString.trim().toUpperCase());
                    formats.add(format);
                }
                catch (final Exception e)
                {
                    return createError("Specified format '" + formatString + "' is invalid! Supported formats are '" + ISonargraphBuild.ReportFormat.XML.name().toLowerCase() + "' and '"
                            + ISonargraphBuild.ReportFormat.HTML.name().toLowerCase() + "'.");
                }
            }
        }

        final ISonargraphBuild service = getServiceReference();
        if (service != null)
        {
            // A null directory means the absolute current working directory.
            return service.createReport(reportDir == null ? new File(".").getAbsoluteFile() : reportDir, reportFileName, type, formats);
        }

        return createError("Failed to create report. No service available");
    }

    /**
     * Passes the directory and file name straight to the service; it fails only when no service is
     * registered.
     */
    public ServiceResponse createSnapshot(final File snapshotDir, final String snapshotFileName)
    {
        assert snapshotDir != null : "Parameter 'snapshotDir' of method 'createSnapshot' must not be null";
        final ISonargraphBuild service = getServiceReference();
        if (service != null)
        {
            return service.createSnapshot(snapshotDir, snapshotFileName);
        }

        return createError("Failed to create snapshot. No service available!");
    }

    /**
     * Every error path in this class builds its response here, always with status FAILED.
     */
    private ServiceResponse createError(final String errorMsg)
    {
        assert errorMsg != null : "Parameter 'errorMsg' of method 'createError' must not be null";
        return new ServiceResponse(StatusCode.FAILED, errorMsg);
    }
}
