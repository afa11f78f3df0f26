/*
 * Reports cancellation to work that keeps polling hasBeenCanceled(). cancel() sets a volatile
 * flag, which each poll checks first. Every 250th poll that is not cancelled hands a runnable to
 * the UI adapter, and that runnable consumes pending events on the display.
 */
package com.landavex.sonargraph.ui.standalone.base.workbench;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import org.eclipse.swt.widgets.Display;

public final class CancellableUiWorkerContext implements IWorkerContext
{
    private final Display m_display;
    private int m_counter;
    /**
     * Volatile, so a cancel() made on another thread is seen by the next poll.
     */
    private volatile boolean m_cancelled;

    public CancellableUiWorkerContext(Display display)
    {
        assert display != null : "Parameter 'display' of method 'CancellableUiWorkerContext' must not be null";
        m_display = display;
    }

    public void cancel()
    {
        m_cancelled = true;
    }

    @Override
    public boolean hasBeenCanceled()
    {
        m_counter++;

        if (m_cancelled)
        {
            return true;
        }

        // For example, the 250th poll since the last reset triggers event consumption, and the
        // counter then restarts at zero.
        if (m_counter % 250 == 0)
        {
            final Runnable runnable = new Runnable()
            {
                @Override
                public void run()
                {
                    SwtUtility.consumeUiEvents(m_display);
                }
            };
            UserInterfaceAdapter.getInstance().displayUiElement(runnable);
            m_counter = 0;
        }

        return false;
    }
}
