/*
 * Decides whether an Eclipse log status counts as relevant. It first drops several known noisy
 * statuses, then accepts only those whose message, plugin argument or exception stack trace
 * mentions landavex. The exception handler is only handed to the base class.
 */
package com.landavex.sonargraph.ide.eclipse.plugin;

import com.landavex.sonargraph.client.eclipse.application.EclipseLogListener;
import com.landavex.sonargraph.client.eclipse.application.EclipseRelease;
import com.landavex.sonargraph.client.eclipse.application.IExceptionHandler;
import com.landavex.sonargraph.foundation.persistence.RestoreException;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;

import org.eclipse.core.runtime.IStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SonargraphEclipsePluginLogListener extends EclipseLogListener
{
    /**
     * Used only for the debug line written when a Spring tooling status is dropped.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SonargraphEclipsePluginLogListener.class);

    public SonargraphEclipsePluginLogListener(final IExceptionHandler exceptionHandler)
    {
        super(exceptionHandler);
    }

    /**
     * The exclusions come before the inclusion check. A known noisy status is therefore dropped
     * even if its message or stack trace mentions landavex.
     */
    protected final boolean isRelevant(final IStatus status, final String plugin)
    {
        // These checks run only when assertions are enabled; plugin must also be non-empty.
        assert status != null : "Parameter 'status' of method 'isRelevant' must not be null";
        assert plugin != null && plugin.length() > 0 : "Parameter 'plugin' of method 'isRelevant' must not be empty";

        final Throwable exception = status.getException();
        if (exception != null && exception instanceof RestoreException)
        {
            return false;
        }

        // Matches only an Error whose message equals this text exactly; other wording falls
        // through to later checks.
        if (exception != null && exception instanceof Error && "SWT Resource was not properly disposed".equals(exception.getMessage()))
        {
            return false;
        }

        final String statusMessage = status.getMessage();
        if (statusMessage != null && statusMessage.contains("Unable to acquire the state change lock for the module: osgi.identity"))
        {
            return false;
        }

        if (status.getPlugin() != null && status.getPlugin().equals("org.springframework.tooling.ls.eclipse.commons"))
        {
            // This is the only exclusion that logs anything, and it records product and
            // installed-feature info with the dropped exception.
            LOGGER.debug("Ignoring exception {}. Running product {} with installed features: {}", exception,
                    EclipseRelease.getProductInfo(), EclipseRelease.getInstalledFeaturesInfo());
            return false;
        }

        if (status.getPlugin() != null && status.getPlugin().equals("org.eclipse.ui.navigator")
                && statusMessage != null && statusMessage.startsWith("No property tester contributes a property"))
        {
            return false;
        }

        // All three conditions must hold: this plugin, code 10001 and the message prefix.
        if (status.getPlugin() != null && status.getPlugin().equals("org.eclipse.jdt.core.manipulation") && status.getCode() == 10001
                && statusMessage != null && statusMessage.startsWith("Cannot handle "))
        {
            return false;
        }

        // Since && binds tighter than ||, a null message or null exception only disables its own
        // test; for example, a null message with plugin "com.landavex.x" still returns true.
        if (statusMessage != null && statusMessage.contains("landavex") || plugin.contains("landavex")
                || exception != null && ExceptionUtility.stacktraceContains(exception, "com.landavex."))
        {
            return true;
        }

        // Anything not excluded above and not mentioning landavex is treated as irrelevant.
        return false;
    }
}
