/*
 * Lets the user manage the license in a dialog and then brings the plugin into a usable state.
 * execute builds a proxy settings provider for the license hosts, gets the connection mode from it
 * and notes whether a valid license existed before opening the dialog. It acts only when the
 * dialog is confirmed and a valid license exists afterwards. If the license was already valid, it
 * shows a restart notice. Otherwise it initializes the plugin, either loading the last used system
 * or plainly. canExecute enables the command only when both the plugin and the license handler can
 * be injected.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler;

import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin.StartupOption;
import com.landavex.sonargraph.ide.eclipse.model.JobType;
import com.landavex.sonargraph.ide.eclipse.view.EclipsePreferenceUtils;
import com.landavex.sonargraph.ide.eclipse.view.SonargraphEclipseDialogId;
import com.landavex.sonargraph.ui.swt.base.IProxySettingsProvider;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.license.ConnectionDialog;
import com.landavex.sonargraph.ui.swt.license.ConnectionMode;
import com.landavex.sonargraph.ui.swt.license.LicenseDialog;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ManageLicenseHandler extends CommandHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ManageLicenseHandler.class);

    @Execute
    public Object execute(ISonargraphEclipsePlugin plugin, SonargraphLicenseHandler licenseHandler, @Named(IServiceConstants.ACTIVE_SHELL) Shell shell)
    {
        // The same proxy settings provider is used to pick the connection mode and is handed to
        // the dialog, so both use the same proxy settings.
        final IProxySettingsProvider proxySettingsProvider = new EclipsePluginProxySettingsProvider(SonargraphLicenseHandler.getHosts());
        final ConnectionMode connectionMode = ConnectionDialog.getConnectionMode(proxySettingsProvider);
        final ISoftwareSystemProvider systemProvider = plugin.getSoftwareSystemProvider();
        // Taken before the dialog opens, because the dialog can change the license; this snapshot
        // alone chooses between the restart notice and initialization.
        final boolean validLicenseBefore = licenseHandler.hasValidLicense();

        final LicenseDialog licenseDialog = new LicenseDialog(shell, licenseHandler, systemProvider, connectionMode,
                SonargraphEclipseDialogId.LICENSE_DIALOG, proxySettingsProvider);
        // Both conditions are needed: a confirmed dialog that still leaves no valid license does
        // nothing, and a cancelled dialog does nothing even when a license is valid.
        if (licenseDialog.open() == Window.OK && licenseHandler.hasValidLicense())
        {
            //Next steps: Ensure that plugin is initialized, optionally re-initialized and/or last system loaded. 

            if (validLicenseBefore)
            {
                //A restart is needed
                plugin.showInitializationWarningDialog("Eclipse Restart Needed", "Please restart Eclipse to use the new license.");
            }
            else
            {
                //Re-use system path of last session      
                final String lastUsedSystemPath = EclipsePreferenceUtils.getLastUsedSoftwareSystemPath();

                //Default to reload last system, unless the plugin is already initialized,
                //in which case the user is asked

                boolean isReload;
                // A null or empty stored path skips the question and goes to the else branch.
                if (lastUsedSystemPath != null && lastUsedSystemPath.length() > 0)
                {
                    // The user is asked only when the plugin is already initialized; the
                    // question's default answer is false, and any answer other than CONFIRMED
                    // gives a plain start.
                    if (plugin.isInitialized())
                    {
                        //Plugin is already initialized
                        isReload = UserInterfaceAdapter.Feedback.CONFIRMED == UserInterfaceAdapter.getInstance()
                                .question("Do you want to reload the last used system?", false);
                    }
                    else
                    {
                        //Plugin is not initialized yet
                        isReload = true;
                    }

                }
                else
                {
                    // Even without a stored path, isReload is true, so LOAD_SYSTEM is requested;
                    // initialize decides what that means when there is no path.
                    isReload = true;
                }

                final StartupOption option = isReload ? StartupOption.LOAD_SYSTEM : StartupOption.PLAIN;
                // On failure the message names what was attempted, for example "Failed to
                // initialize license and load last used system" when isReload is true. It is
                // logged and also shown in a dialog.
                if (!plugin.initialize(option, JobType.PROVIDES_PROGESS))
                {
                    String msg = "Failed to initialize license";
                    if (isReload)
                    {
                        msg += " and load last used system";
                    }
                    LOGGER.error(msg);
                    plugin.showInitializationWarningDialog("Initialization Failure", msg);
                }
            }
        }
        // Every path returns null.
        return null;
    }

    @CanExecute
    public boolean canExecute(@Optional ISonargraphEclipsePlugin plugin, @Optional SonargraphLicenseHandler licenseHandler)
    {
        // Both parameters are optional, so when the context lacks either one the command is
        // disabled rather than failing injection in execute.
        if (plugin == null || licenseHandler == null)
        {
            return false;
        }
        return true;
    }
}
