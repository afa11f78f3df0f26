/*
 * Sets up logback at startup. configure resets the logback context and looks for an XML
 * configuration, first through the logback.configurationFile property, then in a given directory,
 * then on the classpath, and applies it with Joran. If that configuration defines no file
 * appender, a daily rolling log file in an OS-specific per-user directory is attached to the root
 * logger. If no configuration is found or applying it throws, a console appender plus that rolling
 * file are used instead at TRACE level. getLogFile and setRootLogLevel act on whatever context is
 * current, so they reflect configure only after it has run.
 */
package com.landavex.sonargraph.foundation.logback;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.ConsoleAppender;
import ch.qos.logback.core.FileAppender;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

import org.slf4j.ILoggerFactory;
import org.slf4j.LoggerFactory;

public final class LogbackConfigurator
{
    /**
     * Looked up through LoggerContext.getLogger, which matches the root logger name ignoring case,
     * so this and the "ROOT" used below both return the root logger.
     */
    private static final String ROOT_LOGGER_NAME = "Root";

    private LogbackConfigurator()
    {
        // all methods static
    }

    /**
     * Platforms whose directory layout and path rules differ; anything not detected as Windows or
     * Mac is treated as LINUX.
     */
    enum OS
    {
        WINDOWS, MAC, LINUX;
    }

    private static OS getOS()
    {
        final String osName = System.getProperty("os.name", "unknown").trim().toLowerCase();
        // The lower-cased os.name is matched by substring, and a missing property becomes
        // "unknown", which falls through to LINUX. The Mac test needs both "mac" and "x", as in
        // "mac os x".
        if (osName.contains("windows"))
        {
            return OS.WINDOWS;
        }
        else if (osName.contains("mac") && osName.contains("x"))
        {
            return OS.MAC;
        }
        else
        {
            return OS.LINUX;
        }
    }

    private static boolean isAbsolute(final OS os, final String path)
    {
        assert os != null : "Parameter 'os' of method 'isAbsolute' must not be null";
        assert path != null : "Parameter 'path' of method 'isAbsolute' must not be null";

        switch (os)
        {
        case WINDOWS:
            // Only a drive-letter prefix such as "C:\" or "C:/" counts as absolute, so "\logs"
            // returns false. The length check of at least 3 keeps charAt(2) in range.
            if (path.length() >= 3 && path.charAt(1) == ':' && (path.charAt(2) == '\\' || path.charAt(2) == '/'))
            {
                return true;
            }
            return false;
        case MAC:
            // Intentional fall-through
        case LINUX:
            // Mac and Linux share the Unix rule of a leading slash.
            return path.startsWith("/");
        default:
            assert false : "Unknown os: " + os;
            return false;
        }
    }

    /**
     * Returns the first readable logback.xml by priority, or null. When the
     * logback.configurationFile property is set, the directory is never searched: if that file
     * cannot be read, only the classpath is tried after it.
     */
    private static URL getConfigUrl(final OS os, final File searchInDirectory, final Class<?> searchInClassPath)
    {
        assert os != null : "Parameter 'os' of method 'getConfigUrl' must not be null";
        File file = null;
        try
        {
            System.out.println("Checking property 'logback.configurationFile'.");
            final String logbackConfig = System.getProperty("logback.configurationFile");
            if (logbackConfig != null)
            {
                System.out.println("Found property 'logback.configurationFile' with value '" + logbackConfig + "'");
                if (isAbsolute(os, logbackConfig))
                {
                    file = new File(logbackConfig);
                    if (file.exists() && !file.isDirectory() && file.canRead())
                    {
                        // Only an existing, readable, non-directory file is accepted; anything
                        // else reaches the error message and then the classpath check.
                        return file.toURI().toURL();
                    }
                    System.err.println("Unable to read file: " + file.getCanonicalPath());
                }
                else
                {
                    // Relative property values resolve against the working directory, e.g.
                    // "conf/logback.xml" becomes "./conf/logback.xml".
                    file = new File(new File("."), logbackConfig);
                    if (file.exists() && !file.isDirectory() && file.canRead())
                    {
                        return file.toURI().toURL();
                    }
                    System.err.println("Unable to read file: " + file.getCanonicalPath());
                }
            }
            else if (searchInDirectory != null)
            {
                System.out.println("Checking directory '" + searchInDirectory.getAbsolutePath() + "' for 'logback.xml'");
                file = new File(searchInDirectory, "logback.xml");
                if (file.exists() && !file.isDirectory() && file.canRead())
                {
                    return file.toURI().toURL();
                }
            }
        }
        catch (final Exception e)
        {
            // toURL and getCanonicalPath can throw; the failure is only reported, and the search
            // still continues with the classpath.
            System.err.println("Unable determine URL of logback configuration file" + (file != null ? " '" + file.getAbsolutePath() + "':" : ":") + e);
        }

        if (searchInClassPath != null)
        {
            System.out.println("Checking classpath for 'logback.xml'");
            // The leading slash starts the lookup at the classpath root rather than in the package
            // of searchInClassPath.
            final URL resourceUrl = searchInClassPath.getResource("/logback.xml");
            if (resourceUrl != null)
            {
                return resourceUrl;
            }
        }
        return null;
    }

