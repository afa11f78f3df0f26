/*
 * Keeps the opened Sonargraph system in step with Eclipse builds. The listener works on the
 * plugin's shared RefreshInfo. A PRE_BUILD event clears it. A POST_BUILD event takes the non-empty
 * module deltas it holds, clears it again, cancels marker creation jobs and schedules one delta
 * refresh job. If the plugin is not initialized, is stopping or has no open system, the listener
 * removes itself from the workspace instead of doing any work.
 */
package com.landavex.sonargraph.ide.eclipse.plugin;

import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.ide.eclipse.jobs.DeltaRefreshSoftwareSystemJob;
import com.landavex.sonargraph.ide.eclipse.jobs.marker.AbstractCreateMarkerJob;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ide.eclipse.model.RefreshInfo;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class listens to pre and post build events and schedules a delta refresh of the Sonargraph system for the collected
 * non-empty module deltas.
 */
public final class SonargraphEclipseWorkspaceBuildEventListener implements IResourceChangeListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SonargraphEclipseWorkspaceBuildEventListener.class);
    /**
     * The plugin supplies the state checks, the shared RefreshInfo, the software system provider
     * and the file registry used for the refresh job.
     */
    private final ISonargraphEclipsePlugin m_plugin;
    /**
     * Handed on unchanged to each scheduled refresh job.
     */
    private final IEventBroker m_eventBroker;

    public SonargraphEclipseWorkspaceBuildEventListener(final ISonargraphEclipsePlugin plugin, final IEventBroker eventBroker)
    {
        assert plugin != null : "Parameter 'plugin' of method 'SonargraphEclipseWorkspaceBuildEventListener' must not be null";
        assert eventBroker != null : "Parameter 'eventBroker' of method 'SonargraphEclipseWorkspaceBuildEventListener' must not be null";

        m_plugin = plugin;
        m_eventBroker = eventBroker;
    }

    /**
     * Reacts on pre and post build events in order to refresh Sonargraph system.
     */
    public void resourceChanged(final IResourceChangeEvent event)
    {
        // Deregistration happens before RefreshInfo is touched, so a closed or stopping plugin is
        // never asked for its deltas, and the workspace no longer sends events to this instance.
        if (!m_plugin.isInitialized() || !m_plugin.getSoftwareSystemProvider().hasSoftwareSystem() || m_plugin.isStopping())
        {
            LOGGER.error("No system is opened, but resource change listener is still active and will be deactivated now.");
            ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
            return;
        }

        // start is used only to measure the times written in the debug messages below.
        final RefreshInfo refreshInfo = m_plugin.getRefreshInfo();
        final long start = System.currentTimeMillis();

        assert event.getType() == IResourceChangeEvent.PRE_BUILD
                || event.getType() == IResourceChangeEvent.POST_BUILD : "Only pre or post build events allowed!";

        final String eventType = getEvent(event);

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("\n------------------- event type [" + eventType + "]--------------------");
        }
        // The source (project or workspace) is only logged. Both scopes are processed in the same
        // way below.
        if (event.getSource() instanceof IProject)
        {

            if (LOGGER.isTraceEnabled())
            {
                LOGGER.trace("Change scope: Eclipse project");
            }
        }
        else if (event.getSource() instanceof IWorkspace)
        {
            if (LOGGER.isTraceEnabled())
            {
                LOGGER.trace("Change scope: Eclipse Workspace");
            }
        }
        else
        {
            assert false : "Unexpected change scope: " + event.getSource().getClass().getName();
        }

        /* Process a build event */
        if (event.getType() == IResourceChangeEvent.PRE_BUILD)
        {
            // Drops any deltas left from earlier, so the POST_BUILD step sees only deltas added
            // after this point.
            refreshInfo.clear();
        }
        else if (event.getType() == IResourceChangeEvent.POST_BUILD)
        {
            /* Check whether any deltas exist - if not, don't refresh Sonargraph system */
            if (refreshInfo.getDeltas().isEmpty())
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("{} ms needed to check that no deltas exist and no refresh of Sonargraph system is needed",
                            (System.currentTimeMillis() - start));
                }
            }
            else
            {
                /* Non-empty processable deltas exist and need refresh */
                final List<ModuleDelta> deltas = refreshInfo.getDeltas().stream().filter(delta -> !delta.isEmpty())
                        .collect(Collectors.toList());

                // Cleared whether or not a job follows, so the next build starts from an empty
                // state.
                refreshInfo.clear();

                /* Refresh, only if there are changes */
                if (!deltas.isEmpty())
                {
                    // Marker creation jobs are cancelled before the refresh job is scheduled.
                    DeltaRefreshSoftwareSystemJob.cancelAllJobsByClass(AbstractCreateMarkerJob.class);

                    final DeltaRefreshSoftwareSystemJob deltaRefresh = new DeltaRefreshSoftwareSystemJob(m_eventBroker,
                            m_plugin.getSoftwareSystemProvider(), m_plugin.getFileRegistry(), deltas);
                    // schedule returns at once. The job runs in the background, so the time logged
                    // next covers only triggering the refresh.
                    deltaRefresh.schedule();
                    if (LOGGER.isDebugEnabled())
                    {
                        LOGGER.debug("{} ms needed to trigger Sonargraph refresh", (System.currentTimeMillis() - start));
                    }
                }
                else if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug(
                            "{} ms needed to check that all deltas are empty and no refresh of Sonargraph system is needed.",
                            (System.currentTimeMillis() - start));
                }
            }
        }

        final long duration = System.currentTimeMillis() - start;
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("\n-------------------- {} ms needed to process {} event ", duration, eventType);
        }
    }

    /**
     * Turns the event type into a label used only in log text. Any type other than pre or post
     * build becomes "UNSUPPORTED".
     */
    private String getEvent(final IResourceChangeEvent event)
    {
        String eventType;
        if (event.getType() == IResourceChangeEvent.PRE_BUILD)
        {
            eventType = "PRE_BUILD";
        }
        else if (event.getType() == IResourceChangeEvent.POST_BUILD)
        {
            eventType = "POST_BUILD";
        }
        else
        {
            eventType = "UNSUPPORTED";
        }
        return eventType;
    }
}
