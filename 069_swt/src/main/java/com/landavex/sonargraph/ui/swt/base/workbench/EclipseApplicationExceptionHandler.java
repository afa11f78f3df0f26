/*
 * Sorts exceptions reported with an Eclipse status and plugin id into ignored, logged or shown in
 * a dialog. processException runs a fixed chain: the exceptionHandledPriorToStandardHandling hook,
 * duplicate suppression by throwable hash code, the subclass filter isRelevant, then a warning
 * dialog for non-critical statuses and for warning-severity SonargraphExceptions. Anything else is
 * logged as critical and passed to handleFeedbackInteraction. Dialogs are posted through
 * UserInterfaceAdapter.displayUiElement, and the shared flag m_alreadyShowingWarningOrErrorDialog
 * stops a new one being queued while an earlier posted runnable has not finished.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.common.SonargraphException;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EclipseApplicationExceptionHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(EclipseApplicationExceptionHandler.class);

    protected final static String ORG_CODEHAUS_GROOVY_ECLIPSE_CORE = "org.codehaus.groovy.eclipse.core";
    protected final static String ORG_ECLIPSE_JDT_CORE = "org.eclipse.jdt.core";
    /**
     * Statuses from this plugin count as non-critical in isCritical and get a proxy-specific title
     * and message.
     */
    protected final static String ORG_ECLIPSE_CORE_NET = "org.eclipse.core.net";

    private static final String SEPARATOR = "+++++++++++++++++++++++++++++++++++++++++++++++++++++";

    private final IExceptionHandlingSupport m_exceptionHandlingSupport;
    /**
     * Only the most recent throwable is remembered, so the sequence A, B, A handles A a second
     * time.
     */
    private int m_lastHandledThrowableHashCode;
    /**
     * Set before a runnable is posted and cleared at the end of that runnable; while it is set,
     * later warnings and errors show no dialog.
     */
    private boolean m_alreadyShowingWarningOrErrorDialog;
    /**
     * Set by the first critical exception and stays set unless a subclass resets it, so every
     * later critical exception is logged with an extra marker.
     */
    private boolean m_hasCriticalExceptionAlreadyOccurred;

    public EclipseApplicationExceptionHandler(IExceptionHandlingSupport exceptionHandlingSupport)
    {
        assert exceptionHandlingSupport != null : "Parameter 'exceptionHandlingSupport' of method 'EclipseApplicationExceptionHandler' must not be null";
        m_exceptionHandlingSupport = exceptionHandlingSupport;
    }

    public final void processException(final IStatus status, final String plugin, final Throwable throwable)
    {
        assert status != null : "Parameter 'status' of method 'processException' must not be null";
        assert plugin != null && plugin.length() > 0 : "Parameter 'plugin' of method 'processException' must not be empty";
        assert throwable != null : "Parameter 'throwable' of method 'processException' must not be null";

        if (exceptionHandledPriorToStandardHandling(status, plugin, throwable))
        {
            return;
        }

        // The same throwable reported twice in a row is processed only once.
        if (throwable.hashCode() == getLastHandledThrowableHashCode())
        {
            return;
        }
        // The hash code is recorded before relevance filtering, so an irrelevant throwable still
        // counts as the last one handled.
        setLastHandledThrowableHashCode(throwable.hashCode());

        if (!isRelevant(plugin, status, throwable))
        {
            LOGGER.debug("Filtered out exception as 'not relevant' (plugin/status): " + plugin + "/" + status, throwable);
            return;
        }

        // A non-critical status only ever gets a warning dialog and never reaches the critical
        // logging below. If a dialog is already pending or the application is not running, nothing
        // is shown.
        if (!isCritical(status))
        {
            if (!m_alreadyShowingWarningOrErrorDialog && m_exceptionHandlingSupport.isRunning())
            {
                m_alreadyShowingWarningOrErrorDialog = true;
                UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The runnable may run later, so the adapter is checked again; the flag is
                        // cleared even when no dialog could be opened.
                        if (UserInterfaceAdapter.hasInstance())
                        {
                            UserInterfaceAdapter.getInstance().openDialog(MessageDialog.WARNING, convertTitle(status),
                                    convertDetailMessage(status));
                        }
                        m_alreadyShowingWarningOrErrorDialog = false;
                    }
                });
            }
            return;
        }

        // A warning-severity SonargraphException is shown with its own localized message instead
        // of the status message, and it is not treated as critical.
        if (throwable instanceof SonargraphException
                && ((SonargraphException) throwable).getSeverity() == SonargraphException.Severity.WARNING)
        {
            if (!m_alreadyShowingWarningOrErrorDialog && m_exceptionHandlingSupport.isRunning())
            {
                m_alreadyShowingWarningOrErrorDialog = true;
                UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (UserInterfaceAdapter.hasInstance())
                        {
                            final SonargraphException exception = (SonargraphException) throwable;
                            UserInterfaceAdapter.getInstance().openDialog(MessageDialog.WARNING, convertTitle(status),
                                    exception.getLocalizedMessage());
                        }

                        m_alreadyShowingWarningOrErrorDialog = false;
                    }
                });
            }
            return;
        }

        // A second or later critical exception gets a banner line in the log so it can be told
        // apart from the first.
        if (m_hasCriticalExceptionAlreadyOccurred)
        {
            LOGGER.error(
                    StringUtility.LINE_SEPARATOR + SEPARATOR + StringUtility.LINE_SEPARATOR
                            + "THE ABOVE EXCEPTION FOLLOWS A PREVIOUS CRITICAL EXCEPTION!" + StringUtility.LINE_SEPARATOR + SEPARATOR
                            + StringUtility.LINE_SEPARATOR);
        }
        m_hasCriticalExceptionAlreadyOccurred = true;

        if (!m_alreadyShowingWarningOrErrorDialog && m_exceptionHandlingSupport.isRunning())
        {
            m_alreadyShowingWarningOrErrorDialog = true;

            // Logs which system and language were in use, to give the following error context.
            final ISoftwareSystemProvider systemProvider = m_exceptionHandlingSupport.getSoftwareSystemProvider();
            if (systemProvider != null && systemProvider.hasSoftwareSystem())
            {
                final SoftwareSystem softwareSystem = m_exceptionHandlingSupport.getSoftwareSystemProvider().getSoftwareSystem();
                LOGGER.error(StringUtility.LINE_SEPARATOR + SEPARATOR + StringUtility.LINE_SEPARATOR
                        + "Error occurred while working with system '" + softwareSystem.getName() + "' using language '"
                        + softwareSystem.getLanguage().getPresentationName() + "'" + StringUtility.LINE_SEPARATOR + SEPARATOR);
            }
            else
            {
                LOGGER.error(StringUtility.LINE_SEPARATOR + SEPARATOR + StringUtility.LINE_SEPARATOR
                        + "Error occurred while working with no system opened." + StringUtility.LINE_SEPARATOR + SEPARATOR
                        + StringUtility.LINE_SEPARATOR);
            }

            UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
            {
                @Override
                public void run()
                {
                    // The flag is cleared only after handleFeedbackInteraction returns, so no
                    // other dialog can be queued during the feedback interaction.
                    handleFeedbackInteraction(status, throwable);
                    m_alreadyShowingWarningOrErrorDialog = false;
                }
            });
        }
    }

    /**
     * Hook for subclasses; returning true ends processing before any duplicate, relevance or
     * criticality checks. The default handles nothing.
     */
    protected boolean exceptionHandledPriorToStandardHandling(IStatus status, final String plugin, final Throwable throwable)
    {
        assert status != null : "Parameter 'status' of method 'exceptionHandledPriorToStandardHandling' must not be null";
        assert plugin != null && plugin.length() > 0 : "Parameter 'plugin' of method 'exceptionHandledPriorToStandardHandling' must not be empty";
        assert throwable != null : "Parameter 'throwable' of method 'exceptionHandledPriorToStandardHandling' must not be null";

        return false;
    }

    protected abstract void handleFeedbackInteraction(IStatus status, Throwable throwable);

    protected abstract boolean isRelevant(String plugin, IStatus status, Throwable throwable);

    /**
     * By default only statuses from org.eclipse.core.net are non-critical. A proxy failure from
     * that plugin therefore gets a warning dialog titled "Network Connection Problem" instead of
     * the critical path.
     */
    protected boolean isCritical(IStatus status)
    {
        assert status != null : "Parameter 'status' of method 'isCritical' must not be null";

        if (status.getPlugin().equals(EclipseApplicationExceptionHandler.ORG_ECLIPSE_CORE_NET))
        {
            return false;
        }
        return true;
    }

    protected final IExceptionHandlingSupport getExceptionHandlingSupport()
    {
        return m_exceptionHandlingSupport;
    }

    protected final boolean alreadyShowingWarningOrErrorDialog()
    {
        return m_alreadyShowingWarningOrErrorDialog;
    }

    protected final void setAlreadyShowingWarningOrErrorDialog(boolean alreadyShowingWarningOrErrorDialog)
    {
        m_alreadyShowingWarningOrErrorDialog = alreadyShowingWarningOrErrorDialog;
    }

    protected final void setHasCriticalExceptionAlreadyOccurred(boolean hasCriticalExceptionAlreadyOccurred)
    {
        m_hasCriticalExceptionAlreadyOccurred = hasCriticalExceptionAlreadyOccurred;
    }

    protected final boolean hasCriticalExceptionAlreadyOccurred()
    {
        return m_hasCriticalExceptionAlreadyOccurred;
    }

    protected final int getLastHandledThrowableHashCode()
    {
        return m_lastHandledThrowableHashCode;
    }

    protected final void setLastHandledThrowableHashCode(int lastHandledThrowableHashCode)
    {
        m_lastHandledThrowableHashCode = lastHandledThrowableHashCode;
    }

    /**
     * Prepends a proxy hint to network messages; other statuses keep their message as is.
     */
    private String convertDetailMessage(IStatus status)
    {
        assert status != null : "Parameter 'status' of method 'convertDetailMessage' must not be null";

        if (status.getPlugin().equals(ORG_ECLIPSE_CORE_NET))
        {
            return "Please check your proxy configuration." + "\n\nError:\n" + status.getMessage();
        }
        return status.getMessage();
    }

    /**
     * The network check comes first, so a core.net status with WARNING severity is still titled
     * "Network Connection Problem"; otherwise the title is "Warning" for WARNING severity and
     * "Error" for every other severity.
     */
    private String convertTitle(IStatus status)
    {
        assert status != null : "Parameter 'status' of method 'convertTitle' must not be null";

        if (status.getPlugin().equals(ORG_ECLIPSE_CORE_NET))
        {
            return "Network Connection Problem";
        }

        if (status.getSeverity() == IStatus.WARNING)
        {
            return "Warning";
        }
        return "Error";
    }
}