    /**
     * Scans every logger of the context in list order and returns the first attached FileAppender,
     * RollingFileAppender included. Returns null when none is attached or when logback is not the
     * SLF4J backend.
     */
    private static final FileAppender<ILoggingEvent> getFileAppender()
    {
        final ILoggerFactory loggerFactory = LoggerFactory.getILoggerFactory();
        if (loggerFactory instanceof LoggerContext)
        {
            final LoggerContext context = (LoggerContext) loggerFactory;
            for (final Logger log : context.getLoggerList())
            {
                for (final Iterator<Appender<ILoggingEvent>> index = log.iteratorForAppenders(); index.hasNext();)
                {
                    final Appender<ILoggingEvent> appender = index.next();
                    if (appender instanceof FileAppender)
                    {
                        return (FileAppender<ILoggingEvent>) appender;
                    }
                }
            }
        }
        else if (loggerFactory != null)
        {
            LoggerFactory.getLogger(LogbackConfigurator.class).warn("Unexpected ILoggerFactory implementation '" + loggerFactory.getClass().getName() + "'");
        }
        else
        {
            System.err.println("No logger factory configured");
        }
        return null;
    }

    /**
     * Builds the per-user log directory and creates it if missing. Example on LINUX with user.home
     * "/home/u" and "logs": "/home/u/.landavex/Sonargraph/logs".
     */
    private static String getLogFileDirectory(final OS os, final String logFileDirectory)
    {
        assert logFileDirectory != null && logFileDirectory.length() > 0 : "Parameter 'logFileDirectory' of method 'getLogFileDirectory' must not be empty";

        final String userHome = System.getProperty("user.home");
        String directoryPath;
        switch (os)
        {
        case WINDOWS:
            String appDataEnvVar = System.getenv("APPDATA");
            if (appDataEnvVar == null)
            {
                // Without APPDATA use the default roaming directory below the user home
                appDataEnvVar = String.format("%s\\AppData\\Roaming", userHome);
            }
            directoryPath = String.format("%s\\hello2morrow\\Sonargraph\\%s", appDataEnvVar, logFileDirectory);
            break;
        case MAC:
            directoryPath = String.format("%s/Library/Application Support/landavex/Sonargraph/%s", userHome, logFileDirectory);
            break;
        case LINUX:
            directoryPath = String.format("%s/.landavex/Sonargraph/%s", userHome, logFileDirectory);
            break;
        default:
            directoryPath = "";
            assert false : "Unhandled os: " + os;
        }
        final File directory = new File(directoryPath);
        directory.mkdirs();
        // The absolute form is returned so callers can append file names to it directly.
        return directory.getAbsolutePath();
    }

