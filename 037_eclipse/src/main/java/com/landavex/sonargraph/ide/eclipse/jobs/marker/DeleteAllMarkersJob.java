/*
 * Deletes every marker of the plugin's marker type, subtypes included, from the workspace root
 * down through all depths, as a background job. It has no precondition, so it runs even when no
 * software system is open. If deletion fails, it logs the exception and returns an error status.
 * After a successful deletion it posts WORKSPACE_CLEARED, but only when the provider has a
 * software system.
 */
package com.landavex.sonargraph.ide.eclipse.jobs.marker;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ide.eclipse.jobs.AbstractSonargraphEclipseJob;
import com.landavex.sonargraph.ide.eclipse.jobs.ISonargraphCompleteMarkerJob;
import com.landavex.sonargraph.ide.eclipse.model.JobType;
import com.landavex.sonargraph.ide.eclipse.model.status.ISonargraphStatusProvider;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This job deletes all sonargraph markers at all levels of the workspace.
 */
public final class DeleteAllMarkersJob extends AbstractSonargraphEclipseJob implements ISonargraphCompleteMarkerJob
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DeleteAllMarkersJob.class);
    /**
     * Family identifier that belongsTo accepts alongside instances of this job and the base
     * class's families.
     */
    private static final String FAMILY = "com.landavex.sonargraph.ide.eclipse.jobs.deleteMarkers";

    public DeleteAllMarkersJob(IEventBroker eventBroker, ISoftwareSystemProvider provider)
    {
        super(eventBroker, provider, "Delete Sonargraph Markers", JobType.BACKGROUND, 40);
    }

    @Override
    protected ISonargraphStatusProvider.SonargraphStatus getJobStartedStatus()
    {
        return null;
    }

    @Override
    protected Precondition getPrecondition()
    {
        // No precondition is required, which is why the run method checks hasSoftwareSystem itself
        // before posting a status.
        return Precondition.NONE;
    }

    @Override
    public IStatus runInWorkspaceInternal(IProgressMonitor monitor)
    {
        try
        {
            // The true argument includes marker subtypes, and DEPTH_INFINITE covers every project,
            // folder and file below the root.
            ResourcesPlugin.getWorkspace().getRoot().deleteMarkers("com.landavex.sonargraph.ide.eclipse.marker", true,
                    IResource.DEPTH_INFINITE);
        }
        catch (final CoreException ce)
        {
            // Failure is logged and returned as an error status, and no status event is posted in
            // that case.
            LOGGER.error("Failed to delete markers for workspace root", ce);
            return new Status(IStatus.ERROR, "com.landavex.sonargraph.ide.eclipse", "Failed to delete markers for workspace root");
        }
        // With no system open there is nothing to report, so the event is skipped but the job
        // still returns OK.
        if (getProvider().hasSoftwareSystem())
        {
            postStatusEvent(ISonargraphStatusProvider.SonargraphStatus.WORKSPACE_CLEARED);
        }
        return Status.OK_STATUS;
    }

    @Override
    public boolean belongsTo(Object family)
    {
        // A job matches if the family is another instance of this class, a family the base job
        // accepts, or the FAMILY constant.
        return (family instanceof DeleteAllMarkersJob || super.belongsTo(family) || family == FAMILY);
    }
}
