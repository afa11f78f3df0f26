/*
 * Worker context that reports each activity update as an ActivityEvent through the EventManager
 * singleton. The provider passed at construction is attached to every event, together with this
 * context itself.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.Activity;
import com.landavex.sonargraph.foundation.activity.WorkerContext;
import com.landavex.sonargraph.foundation.event.EventManager;

public final class ActivityEventBasedWorkerContext extends WorkerContext
{
    private final ISoftwareSystemProvider m_softwareSystemProvider;

    public ActivityEventBasedWorkerContext(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'ActivityEventBasedWorkerContext' must not be null";
        m_softwareSystemProvider = provider;
    }

    protected final void activityUpdated(Activity activity)
    {
        assert activity != null : "Parameter 'activity' of method 'activityUpdated' must not be null";

        // This context is both the dispatch source and the event's worker context, and a new event
        // is built on every call.
        EventManager.getInstance().dispatch(this, new ActivityEvent(m_softwareSystemProvider, this, activity));
    }
}