    @SuppressWarnings("unchecked")
    private static RollingFileAppender<ILoggingEvent> configureLogFileAppender(final LoggerContext loggerContext, final String logFileDirectory)
    {
        assert loggerContext != null : "Parameter 'loggerContext' of method 'configureLogFileAppender' must not be null";
        assert logFileDirectory != null && logFileDirectory.length() > 0 : "Parameter 'logFileDirectory' of method 'configureLogFileAppender' must not be empty";

        // Each component gets the context and is started before the one that uses it: encoder
        // first, then rolling policy, then appender.
        final PatternLayoutEncoder logFileEncoder = new PatternLayoutEncoder();
        logFileEncoder.setContext(loggerContext);
        logFileEncoder.setPattern("%date %level [%thread{20}] %logger %msg%n");
        logFileEncoder.start();

        final RollingFileAppender<ILoggingEvent> logFileAppender = new RollingFileAppender<>();
        logFileAppender.setContext(loggerContext);
        logFileAppender.setName("logFile");
        logFileAppender.setEncoder(logFileEncoder);
        logFileAppender.setAppend(true);
        // The active file is always "<dir>/sonargraph.log"; e.g. dir "/tmp/l" gives
        // "/tmp/l/sonargraph.log".
        logFileAppender.setFile(logFileDirectory + "/sonargraph.log");

        final TimeBasedRollingPolicy<ILoggingEvent> logFilePolicy = new TimeBasedRollingPolicy<>();
        logFilePolicy.setContext(loggerContext);
        // The policy needs its parent appender to know which active file it rolls over.
        logFilePolicy.setParent(logFileAppender);
        // The %d token with a day-level format makes rollover happen daily, renaming the active
        // file to one carrying year, month and day.
        logFilePolicy.setFileNamePattern(logFileDirectory + "/sonargraph-%d{yyyy_MM_dd}.log");
        // Keeps at most 10 rolled periods, here 10 days of archives. Clean-on-start removes older
        // ones at startup instead of waiting for the next rollover.
        logFilePolicy.setMaxHistory(10);
        logFilePolicy.setCleanHistoryOnStart(true);
        logFilePolicy.start();

        logFileAppender.setRollingPolicy(logFilePolicy);
        logFileAppender.start();

        return logFileAppender;
    }

    /**
     * logFileDirectory names a folder below the per-user application directory. searchInDirectory
     * and searchInClassPath may be null, which skips that search location.
     */
    public static void configure(final String logFileDirectory, final File searchInDirectory, final Class<?> searchInClassPath)
    {
        assert logFileDirectory != null && logFileDirectory.length() > 0 : "Parameter 'logFileDirectory' of method 'configure' must not be empty";

        final ILoggerFactory loggerFactory = LoggerFactory.getILoggerFactory();
        // Without logback as the SLF4J backend nothing here can be configured, so the method
        // returns and leaves logging untouched.
        if (!(loggerFactory instanceof LoggerContext))
        {
            if (loggerFactory == null)
            {
                System.err.println("Unable to configure logging - no logger factory created");
            }
            else
            {
                System.err.println("Unable to configure logger factory '" + loggerFactory.getClass() + "'");
            }
            return;
        }

        final OS os = getOS();
        final String inputMsg = new StringBuilder().append("Configure logback [OS='").append(os)            //
                .append("', logFileDirectory='").append(logFileDirectory).append("'")                        //
                .append(searchInDirectory != null ? ", searchInDirectory='" + searchInDirectory + "'" : "") //
                .append(searchInClassPath != null ? ", searchInCasspath='" + searchInClassPath.getName() + "'" : "") //
                .append("]")                                                                                //
                .toString();
        // Printed to stdout because logging is not configured yet; the same text is logged again
        // once appenders exist.
        System.out.println(inputMsg);

        final LoggerContext loggerContext = (LoggerContext) loggerFactory;
        final JoranConfigurator joranConfigurator = new JoranConfigurator();
        joranConfigurator.setContext(loggerContext);
        // reset clears appenders and levels from any earlier or default configuration, so the new
        // setup does not stack on top of it.
        loggerContext.reset();

        final URL configFileUrl = getConfigUrl(os, searchInDirectory, searchInClassPath);
        // Stays true unless the whole configuration branch completes. A null URL or any exception
        // therefore leads to the console-plus-file fallback.
        boolean useFallback = true;
        if (configFileUrl != null)
        {
            try
            {
                final String urlMsg = "Using file url to configure logback '" + configFileUrl.toString() + "'";
                System.out.println(urlMsg);
                // try-with-resources closes the stream even when Joran fails while parsing.
                try (final InputStream configurationStream = configFileUrl.openStream())
                {
                    joranConfigurator.doConfigure(configurationStream);
                }

                // Decides whether the loaded XML already writes to a file. If it does, that path
                // is kept and reported; otherwise the rolling file is added to the root logger
                // beside the XML's own appenders.
                final FileAppender<ILoggingEvent> fileAppender = getFileAppender();

                if (fileAppender == null)
                {
                    final RollingFileAppender<ILoggingEvent> logFileAppender = configureLogFileAppender(loggerContext, getLogFileDirectory(os, logFileDirectory));

                    // The appender is added after doConfigure has finished, so the XML cannot
                    // remove it.
                    final Logger log = loggerContext.getLogger(ROOT_LOGGER_NAME);
                    log.addAppender(logFileAppender);

                    final String msg = "Logback successfully configured - auto-configured log file path '" + logFileAppender.getFile() + "'";
                    System.out.println(msg);
                    LoggerFactory.getLogger(LogbackConfigurator.class).info(inputMsg);
                    LoggerFactory.getLogger(LogbackConfigurator.class).info(urlMsg);
                    LoggerFactory.getLogger(LogbackConfigurator.class).info(msg);
                }
                else
                {
                    final String msg = "Logback successfully configured - user defined log file path '" + fileAppender.getFile() + "'";
                    System.out.println(msg);
                    LoggerFactory.getLogger(LogbackConfigurator.class).info(inputMsg);
                    LoggerFactory.getLogger(LogbackConfigurator.class).info(urlMsg);
                    LoggerFactory.getLogger(LogbackConfigurator.class).info(msg);
                }
                useFallback = false;
            }
            catch (final Exception e)
            {
                System.err.println("Unable to initialize logback: " + e);
            }
        }
        if (useFallback)
        {
            final PatternLayoutEncoder consoleLogEncoder = new PatternLayoutEncoder();
            consoleLogEncoder.setContext(loggerContext);
            // The backslash escapes the closing parenthesis, which logback patterns would
            // otherwise read as the end of a group.
            consoleLogEncoder.setPattern("%d{HH:mm:ss.SSS} %level [%thread{20}|%logger{30}] (%file:%line\\) %msg%n");
            consoleLogEncoder.start();

            final ConsoleAppender<ILoggingEvent> logConsoleAppender = new ConsoleAppender<>();
            logConsoleAppender.setContext(loggerContext);
            logConsoleAppender.setName("console");
            logConsoleAppender.setEncoder(consoleLogEncoder);
            logConsoleAppender.start();

            final RollingFileAppender<ILoggingEvent> logFileAppender = configureLogFileAppender(loggerContext, getLogFileDirectory(os, logFileDirectory));

            final Logger log = loggerContext.getLogger(ROOT_LOGGER_NAME);
            // TRACE on the root lets every event reach both appenders.
            log.setAdditive(false);
            log.setLevel(Level.TRACE);
            log.addAppender(logConsoleAppender);
            log.addAppender(logFileAppender);

            final String msg = "Logback successfully configured using fallback - log file path '" + logFileAppender.getFile() + "'";
            System.out.println(msg);
            LoggerFactory.getLogger(LogbackConfigurator.class).info(inputMsg);
            LoggerFactory.getLogger(LogbackConfigurator.class).info(msg);
        }
    }

