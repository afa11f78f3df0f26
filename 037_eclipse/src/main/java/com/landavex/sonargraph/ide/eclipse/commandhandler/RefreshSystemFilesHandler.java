/*
 * Schedules a job that refreshes the open system's files and, when that job reports no file
 * changes, refreshes the markers. A listener attached before scheduling reads the job's file delta
 * once it is done. It uses the diff-specific marker refresh when a system diff is active and the
 * normal refresh otherwise. The command is disabled while a refresh or reparse job is running.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler;

import com.landavex.sonargraph.core.model.path.ModifiableFileDelta;
import com.landavex.sonargraph.ide.eclipse.jobs.RefreshSystemFilesJob;
import com.landavex.sonargraph.ide.eclipse.jobs.ReparseSystemJob;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;

import java.util.Optional;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.events.IEventBroker;

public class RefreshSystemFilesHandler extends CommandHandler
{
    @Execute
    public void execute(IEventBroker eventBroker, ISonargraphEclipsePlugin plugin)
    {
        final RefreshSystemFilesJob refreshJob = new RefreshSystemFilesJob(eventBroker, plugin.getSoftwareSystemProvider(), plugin);
        // The listener is added before schedule so that the done callback cannot be missed.
        refreshJob.addJobChangeListener(new JobChangeAdapter()
        {
            @Override
            public void done(IJobChangeEvent event)
            {
                final Optional<ModifiableFileDelta> delta = refreshJob.getSystemFilesDelta();
                // A missing delta and an empty delta are treated alike as "no files changed"; when
                // files did change, this listener does nothing.
                if (!delta.isPresent() || delta.get().isEmpty())
                {
                    //No files changed, refresh the markers
                    if (plugin.isSystemDiffActive())
                    {
                        plugin.getMarkerProvider().refreshForSystemDiff(plugin.getSoftwareSystemProvider(), plugin.getEventBroker());
                    }
                    else
                    {
                        plugin.getMarkerProvider().refresh(plugin.getSoftwareSystemProvider(), plugin.getEventBroker());
                    }
                }
            }
        });
        refreshJob.schedule();
    }

    /**
     * The DI annotation is written out in full because java.util.Optional is imported for the
     * delta.
     */
    @CanExecute
    public boolean canExecute(@org.eclipse.e4.core.di.annotations.Optional ISonargraphEclipsePlugin plugin)
    {
        if (plugin == null)
        {
            return false;
        }
        // Requires an initialized plugin with an open system, and blocks starting while either a
        // refresh or a reparse job runs, so these jobs are never started over each other through
        // this command.
        if (plugin.isInitialized() && plugin.getSoftwareSystemProvider().hasSoftwareSystem() && !RefreshSystemFilesJob.isRunning()
                && !ReparseSystemJob.isRunning())
        {
            return true;
        }
        return false;
    }
}
