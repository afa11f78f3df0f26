/*
 * Single public entry point to the event system: one shared instance owns one Dispatcher and turns
 * calls that name event objects and classes into calls on that dispatcher. dispatch looks up or
 * creates the adapter for the event's exact runtime class. attach and detach keep at most one
 * handler per registrant and event class by checking isAttached first, and sleep and wake requests
 * pass straight through.
 */
package com.landavex.sonargraph.foundation.event;

import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EventManager
{
    private static final Logger LOGGER = LoggerFactory.getLogger(EventManager.class);
    /**
     * Created eagerly when the class loads, so every caller shares one dispatcher and its
     * registry.
     */
    private static final EventManager s_instance = new EventManager();
    private final Dispatcher m_dispatcher;

    private EventManager()
    {
        m_dispatcher = new Dispatcher();
    }

    @SuppressWarnings("checkstyle:hideutilityclassconstructor")
    public static EventManager getInstance()
    {
        return s_instance;
    }

    public void setEventForwarder(final IEventForwarder forwarder)
    {
        m_dispatcher.setEventForwarder(forwarder);
    }

    /**
     * With trace logging on, the emitter's class name and the current stack are appended to the
     * event's debug info before dispatch; if a dispatch is already running, the event may be
     * delivered later by another thread.
     */
    public <T extends Event> void dispatch(final Object emitter, final T event)
    {
        assert event != null : "'event' must not be null";
        if (LOGGER.isTraceEnabled())
        {
            event.addDebugInfo("Event dispatch info [Emitter: " + emitter.getClass().getName() + "]" + StringUtility.LINE_SEPARATOR
                    + ExceptionUtility.collectAll(new Throwable("Event dispatch stack")));
        }
        m_dispatcher.dispatch(m_dispatcher.getEventAdapter(event.getClass()), emitter, event);
    }

    /**
     * Attach handler to set of handler for a specific event
     * @param handler
     * @return true if registration was successful - i.e. the registrating object has not been registered before for the event specified by the handler
     */
    public <T extends Event> boolean attach(final EventHandler<T> handler)
    {
        assert handler != null : "'handler' must not be null";
        // The adapter is chosen by the handler's declared event class, so the handler receives
        // only events whose runtime class is exactly that class.
        if (!isAttached(handler.getEventClass(), handler.getRegistrant()))
        {
            m_dispatcher.addEventHandler(m_dispatcher.getEventAdapter(handler.getEventClass()), handler);
            return true;
        }
        return false;
    }

    public <T extends Event> boolean detach(final Class<T> eventClass, final Object registrant)
    {
        assert eventClass != null : "Parameter 'eventClass' of method 'detach' must not be null";
        assert registrant != null : "Parameter 'registrant' of method 'detach' must not be null";
        // Returns false instead of failing when nothing is attached, because removeEventHandler
        // asserts that exactly one handler exists.
        if (isAttached(eventClass, registrant))
        {
            m_dispatcher.removeEventHandler(eventClass, registrant);
            return true;
        }
        return false;
    }

    public <T extends Event> boolean isAttached(final Class<T> eventClass, final Object registrant)
    {
        assert eventClass != null : "Parameter 'eventClass' of method 'isAttached' must not be null";
        assert registrant != null : "Parameter 'registrant' of method 'isAttached' must not be null";
        return m_dispatcher.isAttached(eventClass, registrant);
    }

    /**
     * Creates the adapter for an unseen class as a side effect, then reports false because its
     * handler list starts empty.
     */
    public <T extends Event> boolean isEventHandled(final Class<T> eventClass)
    {
        assert eventClass != null : "Parameter 'eventClass' of method 'isEventHandled' must not be null";
        return m_dispatcher.hasHandlers(m_dispatcher.getEventAdapter(eventClass));
    }

    /**
     * May be deferred until a running dispatch has drained its queue.
     */
    public void putToSleep(Object registrant, IRegistrantRequestPerformed performed)
    {
        assert registrant != null : "Parameter 'registrant' of method 'putToSleep' must not be null";
        assert performed != null : "Parameter 'performed' of method 'putToSleep' must not be null";
        m_dispatcher.putToSleep(registrant, performed);
    }

    public void wakeUp(Object registrant, IRegistrantRequestPerformed performed)
    {
        assert registrant != null : "Parameter 'registrant' of method 'wakeUp' must not be null";
        assert performed != null : "Parameter 'performed' of method 'wakeUp' must not be null";
        m_dispatcher.wakeUp(registrant, performed);
    }
}
