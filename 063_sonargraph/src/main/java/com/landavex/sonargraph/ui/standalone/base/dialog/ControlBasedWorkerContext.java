/*
 * Routes activity updates from a worker to a subclass hook that changes an SWT control, with an
 * optional interval counter limiting how often it is called. The final activityUpdated wraps each
 * update in a Runnable and hands it to UserInterfaceAdapter.displayUiElement. That Runnable calls
 * running only while the activity is running and the control is not disposed. The first such call
 * always passes; after that, a call passes when there is no counter or the counter's check
 * succeeds.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.foundation.activity.Activity;
import com.landavex.sonargraph.foundation.activity.MillisecondsCounter;
import com.landavex.sonargraph.foundation.activity.WorkerContext;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import org.eclipse.swt.widgets.Control;

public abstract class ControlBasedWorkerContext<T extends Control> extends WorkerContext
{
    private final T m_control;
    private final MillisecondsCounter m_counter;
    /**
     * Lets the first update through without consulting the counter; it is cleared only after
     * running has completed.
     */
    private boolean m_firstDispatch = true;

    public ControlBasedWorkerContext(final T control, final int interval)
    {
        assert control != null : "Parameter 'control' of method 'ControlBasedWorkerContext' must not be null";
        assert interval >= 0 : "Negative interval:" + interval;

        m_control = control;

        // An interval of 0 leaves the counter null, so every update that reaches the disposal
        // check is passed on.
        if (interval > 0)
        {
            m_counter = new MillisecondsCounter(interval);
        }
        else
        {
            m_counter = null;
        }
    }

    /**
     * The default hook only checks its arguments; subclasses override it to change the control.
     */
    protected void running(final T control, final Activity activity)
    {
        assert control != null : "Parameter 'control' of method 'running' must not be null";
        assert activity != null : "Parameter 'activity' of method 'running' must not be null";
    }

    @Override
    protected final void activityUpdated(final Activity activity)
    {
        assert activity != null : "Parameter 'activity' of method 'activityUpdated' must not be null";

        final Runnable update = new Runnable()
        {
            @Override
            public void run()
            {
                if (activity.isRunning())
                {
                    if (m_control.isDisposed() == false)
                    {
                        if (m_firstDispatch || m_counter == null || m_counter.check())
                        {
                            // Redraw is off while running changes the control and is switched back
                            // on afterwards.
                            m_control.setRedraw(false);
                            running(m_control, activity);
                            m_control.setRedraw(true);
                            SwtUtility.consumeUiEvents(m_control);
                            m_firstDispatch = false;
                        }
                    }
                }
            }
        };
        UserInterfaceAdapter.getInstance().displayUiElement(update);
    }
}
