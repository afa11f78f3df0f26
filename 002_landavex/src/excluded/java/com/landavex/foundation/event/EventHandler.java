package com.landavex.foundation.event;

/**
 *
 *
 * @param <T>
 * 
 *            Typesafe event handler
 */
public abstract class EventHandler<T extends Event> implements IEventHandler<T>
{
    private final Class<T> m_eventClass;
    private final Object m_registrant;

    /**
     * This constructor is the standard-constructor for event-handlers.
     * 
     * @param eventClass
     *            The class of the event, so that the EventManager can execute the casting to the right generic type and
     *            to select all event-listeners for an event-type
     */
    protected EventHandler(Class<T> eventClass)
    {
        // Without an explicit registrant, the handler is its own registrant.
        this(eventClass, null);
    }

    /**
     * This constructor is the second constructor, that allows the user to register another object as an event-handler
     * For example, this can help if the registrant is, for example, a UI-object which needs to listen to an event, but
     * the responding object should be the related Controller.
     * 
     * @param eventClass
     * @param registrant
     */
    protected EventHandler(Class<T> eventClass, Object registrant)
    {
        assert eventClass != null : "'eventClass' must not be null";
        m_eventClass = eventClass;
        // The registrant is the identity key for attach, detach and isAttached, and for skipping
        // the emitter. At most one handler per event class and registrant.
        m_registrant = registrant != null ? registrant : this;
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
    abstract public void handleEvent(T event);
}
