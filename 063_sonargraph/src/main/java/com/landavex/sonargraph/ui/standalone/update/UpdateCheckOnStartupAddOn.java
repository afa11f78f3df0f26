/*
 * Runs an automatic update check once the application has finished starting, triggered by the
 * APP_STARTUP_COMPLETE UI event. It first reads the on/off preference through
 * UpdateCheckOnStartupHandler.isActive. It then runs the same online test and UpdateSupport call
 * as the manual command. When offline it only writes a log warning and shows no dialog.
 */
package com.landavex.sonargraph.ui.standalone.update;

import com.landavex.sonargraph.ui.standalone.base.dialog.StandaloneProxySettingsProvider;
import com.landavex.sonargraph.ui.swt.license.ConnectionDialog;
import com.landavex.sonargraph.ui.swt.license.ConnectionMode;

import jakarta.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.osgi.service.event.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UpdateCheckOnStartupAddOn
{
    private static final Logger LOGGER = LoggerFactory.getLogger(UpdateCheckOnStartupAddOn.class);

    @Inject
    @Optional
    public void applicationStarted(@UIEventTopic(UIEvents.UILifeCycle.APP_STARTUP_COMPLETE) Event event,
            IProvisioningAgent agent, IWorkbench workbench)
    {
        // The preference defaults to true, so the check runs unless the user has unticked the menu
        // item.
        if (UpdateCheckOnStartupHandler.isActive())
        {
            final StandaloneProxySettingsProvider proxySettingsProvider = new StandaloneProxySettingsProvider();
            final ConnectionMode connectionMode = ConnectionDialog.getConnectionMode(proxySettingsProvider);
            if (connectionMode == ConnectionMode.ONLINE)
            {
                // The trailing true marks this as the startup check, whereas the manual handler
                // passes false.
                UpdateSupport.updateCheck(workbench, agent, proxySettingsProvider.getProxySettings(false), true);
            }
            else
            {
                // Covers every mode other than ONLINE, so startup continues without interrupting
                // the user.
                LOGGER.warn("Unable to perform update check on startup - offline.");
            }
        }
    }
}
