/*
 * Command handler that deactivates the current baseline in a background job. Once that job has
 * finished successfully, it refreshes the markers for the current system. Enablement requires the
 * inherited checks plus an active system diff on the plugin.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler.diff;

import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ide.eclipse.jobs.diff.DeactivateBaselineJob;
import com.landavex.sonargraph.ide.eclipse.model.IMarkerProvider;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;

import jakarta.inject.Named;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.widgets.Shell;

public final class DetachBaselineHandler extends AbstractSystemDiffHandler
{
    @Execute
    public Object execute(final IEventBroker eventBroker, final ISonargraphEclipsePlugin plugin, final IMarkerProvider markerProvider,
            @Named(IServiceConstants.ACTIVE_SHELL) final Shell shell)
    {
        assert eventBroker != null : "Parameter 'eventBroker' of method 'execute' must not be null";
        assert plugin != null : "Parameter 'plugin' of method 'execute' must not be null";
        assert shell != null : "Parameter 'shell' of method 'execute' must not be null";

        // The provider is captured before scheduling, so the listener, which runs later, refreshes
        // markers against this same provider.
        final ISoftwareSystemProvider systemProvider = plugin.getSoftwareSystemProvider();
        final DeactivateBaselineJob detachJob = new DeactivateBaselineJob(eventBroker, plugin);
        final JobChangeAdapter jobChangeListener = new JobChangeAdapter()
        {
            @Override
            public void done(final IJobChangeEvent event)
            {
                // Markers are refreshed only for an OK status; a failed or cancelled detach leaves
                // them as they were.
                if (event.getResult().isOK())
                {
                    markerProvider.refresh(systemProvider, eventBroker);
                }
            }
        };
        // Registering the listener before schedule ensures the done notification cannot be missed
        // if the job finishes quickly.
        detachJob.addJobChangeListener(jobChangeListener);
        detachJob.schedule();

        return null;
    }

    @Override
    @CanExecute
    public boolean canExecute(@Optional final ISonargraphEclipsePlugin plugin, @Optional final SonargraphLicenseHandler licenseHandler)
    {
        // Short-circuit evaluation keeps isSystemDiffActive from being called on a null plugin.
        if (super.canExecute(plugin, licenseHandler) && plugin.isSystemDiffActive())
        {
            return true;
        }
        return false;
    }
}
