/*
 * Boots an embedded Eclipse OSGi framework from an installation directory, runs the build
 * application inside it and hands out its ISonargraphBuild service to the client. start makes a
 * temporary framework storage folder and points logback at a configuration, rewritten with the
 * requested log file where possible. It then starts the framework and finds the build bundle. The
 * application runs on its own thread while the caller polls until the service reports successful
 * initialization, the application reports failure, or a timeout passes. getServiceReference, close
 * and stop depend on the context, bundle and temp folder that start sets, so start must run first;
 * stop shuts the framework down and deletes the temp folder.
 */
package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.SonargraphBuildException;
import com.landavex.sonargraph.build.api.StartupRequest;
import com.landavex.sonargraph.build.api.StatusCode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;

final class SonargraphBuildProxy implements ISonargraphBuildProxy
{
    private static final String SHARED_BUILD_API_PACKAGE = "com.landavex.sonargraph.build.api";

    private static final String BUNDLE_NAME = "com.landavex.sonargraph.build";
    private static final String APPLICATION_NAME = "SonargraphBuild";
    private static final String BUILD_APPLICATION = BUNDLE_NAME + ".application";

    private static final long APPLICATION_START_TIMEOUT = 90000; // Milliseconds

    /**
     * Upper bound on polling in stop; with sleeps of a tenth of this (500 ms), the framework gets
     * about ten checks before stop gives up.
     */
    private static final long MAX_WAIT_PERIOD_FOR_SHUTDOWN_IN_MILLIS = 5000;
    private static final String LOGBACK_XML = "logback.xml";

    /**
     * When set, this property replaces both the default timeout and any timeout derived from the
     * license wait setting.
     */
    private static final String SYS_PROPERTY_TIMEOUT = "sonargraph.startupTimeout";

    public static final String DEFAULT_LOG_FILENAME = "sonargraph_build.log";

    /**
     * Set by start to the bundle whose symbolic name equals BUNDLE_NAME; stop only stops it while
     * it is ACTIVE.
     */
    private Bundle m_bundle;
    /**
     * Null until EclipseStarter.startup succeeds, and getServiceReference returns null while it is
     * null.
     */
    private BundleContext m_context;

    private final String m_installationDir;
    private final StartupRequest m_startupRequest;
    /**
     * Volatile because the application thread writes it and the starting thread reads it in the
     * polling loop.
     */
    private volatile ServiceResponse m_startupResponse;

    /**
     * Filled by the first successful getServiceReference call and again at the end of a successful
     * start.
     */
    private ISonargraphBuild.Version m_version;

    private final ILogger m_logger;

    // Temp directory used as OSGi framework storage.
    private Path m_tempConfigurationArea;

    public SonargraphBuildProxy(final String installationDir, final StartupRequest request, final ILogger logger)
    {
        m_installationDir = installationDir;
        m_startupRequest = request;
        m_logger = logger;
    }

