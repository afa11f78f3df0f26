/*
 * Base of queued requests that change handler registration; it carries the handler next to the
 * dispatcher and adapter passed to its superclass.
 */
package com.landavex.sonargraph.foundation.event;

/** Abstract base class for modifying dispatcher in a synchronized fashion */
abstract class ModifyHandlerRequest extends QueuedEventAdapterRequest
{
    private final IEventHandler<?> m_handler;

    ModifyHandlerRequest(final IDispatcher dispatcher, final EventAdapter<? extends Event> adapter, final IEventHandler<?> handler)
    {
        super(dispatcher, adapter);
        assert handler != null : "'handler' must not be null";
        m_handler = handler;
    }

    final IEventHandler<?> getHandler()
    {
        return m_handler;
    }
}
