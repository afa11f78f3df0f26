package com.landavex.foundation.event;

import com.landavex.foundation.utilities.ExceptionUtility;
import com.landavex.foundation.utilities.StringUtility;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton, is used to dispatch, attach, detach events even in a multi threaded environment
 * <strong>ATTENTION!</strong>: For typesafety it is necessary that the user creates an <strong>extension class</strong> for
 * event definitions.
 */
public final class EventManager
{
    private static final Logger LOGGER = LoggerFactory.getLogger(EventManager.class);

    private static EventManager s_instance;
    private final Dispatcher m_dispatcher;

    /**
     * No constructor: only "getter" is used
     */
    private EventManager()
    {
        m_dispatcher = new Dispatcher();
    }

    public static synchronized EventManager getInstance()
    {
        // Created on the first call.
        if (s_instance == null)
            s_instance = new EventManager();
        return s_instance;
    }

    public static void delete()
    {
        // The next getInstance builds a new manager with a fresh Dispatcher. Handlers attached to
        // the old one are not carried over.
        s_instance = null;
    }

    /**
     * Enables to setup an IEventForwarder implementation, by which each event will be forwarded to it's concrete 
     * event handlers
     * 
     * @param forwarder
     */
    public void setEventForwarder(IEventForwarder forwarder)
	{
		m_dispatcher.setEventForwarder(forwarder);
    }

    /**
     * Dispatches an Event of a given type to the attached event handlers
     * 
     * @param emitter
     *            the object where the event is being sent from
     * @param event
     *            The Event
     */
    public <T extends Event> void dispatch(Object emitter, T event)
    {
        assert event != null : "'event' must not be null";

        // Capturing a stack trace is costly, so it is recorded only with trace logging on. Here
        // the emitter must be non-null.
        if (LOGGER.isTraceEnabled())
        {
            event.addDebugInfo("Event dispatch info [Emitter: " + emitter.getClass().getName() + "]"
                    + StringUtility.LINE_SEPARATOR
                    + ExceptionUtility.collectAll(new Throwable("Event dispatch stack")));
        }

        // The adapter is keyed by the runtime class, so only handlers attached for exactly this
        // class are reached.
        EventAdapter<? extends Event> adapter = m_dispatcher.getEventAdapter(event.getClass());
        m_dispatcher.dispatch(adapter, emitter, event);
    }

    /**
     * Attaches a listener to the manager. After attaching successfully the listener will be called on any event.
     * 
     * @param handler
     *            The handler instance
     * @return true if the handler was not attached before
     */
    public <T extends Event> boolean attach(EventHandler<T> handler)
    {
        assert handler != null : "'handler' must not be null";

        // A second handler for the same class and registrant is ignored and false is returned.
        if (!isAttached(handler.getEventClass(), handler.getRegistrant()))
        {
            // During a running dispatch the addition is queued. True is returned already, while
            // isAttached stays false until the request is performed.
            m_dispatcher.addEventHandler(m_dispatcher.getEventAdapter(handler.getEventClass()), handler);
            return true;
        }
        return false;
    }

    /**
     * Detaches a listener from the manager.
     * 
     * @param eventClass
     *            The event class the handler is attached for
     * @param registrant
     *            The registrant of the handler
     * @return true if the handler was a attached handler
     */
    public <T extends Event> boolean detach(Class<T> eventClass, Object registrant)
    {
        // Detach works by registrant, so no handler reference is needed.
        if (isAttached(eventClass, registrant))
        {
            m_dispatcher.removeEventHandler(eventClass, registrant);
            return true;
        }
        return false;
    }

    public <T extends Event> boolean isAttached(Class<T> eventClass, Object registrant)
    {
        return m_dispatcher.isAttached(eventClass, registrant);
    }

    public <T extends Event> boolean isEventHandled(Class<T> eventClass)
    {
        // Creates the adapter for the class if it does not exist yet.
        return m_dispatcher.hasHandlers(m_dispatcher.getEventAdapter(eventClass));
    }
}
