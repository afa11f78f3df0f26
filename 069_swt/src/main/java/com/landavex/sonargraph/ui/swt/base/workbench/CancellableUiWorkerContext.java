package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;

import org.eclipse.swt.widgets.Display;

/**
 * Cancellable implementation of worker context.
 *
 */
public final class CancellableUiWorkerContext implements IWorkerContext
{
    private final Display m_display;
    private int m_counter;
    private volatile boolean m_cancelled;

    public CancellableUiWorkerContext(final Display display)
    {
        assert display != null : "Parameter 'display' of method 'CancellableUiWorkerContext' must not be null";
        m_display = display;
    }

    public void cancel()
    {
        m_cancelled = true;
    }

    /**
     * Polled repeatedly by the worker, and every call is counted. A cancel is reported at once,
     * but a click on the cancel button is only processed when UI events are consumed, which
     * happens on every 250th call.
     */
    public boolean hasBeenCanceled()
    {
        m_counter++;
        if (m_cancelled)
        {
            return true;
        }

        //Only consume UI events on every 250th call.
        if (m_counter % 250 == 0)
        {
            //Consume UI events so that a click on the cancel button gets processed. This is done via the UI thread.
            UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
            {
                @Override
                public void run()
                {
                    SwtUtility.consumeUiEvents(m_display);
                }
            });
            // The count is reset after each round of event consumption, so it stays between 0 and
            // 249.
            m_counter = 0;
        }
        return false;
    }
}
