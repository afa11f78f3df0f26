package com.landavex.sonargraph.foundation.event;

/**
 * Base class for event handlers that are bound to an event class and a registrant.
 *
 * @param <T> The event type for which this handler is registered for.
 */
abstract public class EventHandler<T extends Event> implements IEventHandler<T>
{
    private final Class<T> m_eventClass;
    private final Object m_registrant;

    /**
     * eventClass selects the adapter on attach. registrant is the owner key used for detach,
     * isAttached and sleeping, and is compared by identity with the emitter.
     */
    protected EventHandler(final Class<T> eventClass, final Object registrant)
    {
        assert eventClass != null : "Parameter 'eventClass' of method 'EventHandler' must not be null";
        assert registrant != null : "Parameter 'registrant' of method 'EventHandler' must not be null";

        m_eventClass = eventClass;
        m_registrant = registrant;
    }

    public final Class<T> getEventClass()
    {
        return m_eventClass;
    }

    @Override
    public final Object getRegistrant()
    {
        return m_registrant;
    }

    @Override
    abstract public void handleEvent(final T event);
}
