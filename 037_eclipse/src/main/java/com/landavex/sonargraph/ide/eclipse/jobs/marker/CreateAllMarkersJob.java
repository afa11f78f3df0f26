/*
 * Creates markers for a full set of issues and removes none, by running the delta marker job with
 * an empty removal set. When the job finishes it chooses a results status from the error and
 * warning counts, instead of the ANALYZING status that its parent posts. Like its parent, it needs
 * an opened software system.
 */
package com.landavex.sonargraph.ide.eclipse.jobs.marker;

import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ide.eclipse.jobs.ISonargraphCompleteMarkerJob;
import com.landavex.sonargraph.ide.eclipse.model.IIssueToMarkerMap;
import com.landavex.sonargraph.ide.eclipse.model.status.ISonargraphStatusProvider;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.eclipse.e4.core.services.events.IEventBroker;

public class CreateAllMarkersJob extends CreateMarkerJob implements ISonargraphCompleteMarkerJob
{
    /**
     * Passes an empty set as the issues to remove, so this job only adds markers for the issues it
     * is given.
     */
    public CreateAllMarkersJob(IEventBroker eventBroker, ISoftwareSystemProvider provider, IIssueToMarkerMap cache,
            Set<Issue> allIssues)
    {
        super(eventBroker, provider, "Create All Markers", cache, allIssues, Collections.emptySet());
    }

    @Override
    protected void postFinishedEvent(Map<String, Object> eventData, int numberOfErrors, int numberOfWarnings)
    {
        ISonargraphStatusProvider.SonargraphStatus status;
        // Any nonzero count selects the issues status. For example, 0 errors and 3 warnings give
        // RESULTS_PRESENT_WITH_ISSUES, and only 0 and 0 give RESULTS_PRESENT_OK.
        if (numberOfErrors == 0 && numberOfWarnings == 0)
        {
            status = ISonargraphStatusProvider.SonargraphStatus.RESULTS_PRESENT_OK;
        }
        else
        {
            status = ISonargraphStatusProvider.SonargraphStatus.RESULTS_PRESENT_WITH_ISSUES;
        }
        postStatusEvent(status, eventData);
    }

    @Override
    protected Precondition getPrecondition()
    {
        return Precondition.OPENED_SOFTWARE_SYSTEM;
    }
}