    /**
     * Returns the file of the first FileAppender found, as an absolute path, only if it exists, is
     * readable and is not a directory. Otherwise it returns null, for example before the appender
     * has created the file.
     */
    public static File getLogFile()
    {
        final FileAppender<ILoggingEvent> fileAppender = getFileAppender();
        if (fileAppender != null)
        {
            final String logFilePath = fileAppender.getFile();

            if (logFilePath != null && !logFilePath.isEmpty())
            {
                final File logFile = new File(logFilePath);
                if (logFile.exists() && !logFile.isDirectory() && logFile.canRead())
                {
                    return logFile.getAbsoluteFile();
                }
            }
        }
        return null;
    }

    /**
     *
     * Possible values of level are:
     * <p>
     * <ol>
     * <li>ALL</li>
     * <li>TRACE</li>
     * <li>DEBUG</li>
     * <li>INFO</li>
     * <li>WARN</li>
     * <li>ERROR</li>
     * <li>OFF</li>
     * </ol>
     *
     * @param level
     */
    public static void setRootLogLevel(final String level)
    {
        assert level != null : "Parameter 'level' of method 'setRootLogLevel' must not be null";
        // Unlike configure, this casts without checking, so it requires logback as the SLF4J
        // backend.
        final LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        final Logger rootLogger = lc.getLogger("ROOT");
        // Logged before the change, so this message appears only if the previous level admits
        // INFO.
        rootLogger.info("Setting log level to '" + level + "'");
        // Level.toLevel ignores case and maps unrecognised names to DEBUG, so "warn" gives WARN
        // while "verbose" gives DEBUG.
        final Level logLevel = Level.toLevel(level);
        rootLogger.setLevel(logLevel);
    }
}
