/*
 * Forwards Eclipse platform log entries to an SLF4J logger and passes the exception carried by a
 * non-OK status to an injected handler. Each status and plugin id first passes the overridable
 * relevance check. The status severity then picks info, warn or error, and error messages get the
 * command registry's execution context appended when a registry exists. The handler is called
 * after the SLF4J call.
 */
package com.landavex.sonargraph.client.eclipse.application;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EclipseLogListener implements ILogListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(EclipseLogListener.class);
    private final IExceptionHandler m_exceptionHandler;

    public EclipseLogListener(IExceptionHandler exceptionHandler)
    {
        assert exceptionHandler != null : "Parameter 'exceptionHandler' of method 'EclipseLogListener' must not be null";

        m_exceptionHandler = exceptionHandler;
    }

    /**
     * Hook for subclasses to drop entries; this base version accepts every status. Because logging
     * is final, overriding this is the only way to filter.
     */
    protected boolean isRelevant(IStatus status, @SuppressWarnings("unused") String plugin)
    {
        assert status != null : "Parameter 'status' of method 'isRelevant' must not be null";
        assert plugin != null : "Parameter 'plugin' of method 'isRelevant' must not be null";

        return true;
    }

    @Override
    public final void logging(IStatus status, String plugin)
    {
        // Null arguments are dropped quietly here, so they never reach the assertions in
        // isRelevant.
        if (status == null || plugin == null)
        {
            return;
        }

        if (!isRelevant(status, plugin))
        {
            return;
        }

        // An OK status is logged at info and never reaches the exception handler, even when it
        // carries an exception.
        if (status.isOK())
        {
            LOGGER.info(status.toString());
        }
        else
        {
            final Throwable exception = status.getException();
            switch (status.getSeverity())
            {
            case IStatus.ERROR:
                if (exception == null)
                {
                    // Execution context is appended only when a command registry instance exists,
                    // so errors logged before one exists still get logged, just without that
                    // context.
                    if (CommandRegistry.hasInstance())
                    {
                        final String msg = status.toString() + StringUtility.LINE_SEPARATOR
                                + CommandRegistry.getInstance().getExecutionContextInfo();
                        LOGGER.error(msg);
                    }
                    else
                    {
                        LOGGER.error(status.toString());
                    }
                }
                else
                {
                    if (CommandRegistry.hasInstance())
                    {
                        final String msg = status.toString() + StringUtility.LINE_SEPARATOR
                                + CommandRegistry.getInstance().getExecutionContextInfo();
                        LOGGER.error(msg, exception);
                    }
                    else
                    {
                        LOGGER.error(status.toString(), exception);
                    }
                }
                break;
            case IStatus.WARNING:
                if (exception == null)
                {
                    LOGGER.warn(status.toString());
                }
                else
                {
                    LOGGER.warn(status.toString(), exception);
                }
                break;
            case IStatus.INFO:
                if (exception == null)
                {
                    LOGGER.info(status.toString());
                }
                else
                {
                    LOGGER.info(status.toString(), exception);
                }
                break;
            // Other severities, such as CANCEL, are not logged, but their exception still reaches
            // the handler below.
            default:
                break;
            }
            // Runs for every non-OK status that has an exception, whatever its severity and
            // whether or not it was logged above.
            if (exception != null)
            {
                m_exceptionHandler.processException(status, plugin, exception);
            }
        }
    }
}
