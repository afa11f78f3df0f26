/*
 * Reads and changes the logging setup through the Logback context behind SLF4J. It can find the
 * file being logged to, set the root logger's level, or point the root logger's file appender at a
 * new file. Each method casts the SLF4J factory to a Logback LoggerContext, so this only works
 * when Logback is the bound backend.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.FileAppender;
import ch.qos.logback.core.rolling.RollingFileAppender;

import de.schlichtherle.truezip.file.TFile;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LoggingHelper
{
    private LoggingHelper()
    {
    }

    private static final Logger logger = LoggerFactory.getLogger(LoggingHelper.class);

    public static TFile getLogFile()
    {
        // Every logger in the context is visited, and each one's first file appender overwrites
        // this value. The result therefore comes from the last logger in the list that has one.
        TFile logFile = null;
        final LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        for (final ch.qos.logback.classic.Logger log : context.getLoggerList())
        {
            // Only the first file appender of each logger is considered
            for (final Iterator<Appender<ILoggingEvent>> index = log.iteratorForAppenders(); index.hasNext();)
            {
                final Appender<ILoggingEvent> appender = index.next();
                if (appender instanceof FileAppender<?>)
                {
                    final FileAppender<?> fileAppender = (FileAppender<?>) appender;
                    logFile = new TFile(fileAppender.getFile()).getAbsoluteFile();
                    break;
                }
            }
        }
        // With assertions disabled, null is returned when no logger has a file appender.
        assert logFile != null : "A file appender must be provided for logging!";
        return logFile;
    }

    public static void setRootLogLevel(String level)
    {
        assert level != null : "Parameter 'level' of method 'setRootLogLevel' must not be null";
        final LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        final ch.qos.logback.classic.Logger rootLogger = lc.getLogger(ch.qos.logback.classic.Logger.ROOT_LOGGER_NAME);

        // This message is logged before the change, so it is filtered by the old level.
        logger.info("Setting log level to '" + level + "'");
        // Logback's Level.toLevel returns DEBUG for a name it cannot parse, so a misspelled level
        // lowers the threshold rather than failing.
        final Level logLevel = Level.toLevel(level);
        rootLogger.setLevel(logLevel);
    }

    public static void setLogFile(TFile logFile)
    {
        assert logFile != null : "Parameter 'logFile' of method 'setLogFile' must not be null";
        // This message still goes to the old file, because the switch happens below.
        logger.info("Changing logfile to '" + logFile.getAbsolutePath() + "'");
        final LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        final ch.qos.logback.classic.Logger rootLogger = lc.getLogger(ch.qos.logback.classic.Logger.ROOT_LOGGER_NAME);

        // Only the root logger's appenders are searched; file appenders attached to other loggers
        // keep their files.
        for (final Iterator<Appender<ILoggingEvent>> index = rootLogger.iteratorForAppenders(); index.hasNext();)
        {
            final Appender<ILoggingEvent> appender = index.next();

            if (appender instanceof FileAppender<?>)
            {
                final FileAppender<?> fileAppender = (FileAppender<?>) appender;
                if (fileAppender instanceof RollingFileAppender<?>)
                {
                    final RollingFileAppender<?> roller = (RollingFileAppender<?>) fileAppender;
                    // The appender is stopped first and restarted after setFile, because Logback
                    // opens the file on start.
                    roller.stop();
                    fileAppender.setFile(logFile.getNormalizedAbsolutePath());
                    roller.start();
                }
                else
                {
                    fileAppender.stop();
                    fileAppender.setFile(logFile.getNormalizedAbsolutePath());
                    fileAppender.start();
                }
                // Only the first file appender found is redirected.
                break;
            }
        }
    }
}
