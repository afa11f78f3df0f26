/*
 * Posts the final results status after analysis. At run time it reads the error and warning counts
 * from the shared issue-to-marker map, puts them into the event data as a pair, and picks
 * RESULTS_PRESENT_OK or RESULTS_PRESENT_WITH_ISSUES. The job is scheduled sequentially and needs
 * an opened software system. It lists the marker creation and delete-all job classes as jobs that
 * make it obsolete.
 */
package com.landavex.sonargraph.ide.eclipse.jobs.marker;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.ide.eclipse.jobs.AbstractSonargraphEclipseJob;
import com.landavex.sonargraph.ide.eclipse.model.IIssueToMarkerMap;
import com.landavex.sonargraph.ide.eclipse.model.JobType;
import com.landavex.sonargraph.ide.eclipse.model.status.ISonargraphStatusProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.services.events.IEventBroker;

public final class FinishedAnalysisJob extends AbstractSonargraphEclipseJob
{
    /**
     * Shared map whose counts are read when the job runs, not when it is constructed, so the
     * status reflects markers created before then.
     */
    private final IIssueToMarkerMap m_issueToMarkerMap;

    public FinishedAnalysisJob(IEventBroker eventBroker, ISoftwareSystemProvider provider, IIssueToMarkerMap issueToMarkerMap)
    {
        // Sequential scheduling, as opposed to the delete job's default.
        super(eventBroker, provider, "Finish Analysis Job", JobType.BACKGROUND, 50, Scheduling.SEQUENTIALLY);

        assert issueToMarkerMap != null : "Parameter 'issueToMarkerMap' of method 'FinishedAnalysisJob' must not be null";

        m_issueToMarkerMap = issueToMarkerMap;
    }

    @Override
    protected Precondition getPrecondition()
    {
        return Precondition.OPENED_SOFTWARE_SYSTEM;
    }

    @Override
    protected List<Class<?>> getJobClassesThatMakeThisObsolete()
    {
        // Marker creation and full deletion jobs are listed as making this status report obsolete.
        return Arrays.asList(AbstractCreateMarkerJob.class, DeleteAllMarkersJob.class);
    }

    @Override
    protected IStatus runInWorkspaceInternal(IProgressMonitor monitor) throws Exception
    {
        final Map<String, Object> eventData = new HashMap<>();
        final int errorCount = m_issueToMarkerMap.getNumberOfErrors();
        final int warningCount = m_issueToMarkerMap.getNumberOfWarnings();
        // The key is the enum constant's name, and the pair holds errors first, then warnings. For
        // example, 2 errors and 0 warnings store (2, 0).
        eventData.put(ISonargraphStatusProvider.Property.ERROR_WARNING_COUNT.name(), new StrictPair<Integer, Integer>(errorCount, warningCount));
        final ISonargraphStatusProvider.SonargraphStatus status;
        // Same rule as CreateAllMarkersJob: the counts (2, 0) give RESULTS_PRESENT_WITH_ISSUES,
        // and only (0, 0) gives RESULTS_PRESENT_OK.
        if (errorCount == 0 && warningCount == 0)
        {
            status = ISonargraphStatusProvider.SonargraphStatus.RESULTS_PRESENT_OK;
        }
        else
        {
            status = ISonargraphStatusProvider.SonargraphStatus.RESULTS_PRESENT_WITH_ISSUES;
        }
        postStatusEvent(status, eventData);
        return Status.OK_STATUS;
    }
}