    @Override
    public ServiceResponse start()
    {
        try
        {
            // The framework storage is placed in a fresh temp directory instead of the installation's configuration folder.
            m_tempConfigurationArea = Files.createTempDirectory(null);
        }
        catch (final Throwable t) //NOPMD
        {
            return createError("Failed to create temporary folder: " + t.getMessage());
        }
        final Path configurationPath = Paths.get(m_installationDir, "configuration");
        // Backslashes become forward slashes so the same string works as a framework property and
        // as part of the logback path built in applyLogConfiguration.
        final String configurationInInstallation = configurationPath.toAbsolutePath().normalize().toString().replace('\\', '/');
        final String tempDirectoryPath = m_tempConfigurationArea.toAbsolutePath().normalize().toString().replace('\\', '/');

        // The logback property must be set before the framework starts, since bundles read it when
        // their logging initializes.
        applyLogConfiguration(m_tempConfigurationArea, configurationInInstallation, tempDirectoryPath);

        //initialize global variables
        m_bundle = null;

        try
        {
            //Configure bundle manager
            final Map<String, String> initialProperties = new HashMap<>();
            initialProperties.put("java.awt.headless", "true");
            initialProperties.put("eclipse.ignoreApp", "false");
            initialProperties.put("osgi.noShutdown", "false");

            initialProperties.put("org.osgi.framework.storage", m_tempConfigurationArea.toAbsolutePath().toString());

            initialProperties.put("osgi.sharedConfiguration.area", configurationInInstallation);

            initialProperties.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, SHARED_BUILD_API_PACKAGE);

            EclipseStarter.setInitialProperties(initialProperties);

            // The -clean flag discards cached framework state; storage is a fresh temp folder
            // anyway.
            m_context = EclipseStarter.startup(new String[] { "-clean", "-consoleLog", "-application", BUILD_APPLICATION },
                    null);

            // The loop keeps going after a match so every bundle is logged when debug logging is
            // requested.
            for (final Bundle next : m_context.getBundles())
            {
                if (next.getSymbolicName().equals(BUNDLE_NAME))
                {
                    m_bundle = next;
                }

                if (isLogLevelDebugOrFiner(m_startupRequest))
                {
                    logBundle(next);
                }
            }

            if (m_bundle == null)
            {
                return createError(String.format(
                        "Failed to find bundle '%s'. Please check that the installation directory '%s' and classpath configuration are correct.",
                        BUNDLE_NAME, m_installationDir));
            }

            // Worked out only after the bundle is found, so a missing bundle fails at once without
            // waiting.
            final long startupTimeout = determineStartupTimeout();

            //we need to start the application in a separate thread to be able to handle the startup timeout
            m_startupResponse = new ServiceResponse(StatusCode.OK, "Starting application");
            final Thread application = new Thread(() -> {
                try
                {
                    // Blocks for as long as the application runs; any non-ServiceResponse result,
                    // including null, is treated as a failure.
                    final Object response = EclipseStarter.run(m_startupRequest);

                    if (response instanceof ServiceResponse)
                    {
                        m_startupResponse = (ServiceResponse) response;
                    }
                    else
                    {
                        m_startupResponse = createError("Failed to startup SonargraphBuild. Please check the log for details.");
                    }
                }
                catch (Exception e1) //NOPMD
                {
                    System.err.print("Failed to start Sonargraph Build: ");
                    e1.printStackTrace();
                    m_startupResponse = createError("Failed to startup SonargraphBuild. Please check the log for details.");
                }
            }, APPLICATION_NAME);

            application.start();

            //give the application some time for the startup
            ISonargraphBuild service = getServiceReference();
            final long start = System.currentTimeMillis();
            long duration = 0;
            // The loop ends when the thread has stored a non-OK response, or the service is
            // registered and reports OK initialization. An OK result from the thread alone does
            // not end it, so it still waits for the service.
            while (m_startupResponse.getStatusCode() == StatusCode.OK
                    && (service == null || service.getInitializationStatus().getStatusCode() != StatusCode.OK))
            {
                try
                {
                    // 90000 / 900 gives a 100 ms poll interval.
                    Thread.sleep(APPLICATION_START_TIMEOUT / 900);
                }
                catch (final InterruptedException e)
                {
                    //Ignored
                }
                duration = System.currentTimeMillis() - start;
                if (duration > startupTimeout)
                {
                    // Interrupt is only a request; the application thread may keep running after
                    // this error is returned.
                    application.interrupt();
                    return createError("Failed to startup SonargraphBuild within " + startupTimeout
                            + " ms. Please check the log for details.");
                }
                service = getServiceReference();
            }
            if (m_startupResponse.isFailure())
            {
                // Thrown so the catch below wraps the failure message in the same error prefix as
                // other startup failures.
                throw new SonargraphBuildException(m_startupResponse.getStatusMessage());
            }

            m_version = service.getVersion();
        }
        catch (final Exception ex) //NOPMD
        {
            return createError("Failed to startup SonargraphBuild: " + ex.getMessage());
        }

