/*
 * A non-forced dispatch that arrived while another was running, kept with its emitter and event;
 * performing it calls dispatch again, which then runs it in full.
 */
package com.landavex.foundation.event;

final class EventDispatchRequest extends QueuedRequest
{
    private final Object m_emitter;
    private final Event m_event;

    EventDispatchRequest(IDispatcher dispatcher, EventAdapter<? extends Event> adapter, Object emitter, Event event)
    {
        super(dispatcher, adapter);
        assert emitter != null : "'emitter' must not be null";
        assert event != null : "'event' must not be null";

        m_emitter = emitter;
        m_event = event;
    }

    @Override
    boolean triggersDispatch()
    {
        // True makes the drain loop stop after this request, because the re-entered dispatch
        // drains the remaining requests itself.
        return true;
    }

    @Override
    protected void perform()
    {
        getDispatcher().dispatch(getAdapter(), m_emitter, m_event);
    }
}
