/*
 * Starts a reparse of the open system by creating a reparse job and handing it to the marker
 * provider's clear call together with the system provider and the event broker. The command is
 * enabled only for an initialized plugin with an open system while no refresh or reparse job is
 * running.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ide.eclipse.jobs.RefreshSystemFilesJob;
import com.landavex.sonargraph.ide.eclipse.jobs.ReparseSystemJob;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;

public final class ReparseSystemHandler extends CommandHandler
{
    @Execute
    public void execute(IEventBroker eventBroker, ISonargraphEclipsePlugin plugin)
    {
        assert eventBroker != null : "Parameter 'eventBroker' of method 'execute' must not be null";
        assert plugin != null : "Parameter 'plugin' of method 'execute' must not be null";

        final ISoftwareSystemProvider systemProvider = plugin.getSoftwareSystemProvider();

        // The job is only built here, not scheduled; it is passed on, and the marker provider's
        // clear call receives it after the system provider and the event broker.
        final ReparseSystemJob jobToStart = new ReparseSystemJob(eventBroker, systemProvider, plugin.getFileRegistry());

        plugin.getMarkerProvider().clear(systemProvider, eventBroker, jobToStart);
    }

    @CanExecute
    public boolean canExecute(@Optional ISonargraphEclipsePlugin plugin)
    {
        if (plugin == null)
        {
            return false;
        }
        // The same guard as for refreshing system files, so a reparse cannot be started while a
        // refresh or another reparse runs.
        if (plugin.isInitialized() && plugin.getSoftwareSystemProvider().hasSoftwareSystem() && !RefreshSystemFilesJob.isRunning()
                && !ReparseSystemJob.isRunning())
        {
            return true;
        }
        return false;
    }
}
