/*
 * Immutable event that carries an activity, the worker context that reported it, and the software
 * system provider it concerns. The constructor requires all three to be non-null, and the getters
 * return them unchanged. ActivityEventBasedWorkerContext builds one of these for each activity
 * update it dispatches.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.Activity;
import com.landavex.sonargraph.foundation.activity.WorkerContext;
import com.landavex.sonargraph.foundation.event.Event;

public final class ActivityEvent extends Event
{
    private final ISoftwareSystemProvider m_softwareSystemController;
    private final Activity m_activity;
    private final WorkerContext m_workerContext;

    public ActivityEvent(ISoftwareSystemProvider controller, WorkerContext workerContext, Activity activity)
    {
        super();
        // These checks run only with assertions enabled; otherwise null arguments are stored as
        // given.
        assert controller != null : "Parameter 'controller' of method 'ActivityEvent' must not be null";
        assert workerContext != null : "'workerContext' must not be null";
        assert activity != null : "'activity' must not be null";

        m_softwareSystemController = controller;
        m_workerContext = workerContext;
        m_activity = activity;
    }

    public ISoftwareSystemProvider getSoftwareSystemController()
    {
        return m_softwareSystemController;
    }

    public Activity getActivity()
    {
        return m_activity;
    }

    public WorkerContext getWorkerContext()
    {
        return m_workerContext;
    }

    public boolean forceDispatch()
    {
        // Fixed at true for every instance; no state of the event affects it.
        return true;
    }
}
