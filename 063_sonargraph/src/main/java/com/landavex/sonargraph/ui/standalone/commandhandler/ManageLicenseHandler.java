/*
 * Opens the license dialog. The connection mode for the dialog comes from the standalone proxy
 * settings. When the dialog ends with OK, an open software system is closed without asking the
 * user, and the workbench restarts. Any other return code leaves the application unchanged.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.system.CloseSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.standalone.base.dialog.StandaloneProxySettingsProvider;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.standalone.softwaresystemview.CloseCommandInteraction;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.license.ConnectionDialog;
import com.landavex.sonargraph.ui.swt.license.ConnectionMode;
import com.landavex.sonargraph.ui.swt.license.LicenseDialog;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Shell;

public final class ManageLicenseHandler extends CommandHandler
{
    @Execute
    public void execute(Shell shell, IWorkbench workbench)
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        assert provider != null : "'provider' must not be null";
        final StandaloneProxySettingsProvider proxySettingsProvider = new StandaloneProxySettingsProvider();

        // The connection mode is read before the dialog is built, and the dialog gets the same
        // proxySettingsProvider instance.
        final ConnectionMode connectionMode = ConnectionDialog.getConnectionMode(proxySettingsProvider);

        final LicenseDialog dialog = new LicenseDialog(shell, CommandRegistry.getInstance().getLicenseHandler(), provider, connectionMode,
                CoreDialogId.INSTALL_LICENSE_DIALOG, proxySettingsProvider);
        final int returnCode = dialog.open();
        if (returnCode == IDialogConstants.OK_ID)
        {
            if (provider.hasSoftwareSystem())
            {
                // The interaction returns true from closeSoftwareSystem, so the close goes ahead
                // with no prompt. runWaitingForCompletion runs the command before the restart
                // below is reached.
                final CloseSoftwareSystemCommand command = new CloseSoftwareSystemCommand(provider, new CloseCommandInteraction(false)
                {
                    @Override
                    public boolean closeSoftwareSystem()
                    {
                        return true;
                    }
                });
                UserInterfaceAdapter.getInstance().runWaitingForCompletion(command);
            }

            // The restart follows every OK, even when no software system was open.
            workbench.restart();
        }
    }
}
