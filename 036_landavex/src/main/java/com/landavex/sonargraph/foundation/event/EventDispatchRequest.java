/*
 * A dispatch deferred by Dispatcher.dispatch while another dispatch runs; perform calls
 * forwardEvent rather than dispatch, so the still-set marker does not queue it again.
 */
package com.landavex.sonargraph.foundation.event;

final class EventDispatchRequest extends QueuedEventAdapterRequest
{
    private final Object m_emitter;
    private final Event m_event;

    EventDispatchRequest(final IDispatcher dispatcher, final EventAdapter<? extends Event> adapter, final Object emitter, final Event event)
    {
        super(dispatcher, adapter);
        assert emitter != null : "'emitter' must not be null";
        assert event != null : "'event' must not be null";

        m_emitter = emitter;
        m_event = event;
    }

    @Override
    protected void perform()
    {
        getDispatcher().forwardEvent(getAdapter(), m_emitter, m_event);
    }
}
