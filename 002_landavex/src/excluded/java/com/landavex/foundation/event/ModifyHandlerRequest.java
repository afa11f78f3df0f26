/*
 * Common base for queued handler changes, holding the handler to add or remove together with its
 * adapter.
 */
package com.landavex.foundation.event;

abstract class ModifyHandlerRequest extends QueuedRequest
{
    private final IEventHandler<?> m_handler;

    ModifyHandlerRequest(IDispatcher dispatcher, EventAdapter<? extends Event> adapter, IEventHandler<?> handler)
    {
        super(dispatcher, adapter);
        assert handler != null : "'handler' must not be null";
        m_handler = handler;
    }

    final IEventHandler<?> getHandler()
    {
        return m_handler;
    }

    @Override
    final boolean triggersDispatch()
    {
        return false;
    }
}
