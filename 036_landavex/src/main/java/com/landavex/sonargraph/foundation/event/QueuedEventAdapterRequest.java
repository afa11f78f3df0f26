/*
 * Abstract base for queued requests that act on one event adapter. Subclasses implement perform()
 * and reach the dispatcher and the adapter through the inherited getter and the local one.
 */
package com.landavex.sonargraph.foundation.event;

abstract class QueuedEventAdapterRequest extends QueuedRequest
{
    private final EventAdapter<? extends Event> m_adapter;

    QueuedEventAdapterRequest(IDispatcher dispatcher, EventAdapter<? extends Event> adapter)
    {
        super(dispatcher);
        assert adapter != null : "Parameter 'adapter' of method 'QueuedEventAdapterRequest' must not be null";
        m_adapter = adapter;
    }

    final EventAdapter<? extends Event> getAdapter()
    {
        return m_adapter;
    }

    @Override
    abstract void perform();

    @Override
    public String toString()
    {
        // Prints the fully qualified class name followed by the adapter's own text.
        return (getClass().getName() + ": " + m_adapter);
    }
}
