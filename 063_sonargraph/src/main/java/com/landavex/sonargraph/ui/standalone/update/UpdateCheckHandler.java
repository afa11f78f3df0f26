/*
 * Runs an update check when the user invokes this command. It passes a new proxy settings provider
 * to ConnectionDialog to get a connection mode. Only in ONLINE mode does it pass the workbench,
 * the provisioning agent and that provider's proxy settings to UpdateSupport.updateCheck; in any
 * other mode it shows a warning dialog instead.
 */
package com.landavex.sonargraph.ui.standalone.update;

import com.landavex.sonargraph.ui.standalone.base.dialog.StandaloneProxySettingsProvider;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.license.ConnectionDialog;
import com.landavex.sonargraph.ui.swt.license.ConnectionMode;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.equinox.p2.core.IProvisioningAgent;

final public class UpdateCheckHandler extends CommandHandler
{
    @CanExecute
    public boolean canExecute()
    {
        // Always enabled, so the command can be triggered while offline as well; execute deals
        // with that case.
        return true;
    }

    @Execute
    public void execute(IProvisioningAgent agent, IWorkbench workbench)
    {
        assert agent != null : "Parameter 'agent' of method 'execute' must not be null";
        assert workbench != null : "Parameter 'workbench' of method 'execute' must not be null";

        final StandaloneProxySettingsProvider proxySettingsProvider = new StandaloneProxySettingsProvider();
        final ConnectionMode connectionMode = ConnectionDialog.getConnectionMode(proxySettingsProvider);
        if (connectionMode == ConnectionMode.ONLINE)
        {
            // The provider given to getConnectionMode also supplies the proxy settings for the
            // check. The final false marks a manual check, while the startup add-on passes true.
            UpdateSupport.updateCheck(workbench, agent, proxySettingsProvider.getProxySettings(false), false);
        }
        else
        {
            UserInterfaceAdapter.getInstance().warning("Unable to check for update!",
                    "Either you are offline, behind a proxy or the servers at examplesoft are not reachable.");
        }
    }
}
