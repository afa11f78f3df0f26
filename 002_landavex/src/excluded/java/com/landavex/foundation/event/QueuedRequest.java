package com.landavex.foundation.event;

/**
 * An operation deferred in the Dispatcher's FIFO while a normal dispatch is running.
 */
abstract class QueuedRequest
{
    private final IDispatcher m_dispatcher;
    private final EventAdapter<? extends Event> m_adapter;

    QueuedRequest(IDispatcher dispatcher, EventAdapter<? extends Event> adapter)
    {
        assert dispatcher != null : "'dispatcher' must not be null";
        assert adapter != null : "'adapter' must not be null";

        m_dispatcher = dispatcher;
        m_adapter = adapter;
    }

    final IDispatcher getDispatcher()
    {
        return m_dispatcher;
    }

    final EventAdapter<? extends Event> getAdapter()
    {
        return m_adapter;
    }

    /**
     * Method checks for this request whether the request is directly triggering the dispatch of an event. Otherwise it
     * will detect that the dispatch is just adding a handler to the request-cache or doing another similar request.
     * 
     * @return true if the request triggers directly the dispatch
     */
    abstract boolean triggersDispatch();

    /**
     * Called directly under the dispatcher lock when idle, or later from the drain loop of
     * dispatch.
     */
    abstract void perform();
}
