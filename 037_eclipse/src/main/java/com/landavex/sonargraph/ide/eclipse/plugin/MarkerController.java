/*
 * Keeps the Eclipse problem markers that mirror the analysed system's issues in step with its
 * issue list, by scheduling Eclipse background jobs. One issue-to-marker map lives for the
 * controller's lifetime and is handed to every creation and finishing job, and the error and
 * warning counts are read from it. A full rebuild follows a fixed order: cancel the running
 * marker-creation jobs, clear the map, schedule a job that deletes all markers, and only when that
 * job ends with an OK status schedule the follow-up creation job. An incremental update skips
 * deletion and schedules a creation job straight away with the added and removed issues.
 */
package com.landavex.sonargraph.ide.eclipse.plugin;

import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.IssueDelta;
import com.landavex.sonargraph.ide.eclipse.jobs.diff.CreateAllMarkersForSystemDiffJob;
import com.landavex.sonargraph.ide.eclipse.jobs.marker.AbstractCreateMarkerJob;
import com.landavex.sonargraph.ide.eclipse.jobs.marker.CreateAllMarkersJob;
import com.landavex.sonargraph.ide.eclipse.jobs.marker.CreateMarkerJob;
import com.landavex.sonargraph.ide.eclipse.jobs.marker.DeleteAllMarkersJob;
import com.landavex.sonargraph.ide.eclipse.jobs.marker.FinishedAnalysisJob;
import com.landavex.sonargraph.ide.eclipse.model.IIssueToMarkerMap;
import com.landavex.sonargraph.ide.eclipse.model.IMarkerProvider;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import jakarta.inject.Singleton;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Creatable
@Singleton
public final class MarkerController implements IMarkerProvider
{
    /**
     * Every public method is synchronized on the instance, because the same map is handed to jobs
     * that Eclipse runs on its own worker threads while counts may be read from elsewhere.
     */
    private static final class IssueToMarkerMap implements IIssueToMarkerMap
    {
        /**
         * Keyed by issue, so the lookup depends on the equals and hashCode of Issue; each value is
         * the marker list created for that issue.
         */
        private final Map<Issue, List<IMarker>> m_cache = new THashMap<>();

        @Override
        public synchronized List<IMarker> added(final Issue issue, final List<IMarker> markers)
        {
            assert issue != null : "Parameter 'issue' of method 'added' must not be null";

            // A second add for the same issue replaces its list and returns the old one, or null
            // if there was none, so the caller decides what happens to the earlier markers.
            final List<IMarker> previous = m_cache.put(issue, markers);
            return previous;
        }

        @Override
        public synchronized void clear()
        {
            m_cache.clear();
        }

        @Override
        public synchronized List<IMarker> removed(final Issue issue)
        {
            assert issue != null : "Parameter 'issue' of method 'removed' must not be null";

            final List<IMarker> removed = m_cache.remove(issue);
            // An issue with no entry gives an empty list instead of null, so callers can iterate
            // the result without a check.
            return removed != null ? removed : Collections.emptyList();
        }

        @Override
        public synchronized int getNumberOfErrors()
        {
            return getNumberOfIssues(Severity.ERROR);
        }

        @Override
        public synchronized int getNumberOfWarnings()
        {
            return getNumberOfIssues(Severity.WARNING);
        }

        /**
         * Counts only unresolved issues, those whose resolution is null, of exactly the given
         * severity; for example, two ERROR issues of which one has a resolution give 1. The method
         * is not synchronized, so it must only run from the synchronized callers above.
         */
        private int getNumberOfIssues(final Severity severity)
        {
            return (int) m_cache.keySet().stream()//
                    .filter(i -> i.getResolution() == null)//
                    .filter(i -> i.getSeverity() == severity)//
                    .count();
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(MarkerController.class);

    /**
     * Because the class is a singleton created through dependency injection, this one map is
     * shared by every job that any method below schedules.
     */
    private final IIssueToMarkerMap m_issueToMarkerMap = new IssueToMarkerMap();

    /*
     * Delete markers for all projects
     */
    void clear(final ISoftwareSystemProvider systemProvider, final IEventBroker eventBroker)
    {
        assert systemProvider != null : "Parameter 'systemProvider' of method 'clear' must not be null";
        assert eventBroker != null : "Parameter 'eventBroker' of method 'clear' must not be null";

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Delete all markers.");
        }

        // A null follow-up job means only the deletion runs and nothing is rebuilt afterwards.
        internalClearAll(systemProvider, eventBroker, null);
    }