        // This may still be the seeded "Starting application" response when the service
        // initialized before the run call returned.
        return m_startupResponse;
    }

    /**
     * Uses the rewritten copy in the temp folder only when a log file was requested and the copy
     * succeeded; otherwise it points logback at the installation's own configuration.
     */
    private void applyLogConfiguration(final Path tempFolder, final String configurationDirectoryPath, final String tempDirectoryPath)
    {
        // Set system property 'logback.configurationFile' for configuration in bundle
        if (m_startupRequest.getLogFile() != null)
        {
            final File inputFile = Paths.get(m_installationDir, "configuration", LOGBACK_XML).toFile();
            final File outputFile = Paths.get(tempFolder.toString(), LOGBACK_XML).toFile();
            if (writeLogbackConfiguration(inputFile, outputFile, m_startupRequest.getLogFile()))
            {
                System.setProperty("logback.configurationFile", tempDirectoryPath + "/" + LOGBACK_XML);
            }
            else
            {
                System.setProperty("logback.configurationFile", configurationDirectoryPath + "/" + LOGBACK_XML);
            }
        }
        else
        {
            System.setProperty("logback.configurationFile", configurationDirectoryPath + "/" + LOGBACK_XML);
        }
    }

    /**
     * Precedence: a valid positive system property wins; otherwise the license wait setting
     * decides; otherwise the 90000 ms default applies. For example "0" or "abc" print a warning
     * and yield 90000.
     */
    private long determineStartupTimeout()
    {
        final String timeout = System.getProperty(SYS_PROPERTY_TIMEOUT);
        long startupTimeout = APPLICATION_START_TIMEOUT;
        if (timeout != null)
        {
            try
            {
                final long parsedNumber = Long.parseLong(timeout);
                if (parsedNumber < 1)
                {
                    System.err.println("System property '" + SYS_PROPERTY_TIMEOUT + "' must be a positive number, but is currently set to '"
                            + parsedNumber + "'. Using default value '" + APPLICATION_START_TIMEOUT + "' instead.");
                }
                startupTimeout = parsedNumber < 1 ? APPLICATION_START_TIMEOUT : parsedNumber;
            }
            catch (final NumberFormatException ex)
            {
                System.err.println("System property '" + SYS_PROPERTY_TIMEOUT + "' is not a valid number:" + ex.getMessage()
                        + ". Using default value '" + APPLICATION_START_TIMEOUT + "' instead.");
            }
        }
        else
        {
            if (m_startupRequest.getWaitForLicense() == StartupRequest.WaitForLicenseTicket.INFINITE)
            {
                // 900000 ms, applied straight away without comparing to the default.
                return 15 * 60 * 1000; // that is: 15 minutes
            }
            if (m_startupRequest.getWaitForLicense() != StartupRequest.WaitForLicenseTicket.NEVER)
            {
                // The waiting count is read as minutes, e.g. a count of 3 gives 180000 ms, which
                // beats 90000 and yields 210000 with the 30 s margin; a count of 1 gives 60000 and
                // keeps the 90000 default.
                final long retryPeriod = m_startupRequest.getWaitForLicense().getCount() * 60 * 1000;
                if (retryPeriod > startupTimeout)
                {
                    startupTimeout = retryPeriod + 30 * 1000;
                }
            }
        }
        return startupTimeout;
    }

    private boolean isLogLevelDebugOrFiner(final StartupRequest request) //NOPMD
    {
        assert request != null : "Parameter 'request' of method 'isLogLevelDebugOrFiner' must not be null";

        // Matched case-insensitively, so "DEBUG" and "Trace" also enable bundle logging.
        switch (request.getLogLevel().toLowerCase())
        {
        case "debug":
        case "trace":
        case "all":
            return true;
        default:
            return false;
        }
    }

    private void logBundle(final Bundle next) //NOPMD
    {
        // Values follow the OSGi Bundle state constants; UNINSTALLED (1) and any other value print
        // as "unknown".
        final int state = next.getState();
        String stateString;
        switch (state)
        {
        case 0x00000002:
            stateString = "INSTALLED";
            break;
        case 0x00000004:
            stateString = "RESOLVED";
            break;
        case 0x00000008:
            stateString = "STARTING";
            break;
        case 0x00000010:
            stateString = "STOPPING";
            break;
        case 0x00000020:
            stateString = "ACTIVE";
            break;
        default:
            stateString = "unknown";
            break;
        }

        m_logger.info("Installed bundle: " + next.getSymbolicName() + ", " + stateString + ", " + next.getLocation());
        if (next.getRegisteredServices() != null)
        {
            m_logger.info("\tServices registered:");

            for (final ServiceReference<?> nextService : next.getRegisteredServices())
            {
                m_logger.info("\t\tService: " + nextService.toString());
            }
        }
    }

    private boolean writeLogbackConfiguration(final File inputFile, final File outputFile, final String path)
    {
        try (BufferedReader reader = new BufferedReader(new FileReader(inputFile));
                BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile)))
        {
            String line;
            String pattern;
            while ((line = reader.readLine()) != null)
            {
                pattern = "<file>";
                final int fileIndex = line.indexOf(pattern);
                if (fileIndex >= 0)
                {
                    line = pattern + path + "</file>";
                }
                writer.append(line);
                writer.newLine();
            }

            return true;
        }
        catch (final Exception e) //NOPMD
        {
            m_logger.error("Failed to apply configured log file '" + m_startupRequest.getLogFile()
                    + "'. Using default './sonargraph_build.log'.\n" + "  Exception: " + e.getMessage());
        }
        return false;
    }

    @Override
    public ServiceResponse stop()
    {
        final StringBuilder error = new StringBuilder();

        try
        {
            // A bundle that is not ACTIVE is left as it is, but the framework is still shut down
            // in the finally block.
            if ((m_bundle != null) && (m_bundle.getState() == Bundle.ACTIVE))
            {
                m_bundle.stop();
            }
        }
        catch (final BundleException ex)
        {
            final String msg = "Failed to stop SonargraphBuild: " + ex.getMessage();
            System.err.println(msg);
            error.append(msg).append("\n");
        }
        finally
        {
            try
            {
                // Runs even when stopping the bundle failed, so the framework is always asked to
                // shut down.
                EclipseStarter.shutdown();

                final long start = System.currentTimeMillis();
                // Polls every 500 ms; past 5000 ms it records an error and stops waiting, and the
                // framework may still be running.
                while (EclipseStarter.isRunning())
                {
                    if ((System.currentTimeMillis() - start) > MAX_WAIT_PERIOD_FOR_SHUTDOWN_IN_MILLIS)
                    {
                        error.append("Failed to stop Sonargraph-Build within " + MAX_WAIT_PERIOD_FOR_SHUTDOWN_IN_MILLIS + "ms.");
                        break;
                    }
                    try
                    {
                        m_logger.info("Waiting for Sonargraph-Build to shut down (" + (System.currentTimeMillis() - start) + "ms) ...");
                        Thread.sleep(MAX_WAIT_PERIOD_FOR_SHUTDOWN_IN_MILLIS / 10);
                    }
                    catch (final InterruptedException e)
                    {
                        //Ignored
                    }
                }
            }
            catch (Exception e) //NOPMD
            {
                final String msg = "Failed to stop SonargraphBuild: " + e.getMessage();
                m_logger.error(msg);
                error.append(msg).append("\n");
            }
            finally
            {
                // Deleting the temp folder always happens last, even when shutdown threw.
                deleteTemporaryDirectory();
            }
        }

        // Every error from bundle stop, shutdown wait and shutdown exceptions is collected into
        // one FAILED response, separated by new lines.
        if (error.length() > 0)
        {
            return new ServiceResponse(StatusCode.FAILED, error.toString());
        }

        return new ServiceResponse(StatusCode.OK, "Successfully stopped SonargraphBuild");
    }

    private void deleteTemporaryDirectory()
    {
        if (m_tempConfigurationArea != null)
        {
            final String errorMsg = "Failed to delete temporary directory '" + m_tempConfigurationArea.toAbsolutePath() + "'";
            try
            {
                // Delete children before their parent directories
                Files.walk(m_tempConfigurationArea)
                        .sorted(Comparator.reverseOrder())
                        .map(Path::toFile)
                        .forEach(File::delete); //NOPMD

                // File.delete reports failure only through its return value, so leftover content
                // is found by checking whether the root still exists.
                if (m_tempConfigurationArea.toFile().exists())
                {
                    m_logger.error(errorMsg);
                }
            }
            catch (final IOException ex)
            {
                m_logger.error(errorMsg + ": " + ex.getMessage());
            }
        }
    }

    @Override
    public ISonargraphBuild getServiceReference()
    {
        if (m_context == null)
        {
            return null;
        }

        // Looked up again on every call instead of being cached, so a service registered later is
        // found by the polling loop in start.
        final ServiceReference<ISonargraphBuild> reference = m_context.getServiceReference(ISonargraphBuild.class);
        if (reference == null)
        {
            return null;
        }

        final ISonargraphBuild service = m_context.getService(reference);

        // Remember the version on the first successful lookup.
        if (m_version == null)
        {
            m_version = service.getVersion();
        }

        return service;
    }

    /**
     * Asks the running service to close its software system, but leaves the framework running;
     * stop is still needed to shut it down.
     */
    public ServiceResponse close()
    {
        final ISonargraphBuild service = getServiceReference();
        if (service != null)
        {
            final ServiceResponse closeResponse = service.close();
            if (closeResponse.getStatusCode() == StatusCode.OK)
            {
                m_logger.info("System successfully closed");
            }
            else
            {
                m_logger.error("Failed to close system: " + closeResponse.getStatusMessage());
            }
            return closeResponse;
        }

        return createError("Failed to close software system. No service available!");
    }

    /**
     * All error responses in this class are built here with status FAILED.
     */
    private ServiceResponse createError(final String errorMsg)
    {
        assert errorMsg != null : "Parameter 'errorMsg' of method 'createError' must not be null";
        return new ServiceResponse(StatusCode.FAILED, errorMsg);
    }
}
