/*
 * Applies a precomputed list of module deltas to the open software system as a workspace job. The
 * refresh itself is delegated to RefreshSoftwareSystemTask together with the file registry, and
 * the returned status tells whether the progress monitor was cancelled during that work.
 */
package com.landavex.sonargraph.ide.eclipse.jobs;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.ide.eclipse.model.FileRegistry;
import com.landavex.sonargraph.ide.eclipse.model.JobType;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.services.events.IEventBroker;

public final class DeltaRefreshSoftwareSystemJob extends AbstractSonargraphEclipseJob
{
    private final List<ModuleDelta> m_deltas;
    private final FileRegistry m_fileRegistry;

    public DeltaRefreshSoftwareSystemJob(IEventBroker eventBroker, ISoftwareSystemProvider provider, FileRegistry fileRegistry,
            List<ModuleDelta> deltas)
    {
        super(eventBroker, provider, "Delta refresh of Sonargraph workspace", JobType.PROVIDES_PROGESS, 40);
        assert fileRegistry != null : "Parameter 'fileRegistry' of method 'DeltaRefreshSoftwareSystemJob' must not be null";
        // At least one delta is required; an empty list would leave the job nothing to refresh.
        assert deltas != null && deltas.size() > 0 : "Parameter 'm_deltas' of method 'DeltaRefreshSoftwareSystemJob' must not be empty";

        m_fileRegistry = fileRegistry;
        m_deltas = deltas;
    }

    @Override
    protected IStatus runInWorkspaceInternal(IProgressMonitor monitor) throws Exception
    {
        if (!getProvider().hasSoftwareSystem())
        {
            // If no system is open when the job actually runs, it cancels instead of refreshing.
            return Status.CANCEL_STATUS;
        }

        final RefreshSoftwareSystemTask refreshTask = new RefreshSoftwareSystemTask(getProvider(), m_fileRegistry, m_deltas);

        refreshTask.execute(monitor);

        // Cancellation is checked after the task returns, so a refresh interrupted through the
        // monitor is reported as cancelled rather than OK.
        return monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
    }

    @Override
    protected Precondition getPrecondition()
    {
        return Precondition.OPENED_SOFTWARE_SYSTEM;
    }
}
