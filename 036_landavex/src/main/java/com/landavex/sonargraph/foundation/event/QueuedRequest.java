/*
 * Root of the queued request types. Each request holds the dispatcher it targets and defers its
 * work to perform(), which subclasses implement by calling that dispatcher.
 */
package com.landavex.sonargraph.foundation.event;

abstract class QueuedRequest
{
    private final IDispatcher m_dispatcher;

    QueuedRequest(IDispatcher dispatcher)
    {
        assert dispatcher != null : "Parameter 'dispatcher' of method 'QueuedRequest' must not be null";
        m_dispatcher = dispatcher;
    }

    final IDispatcher getDispatcher()
    {
        return m_dispatcher;
    }

    abstract void perform();

    @Override
    public String toString()
    {
        return (getClass().getName());
    }
}
