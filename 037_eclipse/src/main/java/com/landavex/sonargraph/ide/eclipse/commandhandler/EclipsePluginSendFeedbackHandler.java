/*
 * Sends user feedback from the plugin. execute opens a FeedbackDialog with the log file and a
 * proxy provider for the license hosts. On OK it builds an interaction holding the log file, the
 * workspace .metadata directory and the Eclipse platform version. It passes that interaction,
 * along with the current proxy settings, to SendFeedbackCommand. The nested interaction adds the
 * platform version to the collected context and reports the outcome to the user. The command is
 * enabled only when the plugin is injected and initialized.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler;

import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.core.command.system.SendFeedbackCommand;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.dialog.feedback.FeedbackDialog;
import com.landavex.sonargraph.ui.swt.dialog.feedback.StandardFeedbackInteraction;

import de.schlichtherle.truezip.file.TFile;

import jakarta.inject.Named;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public final class EclipsePluginSendFeedbackHandler extends CommandHandler
{
    /**
     * Standard feedback interaction extended with the Eclipse platform version and its own result
     * messages.
     */
    private static class EclipseFeedbackInteraction extends StandardFeedbackInteraction
    {
        private final String m_eclipseVersion;

        public EclipseFeedbackInteraction(final FeedbackDialog dialog, final TFile logFile, final TFile workspaceMetaDataDirectory,
                final String eclipseVersion)
        {
            super(dialog, logFile, workspaceMetaDataDirectory);
            m_eclipseVersion = eclipseVersion;
        }

        @Override
        public boolean collect(final SendFeedbackCommand.FeedbackData data)
        {
            // The base collection runs first. The version line is added only when it succeeded,
            // and a false result is returned unchanged.
            final boolean collected = super.collect(data);

            if (collected)
            {
                data.addToContextInfo("Running on Eclipse platform version " + m_eclipseVersion);
            }

            return collected;
        }

        @Override
        public void handleResult(final OperationResult result)
        {
            assert result != null : "Parameter 'result' of method 'handleResult' must not be null";

            // Success shows an information dialog; any other result is handed to the UI adapter's
            // process.
            if (result.isSuccess())
            {
                UserInterfaceAdapter.getInstance().information("Feedback successfully sent.",
                        "Thank you for providing feedback! " + StringUtility.LINE_SEPARATOR + "It is forwarded to support@vendor.example."
                                + StringUtility.LINE_SEPARATOR);
            }
            else
            {
                UserInterfaceAdapter.getInstance().process(result);
            }
        }
    }

    @SuppressWarnings("nls")
    @Execute
    public void execute(final ISonargraphEclipsePlugin plugin, @Named(IServiceConstants.ACTIVE_SHELL) final Shell shell)
    {
        final TFile logFile = SendFeedbackCommand.getLogFile();
        // The dialog gets its own proxy provider, and a second one is created below to read the
        // settings used for sending.
        final FeedbackDialog dialog = new FeedbackDialog(shell, logFile, "com.landavex.sonargraph.ide.eclipse",
                new EclipsePluginProxySettingsProvider(SonargraphLicenseHandler.getHosts()));
        if (dialog.open() == Window.OK)
        {
            final IWorkspace workspace = ResourcesPlugin.getWorkspace();
            // The workspace root location becomes a file; the metadata directory is its .metadata
            // child, for example <workspace>/.metadata.
            final TFile workspaceDirectory = new TFile(workspace.getRoot().getLocation().toFile());
            final TFile workspaceMetaDataDirectory = new TFile(workspaceDirectory, ".metadata");

            final SendFeedbackCommand.IInteraction interaction = new EclipseFeedbackInteraction(dialog, logFile, workspaceMetaDataDirectory,
                    plugin.getEclipsePlatformVersion());
            // getProxySettings(false) returns null when no proxy is configured, and that null is
            // what gets passed on.
            SendFeedbackCommand.sendUserFeedback(new EclipsePluginProxySettingsProvider(SonargraphLicenseHandler.getHosts())
                    .getProxySettings(false), interaction);
        }
    }

    @CanExecute
    public boolean canExecute(@Optional final ISonargraphEclipsePlugin plugin)
    {
        // The plugin is optional in injection, so while it is not in the context the command stays
        // disabled instead of failing.
        if (plugin == null)
        {
            return false;
        }
        return plugin.isInitialized();
    }
}
