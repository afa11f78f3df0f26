/*
 * Filters and reacts to errors reported inside the IDE. isRelevant discards known platform noise
 * and keeps errors whose stacks pass through the plugin's own classes. For an error that reaches
 * handleFeedbackInteraction, the handler shows a feedback dialog and can send an error report with
 * log files. It then tells the user that monitoring is suspended, marks the plugin as stopping,
 * cancels the plugin's job family and schedules a TearDownJob. That job closes any open software
 * system without saving, reinitializes the plugin and resets the base handler's flags so that
 * later errors are handled again.
 */
package com.landavex.sonargraph.ide.eclipse.plugin;

import com.landavex.sonargraph.client.eclipse.application.IExceptionHandler;
import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.core.command.system.CloseSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.SaveSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.SendFeedbackCommand;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModificationOnSave;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ide.eclipse.commandhandler.EclipsePluginProxySettingsProvider;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ui.swt.base.workbench.EclipseApplicationExceptionHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.IExceptionHandlingSupport;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.dialog.feedback.FeedbackOnErrorDialog;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.osgi.framework.BundleException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class EclipsePluginExceptionHandler extends EclipseApplicationExceptionHandler implements IExceptionHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(EclipsePluginExceptionHandler.class);
    /**
     * Prefix matched against both the plugin argument and the plugin id carried by the status.
     */
    private static final String ORG_ECLIPSE_EQUINOX_P2 = "org.eclipse.equinox.p2";

    private final ISonargraphEclipsePlugin m_sonargraphPlugin;

    public EclipsePluginExceptionHandler(IExceptionHandlingSupport uiAdapterProvider, ISonargraphEclipsePlugin sonargraphPlugin)
    {
        super(uiAdapterProvider);
        m_sonargraphPlugin = sonargraphPlugin;
    }

    @Override
    protected void handleFeedbackInteraction(IStatus status, Throwable throwable)
    {
        assert status != null : "Parameter 'status' of method 'handleFeedbackInteraction' must not be null";
        assert throwable != null : "Parameter 'throwable' of method 'handleFeedbackInteraction' must not be null";

        //no dialog without a user interface
        if (!UserInterfaceAdapter.hasInstance())
        {
            // Returning here also skips the suspension and tear-down below, so without a user
            // interface the plugin keeps running.
            return;
        }

        // The log file may be null, which decides below whether the workspace log is attached.
        final TFile logFile = SendFeedbackCommand.getLogFile();
        final EclipsePluginProxySettingsProvider proxySettingsProvider = new EclipsePluginProxySettingsProvider(
                SonargraphLicenseHandler.getHosts());

        final String infoText = "Sadly we did not even detect this problem during our 'Monkey' test." + StringUtility.LINE_SEPARATOR
                + "We recommend that you send us the error report. " + StringUtility.LINE_SEPARATOR + StringUtility.LINE_SEPARATOR;

        // The trailing 1 is the index of the OK label in the two-entry button array.
        FeedbackOnErrorDialog dialog = new FeedbackOnErrorDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), throwable,
                logFile, "com.landavex.sonargraph.ide.eclipse", proxySettingsProvider, infoText, new String[]
                    { IDialogConstants.SHOW_DETAILS_LABEL, IDialogConstants.OK_LABEL }, 1);
        dialog.open();
        // A report is sent only when the dialog asks for it. The suspension notice and tear-down
        // below follow either way.
        if (dialog.sendErrorEmail())
        {
            try
            {
                final List<TFile> additionalFiles;
                // With a log file, the workspace's .metadata/.log is attached as well. Without
                // one, an immutable empty list is passed.
                if (logFile != null)
                {
                    additionalFiles = new ArrayList<TFile>(1);
                    additionalFiles.add(new TFile(getWorkspaceMetaDataDirectory(), ".log")); //$NON-NLS-1$
                }
                else
                {
                    additionalFiles = Collections.emptyList();
                }

                // The Eclipse platform version is appended to the user's context text so every
                // report records it.
                final OperationResult result = SendFeedbackCommand.sendErrorFeedback(dialog.getSalutation(), dialog.getContactName(),
                        dialog.getEmail(), dialog.getPhone(), dialog.getContextInfo() + "\n\n" + "Running on Eclipse platform version "
                                + m_sonargraphPlugin.getEclipsePlatformVersion(), throwable, status.getMessage(), logFile, additionalFiles,
                        proxySettingsProvider.getProxySettings(false));

                UserInterfaceAdapter.getInstance().process(result);
            }
            catch (Throwable t)
            {
                // A failure to send is only logged, so control still reaches the suspension notice
                // and the tear-down.
                LOGGER.error("Failed to send error email! " + StringUtility.LINE_SEPARATOR + "{}", ExceptionUtility.collectAll(t));
            }
        }

        UserInterfaceAdapter.getInstance().information("Monitoring is Suspended",
                "The Sonargraph monitoring will be suspended." + StringUtility.LINE_SEPARATOR
                        + "You can re-activate the monitoring by selecting 'Resume Analysis' from the Sonargraph menu.");

        // The stopping flag is set before the job family is cancelled and the tear-down job is
        // scheduled.
        m_sonargraphPlugin.setStopping(true);

        Job.getJobManager().cancel("com.landavex.sonargraph.ide.eclipse.jobs");
        TearDownJob tearDown = new TearDownJob();
        // INTERACTIVE priority lets the tear-down run ahead of ordinary background jobs.
        tearDown.setPriority(Job.INTERACTIVE);
        tearDown.schedule();
    }

    /**
     * Background recovery after a reported error. It closes the current system, reinitializes the
     * plugin and clears the handler state that suppresses repeated error handling.
     */
    private class TearDownJob extends Job
    {
        public TearDownJob()
        {
            super("Tear down and re-initialize plugin");
            // As a system job it is not shown in the progress UI by default.
            setSystem(true);
        }

        @Override
        protected IStatus run(IProgressMonitor monitor)
        {
            ISoftwareSystemProvider systemProvider = m_sonargraphPlugin.getSoftwareSystemProvider();
            if (systemProvider.hasSoftwareSystem())
            {
                // The close interaction answers every question itself: no modifications to save,
                // always close, and accept the save data. The close therefore proceeds without
                // user input.
                CloseSoftwareSystemCommand close = new CloseSoftwareSystemCommand(systemProvider,
                        new CloseSoftwareSystemCommand.ICloseInteraction()
                        {
                            @Override
                            public Map<IModifiableFile, IModificationOnSave> aboutToSave(SoftwareSystem system,
                                    List<IModifiableFile> toBeSaved)
                            {
                                assert system != null : "Parameter 'system' of method 'aboutToSave' must not be null";
                                assert toBeSaved != null : "Parameter 'toBeSaved' of method 'aboutToSave' must not be null";

                                return Collections.emptyMap();
                            }

                            @Override
                            public boolean closeSoftwareSystem()
                            {
                                return true;
                            }

                            @Override
                            public boolean collectSaveData(SaveSoftwareSystemCommand.ModifiableFilesToBeSavedData data)
                            {
                                return true;
                            }
                        });
                // The close runs on this job's thread, so reinitialization starts only after it
                // has finished.
                close.runSynchronously();
            }
            m_sonargraphPlugin.reinitializeAfterError();
            // These three resets let the next critical error trigger the full handling again. The
            // stored last hash code is set to -1.
            setHasCriticalExceptionAlreadyOccurred(false);
            setAlreadyShowingWarningOrErrorDialog(false);
            setLastHandledThrowableHashCode(-1);
            return Status.OK_STATUS;
        }
    }

    /**
     * Example: a workspace root at /home/u/ws yields /home/u/ws/.metadata, whose .log file is
     * attached to error reports.
     */
    public static TFile getWorkspaceMetaDataDirectory()
    {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        TFile workspaceDirectory = new TFile(workspace.getRoot().getLocation().toFile());
        return new TFile(workspaceDirectory, ".metadata");
    }

    /**
     * Known noise is dropped: p2, Groovy tooling and three specific platform messages. Any other
     * error is relevant only if its stack touches com.landavex classes outside
     * com.landavex.sonar.
     */
    @Override
    protected boolean isRelevant(String plugin, IStatus status, Throwable throwable)
    {
        assert plugin != null : "Parameter 'plugin' of method 'isRelevant' must not be null";
        assert status != null : "Parameter 'status' of method 'isRelevant' must not be null";
        assert throwable != null : "Parameter 'throwable' of method 'isRelevant' must not be null";

        // The plugin argument and the status's own plugin id are both checked, since either may
        // name p2.
        if (plugin.startsWith(ORG_ECLIPSE_EQUINOX_P2))
        {
            return false;
        }
        String pluginFromStatus = status.getPlugin();
        if (pluginFromStatus != null && pluginFromStatus.startsWith(ORG_ECLIPSE_EQUINOX_P2))
        {
            return false;
        }
        if (pluginFromStatus != null && pluginFromStatus.startsWith("org.codehaus.groovy.eclipse.core"))
        {
            return false;
        }
        // The class is compared exactly, so subclasses of RuntimeException with a "WARNINGS:"
        // message are still considered.
        if (throwable.getClass().equals(RuntimeException.class) && throwable.getMessage() != null
                && throwable.getMessage().startsWith("WARNINGS:"))
        {
            return false;
        }
        // String.matches requires the whole message to fit the pattern. For example, "No property
        // tester contributes a property foo to type class
        // org.eclipse.core.internal.resources.Project" is dropped.
        if (throwable.getClass().equals(CoreException.class) && throwable.getMessage() != null
                && throwable.getMessage().matches(
                        "No property tester contributes a property .* to type class org.eclipse.core.internal.resources.Project"))
        {
            return false;
        }

        // A substring check, so extra text around the lock message does not matter.
        if (throwable.getClass().equals(BundleException.class) && throwable.getMessage() != null
                && throwable.getMessage().contains("Unable to acquire the state change lock for the module"))
        {
            return false;
        }

        // A status without a plugin id is never relevant. For example,
        // com.landavex.sonargraph.core.X counts, but com.landavex.sonar.Y does not.
        if (pluginFromStatus != null && ExceptionUtility.collectAllStacktraceElements(throwable).stream().anyMatch(
                ste -> ste.getClassName().startsWith("com.landavex") && !ste.getClassName().startsWith("com.landavex.sonar.")))
        {
            return true;
        }

        // Reached when the status has no plugin id or no stack frame qualifies, for example a
        // stack made only of platform classes.
        return false;
    }
}