    @Override
    public void clear(final ISoftwareSystemProvider systemProvider, final IEventBroker eventBroker, final Job jobToStart)
    {
        assert systemProvider != null : "Parameter 'systemProvider' of method 'clear' must not be null";
        assert eventBroker != null : "Parameter 'eventBroker' of method 'clear' must not be null";
        assert jobToStart != null : "Parameter 'jobToStart' of method 'clear' must not be null";

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Delete all markers and start job {} afterwards.", jobToStart);
        }

        internalClearAll(systemProvider, eventBroker, jobToStart);
    }

    private void internalClearAll(final ISoftwareSystemProvider systemProvider, final IEventBroker eventBroker, final Job jobToStart)
    {
        assert systemProvider != null : "Parameter 'systemProvider' of method 'clear' must not be null";
        assert eventBroker != null : "Parameter 'eventBroker' of method 'clear' must not be null";

        // Cancels the jobs that belong to the marker-creation family before the map is cleared, so
        // that creation already under way does not keep filling it.
        Job.getJobManager().cancel("com.landavex.sonargraph.ide.eclipse.jobs.createMarkers");

        // The map is emptied at once, before the delete job even starts, so the error and warning
        // counts drop to zero immediately.
        m_issueToMarkerMap.clear();

        final DeleteAllMarkersJob deleteMarkersJob = new DeleteAllMarkersJob(eventBroker, systemProvider);

        final IJobChangeListener jobChangeListener = new JobChangeAdapter()
        {
            @Override
            public void done(final IJobChangeEvent event)
            {
                // The follow-up job is scheduled only after a successful deletion; if the deletion
                // is cancelled or fails, markers stay partly removed and no rebuild is started.
                if (event.getResult().isOK() && jobToStart != null)
                {
                    jobToStart.schedule();
                }
            }
        };
        // The listener is attached before scheduling, so the done event of the delete job cannot
        // be missed.
        deleteMarkersJob.addJobChangeListener(jobChangeListener);
        deleteMarkersJob.schedule();
    }

    @Override
    public void clear(final ISoftwareSystemProvider provider, final IEventBroker eventBroker, final IProject project)
    {
        assert eventBroker != null : "Parameter 'eventBroker' of method 'clear' must not be null";
        assert provider != null : "Parameter 'provider' of method 'clear' must not be null";
        assert project != null : "Parameter 'project' of method 'clear' must not be null";

        try
        {
            // Removes markers of this marker type and its subtypes (true) from the whole project
            // tree; the shared map is left untouched here.
            project.deleteMarkers("com.landavex.sonargraph.ide.eclipse.marker", true, IResource.DEPTH_INFINITE);
        }
        catch (final CoreException e)
        {
            // A failure is only logged; the caller gets no indication of it.
            LOGGER.error("Failed to clear markers for project '" + project + "'", e);
        }
    }

    @Override
    public void refresh(final ISoftwareSystemProvider systemProvider, final IEventBroker eventBroker)
    {
        assert systemProvider != null : "Parameter 'systemProvider' of method 'refresh' must not be null";
        assert eventBroker != null : "Parameter 'eventBroker' of method 'refresh' must not be null";

        final List<Issue> allIssues = systemProvider.getSoftwareSystem().getCurrentModel()
                .getIssueList(new IssueFilter()).getIssues();

        // The issues are copied into a set, and the job is scheduled only by the delete job's
        // listener once deletion succeeds.
        final CreateAllMarkersJob createAllMarkersJob = new CreateAllMarkersJob(eventBroker, systemProvider, m_issueToMarkerMap,
                new HashSet<Issue>(allIssues));
        internalClearAll(systemProvider, eventBroker, createAllMarkersJob);
    }

