/*
 * Filters, intercepts and reports uncaught errors for the standalone application by overriding
 * three methods of the base Eclipse handler. isRelevant drops known, harmless errors by their
 * plugin id, status message or stack frames. exceptionHandledPriorToStandardHandling deals with
 * out-of-memory errors and with repeats of the last handled throwable. handleFeedbackInteraction
 * shows a feedback dialog that can send an error report and end the process. The methods share
 * m_hasOutOfMemoryExceptionOccurred and the base class's flag for an open warning or error dialog,
 * which keeps more than one such dialog from being queued at a time.
 */
package com.landavex.sonargraph.ui.standalone.application;

import com.landavex.sonargraph.client.eclipse.application.IExceptionHandler;
import com.landavex.sonargraph.core.command.system.SendFeedbackCommand;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.IProxySettingsProvider;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.EclipseApplicationExceptionHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.IExceptionHandlingSupport;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.dialog.feedback.FeedbackOnErrorDialog;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.di.InjectionException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class StandaloneExceptionHandler extends EclipseApplicationExceptionHandler implements IExceptionHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(StandaloneExceptionHandler.class);
    /**
     * Matched with startsWith in isRelevant, so every plugin id under this prefix is suppressed
     * too.
     */
    private static final String ORG_ECLIPSE_EQUINOX_P2 = "org.eclipse.equinox.p2";

    private static final String ORG_ECLIPSE_E4_UI_WORKBENCH = "org.eclipse.e4.ui.workbench";
    /**
     * Only suppresses a status whose message holds both this text and UNZIP_ACTION.
     */
    private static final String SONARGRAPH_STANDALONE_EXECUTABLE_WIN = "Sonargraph.Standalone.executable.win";
    private static final String UNZIP_ACTION = "org.eclipse.equinox.internal.p2.touchpoint.natives.actions.UnzipAction";

    private final IProxySettingsProvider m_proxySettingsProvider;
    /**
     * Set on the first out-of-memory error and never cleared, so every later error is routed to
     * the follow-up dialog in exceptionHandledPriorToStandardHandling.
     */
    private boolean m_hasOutOfMemoryExceptionOccurred;

    /**
     * The proxy provider is kept for the feedback dialog and for the proxy settings used when an
     * error report is sent.
     */
    public StandaloneExceptionHandler(final IExceptionHandlingSupport uiAdapterProvider, final IProxySettingsProvider proxySettingsProvider)
    {
        super(uiAdapterProvider);

        assert proxySettingsProvider != null : "Parameter 'proxySettingsProvider' of method 'StandaloneExceptionHandler' must not be null";

        m_proxySettingsProvider = proxySettingsProvider;
    }

    /**
     * Returns true for errors consumed here and false to let them go on to handling by the base
     * class.
     */
    @Override
    protected boolean exceptionHandledPriorToStandardHandling(IStatus status, String plugin, Throwable throwable)
    {
        assert status != null : "Parameter 'status' of method 'processException' must not be null";
        assert plugin != null : "Parameter 'plugin' of method 'processException' must not be null";
        assert throwable != null : "Parameter 'throwable' of method 'processException' must not be null";

        // This test comes before the duplicate check, so once memory ran out even a repeated
        // throwable brings up the follow-up dialog. If a dialog is already open, the error falls
        // through to the checks below instead.
        if (!alreadyShowingWarningOrErrorDialog() && m_hasOutOfMemoryExceptionOccurred)
        {
            // The flag is set before the dialog is scheduled, so errors arriving before the
            // runnable runs do not schedule a second dialog.
            setAlreadyShowingWarningOrErrorDialog(true);
            UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
            {
                @Override
                public void run()
                {
                    // The adapter may be gone by the time the runnable runs; then no question is
                    // asked, but the flag below is still reset.
                    if (UserInterfaceAdapter.hasInstance())
                    {
                        final int feedback = UserInterfaceAdapter.getInstance().question(SWT.ICON_ERROR, "Error After Previous Out of Memory",
                                "This error is likely being caused by a previous out of memory exception." + //
                                        StringUtility.LINE_SEPARATOR + StringUtility.LINE_SEPARATOR + //
                                        "Please consider giving the application more memory in" + //
                                        StringUtility.LINE_SEPARATOR + getInstallationPath("Sonargraph.ini") + //
                                        StringUtility.LINE_SEPARATOR + StringUtility.LINE_SEPARATOR + //
                                        "It is strongly recommended to restart the application!" + //
                                        StringUtility.LINE_SEPARATOR + StringUtility.LINE_SEPARATOR + //
                                        "Do you want to exit?",
                                new String[] { "OK", "Cancel" });

                        // Index 0 is the "OK" button, which answers "Do you want to exit?" with
                        // yes; "Cancel" or any other result keeps the application running.
                        if (feedback == 0)
                        {
                            LOGGER.warn("Shutting down after out of memory error.");
                            System.exit(-1);
                        }
                    }
                    // Resetting the flag lets later errors show dialogs again.
                    setAlreadyShowingWarningOrErrorDialog(false);
                }
            });
            return true;
        }

        // A throwable with the same hash code as the last handled one is swallowed without a
        // dialog. With the default identity hash code, this catches the same object being reported
        // twice.
        if (throwable.hashCode() == this.getLastHandledThrowableHashCode())
        {
            return true;
        }

        // Only the direct cause is checked: a RuntimeException wrapping an OutOfMemoryError
        // matches, but one wrapped twice does not.
        if (throwable instanceof OutOfMemoryError || (throwable.getCause() != null && throwable.getCause() instanceof OutOfMemoryError))
        {
            // Both flags are set whether or not a dialog can be shown below.
            m_hasOutOfMemoryExceptionOccurred = true;
            setHasCriticalExceptionAlreadyOccurred(true);
            // If another dialog is open or the support reports it is not running, no dialog
            // appears, but the error still counts as handled.
            if (!alreadyShowingWarningOrErrorDialog() && getExceptionHandlingSupport().isRunning())
            {
                setAlreadyShowingWarningOrErrorDialog(true);

                UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (UserInterfaceAdapter.hasInstance())
                        {
                            final int feedback = UserInterfaceAdapter.getInstance().question(SWT.ICON_ERROR, "Out of Memory Error",
                                    "Please consider giving the application more memory in" + StringUtility.LINE_SEPARATOR + getInstallationPath("Sonargraph.ini") + //
                                            StringUtility.LINE_SEPARATOR + StringUtility.LINE_SEPARATOR + //
                                            "It is strongly recommended to restart the application!" + //
                                            StringUtility.LINE_SEPARATOR + StringUtility.LINE_SEPARATOR + //
                                            "Do you want to exit?",
                                    new String[] { "OK", "Cancel" });

                            // As in the follow-up dialog, only "OK" (index 0) ends the process.
                            if (feedback == 0)
                            {
                                LOGGER.warn("Shutting down after out of memory error.");
                                System.exit(-1);
                            }
                        }
                        setAlreadyShowingWarningOrErrorDialog(false);
                    }
                });
            }
            return true;
        }
        return false;
    }

    @Override
    protected void handleFeedbackInteraction(final IStatus status, final Throwable throwable)
    {
        assert status != null : "Parameter 'status' of method 'handleFeedbackInteraction' must not be null";
        assert throwable != null : "Parameter 'throwable' of method 'handleFeedbackInteraction' must not be null";

        // Without a user interface adapter there is no dialog and no report is sent.
        if (!UserInterfaceAdapter.hasInstance())
        {
            return;
        }

        // May be null; this decides below whether the workspace ".log" file is attached.
        final TFile logFile = SendFeedbackCommand.getLogFile();

        final String infoText = "Sadly we did not even detect this problem during our 'Monkey' test." + StringUtility.LINE_SEPARATOR
                + "We recommend that you send us the error report and close the application." + StringUtility.LINE_SEPARATOR
                + "You can choose to proceed, but at this point all bets are off." + StringUtility.LINE_SEPARATOR + StringUtility.LINE_SEPARATOR;
        final FeedbackOnErrorDialog dialog = new FeedbackOnErrorDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), throwable, logFile,
                "com.landavex.sonargraph.standalone", m_proxySettingsProvider, // ProxySetting
                infoText, new String[] { IDialogConstants.SHOW_DETAILS_LABEL, "Close Sonargraph", IDialogConstants.PROCEED_LABEL }, 2);

        // The result is read as the position of the button labels given above: 1 is "Close
        // Sonargraph", 2 is proceed.
        final int returnValue = dialog.open();
        // A report is only possible after close or proceed. Showing details (0) or any other
        // result skips it.
        if (returnValue == 1 || returnValue == 2)
        {
            if (dialog.sendErrorEmail())
            {
                try
                {
                    final List<TFile> additionalFiles;
                    // When the log file was found, the workspace metadata ".log" is attached as
                    // well; otherwise an empty list is passed.
                    if (logFile != null)
                    {
                        additionalFiles = new ArrayList<>(1);
                        additionalFiles.add(new TFile(RcpUtility.getRcpWorkspaceMetaDataDirectory(), ".log"));
                    }
                    else
                    {
                        additionalFiles = Collections.emptyList();
                    }

                    final OperationResult result = SendFeedbackCommand.sendErrorFeedback(dialog.getSalutation(), dialog.getContactName(), dialog.getEmail(), //
                            dialog.getPhone(), dialog.getContextInfo(), throwable, status.getMessage(), //
                            logFile, additionalFiles, m_proxySettingsProvider.getProxySettings(false));
                    // The operation result is handed to the adapter so the outcome of sending
                    // reaches the user.
                    UserInterfaceAdapter.getInstance().process(result);
                }
                catch (Throwable t)
                {
                    LOGGER.error("Failed to send error email! " + StringUtility.LINE_SEPARATOR + "{}", ExceptionUtility.collectAll(t));
                }
            }
        }
        // Exiting comes after the send attempt, so a chosen "Close Sonargraph" still sends the
        // report before the process ends.
        if (returnValue == 1)
        {
            LOGGER.warn("Shutting down after showing error dialog.");
            System.exit(-1);
        }
    }

    /**
     * Builds the absolute path of the named file in the directory of the executable. If locating
     * the executable throws IOException, "Sonargraph.ini" yields the placeholder
     * "<installdir>/Sonargraph.ini" instead.
     */
    private String getInstallationPath(final String iniFileName)
    {
        assert iniFileName != null && iniFileName.length() > 0 : "Parameter 'iniFileName' of method 'getInstallationPath' must not be empty";

        try
        {
            final TFile directory = RcpUtility.getSonargraphExecutable().getParentFile();
            return new TFile(directory, iniFileName).getAbsolutePath();
        }
        catch (final IOException e)
        {
            return "<installdir>/" + iniFileName;
        }
    }

    /**
     * Returns false to suppress known errors and true for all others. The plugin argument and the
     * status's own plugin id are tested separately, and the status plugin id may be null.
     */
    @Override
    protected boolean isRelevant(String plugin, IStatus status, Throwable throwable)
    {
        assert plugin != null : "Parameter 'plugin' of method 'isRelevant' must not be null";
        assert status != null : "Parameter 'status' of method 'isRelevant' must not be null";
        assert throwable != null : "Parameter 'throwable' of method 'isRelevant' must not be null";

        if (plugin.startsWith(ORG_ECLIPSE_EQUINOX_P2))
        {
            return false;
        }

        final String pluginFromStatus = status.getPlugin();
        if (pluginFromStatus != null && pluginFromStatus.startsWith(ORG_ECLIPSE_EQUINOX_P2))
        {
            return false;
        }

        if (pluginFromStatus != null && pluginFromStatus.startsWith("org.codehaus.groovy.eclipse.core"))
        {
            return false;
        }

        // Uses an exact class match, so subclasses of RuntimeException are still relevant even
        // when their message starts with "WARNINGS:".
        if (throwable.getClass().equals(RuntimeException.class) && throwable.getMessage() != null && throwable.getMessage().startsWith("WARNINGS:"))
        {
            return false;
        }

        final String statusMessage = status.getMessage();
        if (statusMessage != null && statusMessage.contains(UNZIP_ACTION) && statusMessage.contains(SONARGRAPH_STANDALONE_EXECUTABLE_WIN))
        {
            return false;
        }

        // An exact match, unlike the prefix checks above, so sub-plugins of the JDT core stay
        // relevant.
        if ("org.eclipse.jdt.core".equals(pluginFromStatus))
        {
            return false;
        }

        // Inside the workbench plugin, only NullPointerExceptions are suppressed, and only when
        // the stack trace contains one of the six listed frames.
        if (ORG_ECLIPSE_E4_UI_WORKBENCH.equals(plugin) || ORG_ECLIPSE_E4_UI_WORKBENCH.equals(pluginFromStatus))
        {
            if (throwable instanceof NullPointerException)
            {
                if (ExceptionUtility.stacktraceContains(throwable, "org.eclipse.e4.ui.workbench.addons.dndaddon.DetachedDropAgent.drop")
                        || ExceptionUtility.stacktraceContains(throwable, "org.eclipse.e4.ui.workbench.addons.minmax.TrimStack.showStack")
                        || ExceptionUtility.stacktraceContains(throwable, "org.eclipse.swt.widgets.Control.internal_new_GC")
                        || ExceptionUtility.stacktraceContains(throwable, "org.eclipse.swt.widgets.Menu._setVisible")
                        || ExceptionUtility.stacktraceContains(throwable, "org.eclipse.swt.custom.StyledText.setMouseWordSelectionAnchor")
                        || ExceptionUtility.stacktraceContains(throwable, "org.eclipse.e4.ui.internal.workbench.PartActivationHistory.activate"))
                {
                    return false;
                }
            }
        }

        // The direct cause must be a NullPointerException or an SWTException; a null cause fails
        // both instanceof tests, so the exception stays relevant.
        if (throwable instanceof InjectionException && (throwable.getCause() instanceof NullPointerException || throwable.getCause() instanceof SWTException))
        {
            if (ExceptionUtility.stacktraceContains(throwable, "org.eclipse.e4.core.internal.di.MethodRequestor.execute")
                    || ExceptionUtility.stacktraceContains(throwable, "org.eclipse.e4.ui.internal.workbench.PartActivationHistory.activate"))
            {
                return false;
            }
        }
        return true;
    }
}