    void initForCurrentIssues(final ISoftwareSystemProvider systemProvider, final IEventBroker eventBroker)
    {
        assert systemProvider != null : "Parameter 'systemProvider' of method 'initForCurrentIssues' must not be null";
        assert eventBroker != null : "Parameter 'eventBroker' of method 'initForCurrentIssues' must not be null";

        final List<Issue> allIssues = systemProvider.getSoftwareSystem().getCurrentModel()
                .getIssueList(new IssueFilter()).getIssues();

        // All current issues are passed as added and none as removed, so markers are built from
        // scratch after the deletion.
        final CreateMarkerJob createMarkersJob = new CreateMarkerJob(eventBroker, systemProvider, m_issueToMarkerMap, new HashSet<Issue>(allIssues),
                Collections.<Issue> emptySet());
        internalClearAll(systemProvider, eventBroker, createMarkersJob);
    }

    void update(final ISoftwareSystemProvider systemProvider, final IEventBroker eventBroker, final IssueDelta virtualModelInfo)
    {
        assert systemProvider != null : "Parameter 'systemProvider' of method 'update' must not be null";
        assert eventBroker != null : "Parameter 'eventBroker' of method 'update' must not be null";
        assert virtualModelInfo != null : "Parameter 'virtualModelInfo' of method 'update' must not be null";

        // Nothing is cancelled or deleted here; the delta's added and removed issues are copied
        // into fresh sets and applied on top of the existing markers.
        final CreateMarkerJob markerJob = new CreateMarkerJob(eventBroker, systemProvider, m_issueToMarkerMap,
                new THashSet<Issue>(virtualModelInfo.getIssuesAdded()), new THashSet<Issue>(virtualModelInfo.getIssuesRemoved()));
        markerJob.schedule();
    }

    @Override
    public void refreshForSystemDiff(final ISoftwareSystemProvider systemProvider, final IEventBroker eventBroker)
    {
        assert systemProvider != null : "Parameter 'systemProvider' of method 'createAllMarkersForSystemDiff' must not be null";
        assert eventBroker != null : "Parameter 'eventBroker' of method 'createAllMarkersForSystemDiff' must not be null";

        // Unlike the cancel-by-family call in internalClearAll, this cancels jobs by their class.
        CreateAllMarkersForSystemDiffJob.cancelAllJobsByClass(AbstractCreateMarkerJob.class);

        final DeleteAllMarkersJob deleteMarkers = new DeleteAllMarkersJob(eventBroker, systemProvider);
        final CreateAllMarkersForSystemDiffJob createAllMarkersJob = new CreateAllMarkersForSystemDiffJob(eventBroker, systemProvider,
                m_issueToMarkerMap);

        deleteMarkers.addJobChangeListener(new JobChangeAdapter()
        {
            @Override
            public void done(final IJobChangeEvent event)
            {
                // Here the map is cleared only after a successful deletion, so if the deletion
                // fails the map keeps its entries and no diff markers are created.
                if (event.getResult().isOK())
                {
                    m_issueToMarkerMap.clear();
                    createAllMarkersJob.schedule();
                }
            }
        });
        deleteMarkers.schedule();
    }

    void analysisFinished(final ISoftwareSystemProvider systemProvider, final IEventBroker eventBroker)
    {
        // Scheduled at once, without waiting for any marker job that is still running.
        final FinishedAnalysisJob job = new FinishedAnalysisJob(eventBroker, systemProvider, m_issueToMarkerMap);
        job.schedule();
    }
}
