/*
 * Routes events to handlers registered per event class, and keeps three indexes in step: event
 * class to a lazily created adapter, adapter to its ordered handler list, and registrant to its
 * handler set. A normal dispatch marks the dispatcher busy. While it is busy, further normal
 * dispatches and handler additions or removals from any thread are queued, then run in arrival
 * order once the running dispatch finishes. Forced events skip that busy check and the queue. Each
 * handler call goes through the adapter with the current forwarder, which is this dispatcher by
 * default and runs the call at once.
 */
package com.landavex.foundation.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dispatching and managing logic for events
 */
final class Dispatcher implements IDispatcher, IEventForwarder
{
    private static final Logger LOGGER = LoggerFactory.getLogger(Dispatcher.class);

    /**
     * Only grows: getEventAdapter creates entries and nothing removes them, so one adapter per
     * event class is reused for the dispatcher's lifetime.
     */
    private final Map<Class<?>, EventAdapter<? extends Event>> m_eventAdapter;
    /**
     * Lists keep insertion order, which is the order handlers are visited in dispatch; every
     * adapter in m_eventAdapter has a list here, possibly empty.
     */
    private final Map<EventAdapter<? extends Event>, List<IEventHandler<?>>> m_adapterToHandler;
    /**
     * Only registrants with at least one handler are keys, because removeHandler drops a key once
     * its set empties; a null lookup therefore means nothing is attached.
     */
    private final Map<Object, Set<IEventHandler<?>>> m_registrantToHandler;
    /**
     * FIFO queue of deferred work, filled while a normal dispatch runs and drained from index 0.
     */
    private final List<QueuedRequest> m_requests;
    /** event forwarder which performs maybe eventhandling-task in another thread **/
    private IEventForwarder m_forwarder;
    /**
     * A single busy flag shared by every adapter and thread, not one per adapter; it is non-null
     * while any normal dispatch is forwarding.
     */
    private EventAdapter<? extends Event> m_currentlyDispatchingForAdapter;

    Dispatcher()
    {
        m_eventAdapter = new HashMap<>();
        m_adapterToHandler = new HashMap<>();
        m_registrantToHandler = new HashMap<>();
        m_requests = new ArrayList<>();
        m_forwarder = this;
    }

    /**
     * Passing null restores this dispatcher as forwarder, so m_forwarder is never left null.
     */
    void setEventForwarder(IEventForwarder forwarder)
    {
        if (forwarder != null)
        {
            m_forwarder = forwarder;
        }
        else
        {
            m_forwarder = this;
        }
    }

    /**
     * On the first request for a class, creates the adapter and registers it with an empty handler
     * list, so later lookups by the same class return that same instance.
     */
    synchronized <T extends Event> EventAdapter<? extends Event> getEventAdapter(Class<T> eventClass)
    {
        assert eventClass != null : "'eventClass' must not be null";

        EventAdapter<? extends Event> eventAdapter = null;
        eventAdapter = m_eventAdapter.get(eventClass);
        if (eventAdapter == null)
        {
            eventAdapter = new EventAdapter<T>(eventClass);
            m_eventAdapter.put(eventClass, eventAdapter);
            assert !m_adapterToHandler.containsKey(eventAdapter) : "Already registered: " + eventAdapter;
            m_adapterToHandler.put(eventAdapter, new ArrayList<IEventHandler<?>>());
        }
        return eventAdapter;
    }

    synchronized void addEventHandler(EventAdapter<? extends Event> adapter, IEventHandler<?> handler)
    {
        assert adapter != null : "'adapter' must not be null";
        assert handler != null : "'handler' must not be null";

        QueuedRequest addHandlerRequest = new AddHandlerRequest(this, adapter, handler);
        // While a dispatch is forwarding, the change is deferred so the running dispatch finishes
        // with the handlers it started with; the queued request is applied later in arrival order.
        if (m_currentlyDispatchingForAdapter != null)
        {
            m_requests.add(addHandlerRequest);
        }
        else
        {
            addHandlerRequest.perform();
        }
    }

    synchronized void removeEventHandler(EventAdapter<? extends Event> adapter, IEventHandler<?> handler)
    {
        assert adapter != null : "'adapter' must not be null";
        assert handler != null : "'handler' must not be null";

        QueuedRequest removeHandlerRequest = new RemoveHandlerRequest(this, adapter, handler);
        if (m_currentlyDispatchingForAdapter != null)
        {
            m_requests.add(removeHandlerRequest);
        }
        else
        {
            removeHandlerRequest.perform();
        }
    }

    /**
     * This method is a convenience method as it allows to remove an event handler without the need
     * to resolve the logical event-adapter by an incoming event class.
     * 
     * @param <T>
     * @param eventClass
     *            The event class to remove the handler from
     * @param registrant
     *            The registrant of the handler to remove
     */
    synchronized <T extends Event> void removeEventHandler(Class<T> eventClass, Object registrant)
    {
        assert eventClass != null : "'eventClass' must not be null";
        assert registrant != null : "'registrant' must not be null";

        // Finds the registrant's handler for this class as the intersection of the registrant's
        // set and the adapter's list. Example: registrant R with {hA, hB} and adapter list [hA,
        // hX] leaves [hA], which is removed. With assertions off, an unknown class, an unknown
        // registrant or an empty intersection throws an exception instead of doing nothing.
        EventAdapter<? extends Event> adapter = m_eventAdapter.get(eventClass);
        assert adapter != null : "'adapter' not found for: " + eventClass;

        List<IEventHandler<?>> handlerForAdapter = getHandlerListForAdapter(adapter);
        List<IEventHandler<?>> handlerForRegistrantCopy = new ArrayList<>(getHandlerListForRegistrant(registrant));
        handlerForRegistrantCopy.retainAll(handlerForAdapter);

        assert handlerForRegistrantCopy.size() == 1 : "Handler not found (Event class/registrant): " + eventClass
                + "/" + registrant;

        QueuedRequest removeHandlerRequest = new RemoveHandlerRequest(this, adapter, handlerForRegistrantCopy.get(0));
        if (m_currentlyDispatchingForAdapter != null)
        {
            m_requests.add(removeHandlerRequest);
        }
        else
        {
            removeHandlerRequest.perform();
        }
    }

    /**
     * Unlike getEventAdapter, this lookup never creates an adapter, so asking about a class never
     * seen returns false without side effects.
     */
    synchronized <T extends Event> boolean isAttached(Class<T> eventClass, Object registrant)
    {
        assert eventClass != null : "'eventClass' must not be null";
        assert registrant != null : "'registrant' must not be null";

        EventAdapter<? extends Event> adapter = m_eventAdapter.get(eventClass);
        if (adapter == null)
        {
            return false;
        }

        Set<IEventHandler<?>> handler = m_registrantToHandler.get(registrant);
        if (handler == null)
        {
            return false;
        }

        // The copy lets retainAll below narrow the set without touching the live registrant index.
        List<? extends Object> handlerForRegistrantCopy = new ArrayList<Object>(handler);
        List<IEventHandler<?>> handlerForAdapter = getHandlerListForAdapter(adapter);
        // if the passed registrant has added this eventclass and if classes could match, we should get the one and only handler entry
        // for which the passed registrant is represented
        handlerForRegistrantCopy.retainAll(handlerForAdapter);

        if (!handlerForRegistrantCopy.isEmpty())
        {
            assert handlerForRegistrantCopy.size() == 1 : "Handler not found (Event class/registrant): " + eventClass
                    + "/" + registrant;
            return true;
        }

        return false;
    }

    synchronized boolean hasHandlers(EventAdapter<? extends Event> adapter)
    {
        //for an adapter which isn't registered it doesn't make sense to check this
        List<IEventHandler<?>> handlerList = m_adapterToHandler.get(adapter);
        assert handlerList != null : "Adapter not registered: " + adapter;
        // Reflects only changes already applied; additions or removals still queued behind a
        // running dispatch are not counted.
        if (handlerList.size() > 0)
        {
            return true;
        }
        return false;
    }

    private List<IEventHandler<?>> getHandlerListForAdapter(EventAdapter<? extends Event> adapter)
    {
        assert adapter != null : "'adapter' must not be null";
        List<IEventHandler<?>> handlerList = m_adapterToHandler.get(adapter);

        assert handlerList != null : "Adapter not registered: " + adapter;

        return handlerList;
    }

    private Set<IEventHandler<?>> getHandlerListForRegistrant(Object registrant)
    {
        assert registrant != null : "'registrant' must not be null";
        Set<IEventHandler<?>> handler = m_registrantToHandler.get(registrant);

        assert handler != null : "Registrant not found: " + registrant;

        return handler;
    }

    /**
     * this logical method will only affect the helper-structures
     */
    @Override
    public synchronized void addHandler(EventAdapter<? extends Event> adapter, IEventHandler<?> handler)
    {
        assert adapter != null : "'adapter' must not be null";
        assert handler != null : "'handler' must not be null";

        // Updates both indexes together: the handler is appended to the adapter's list, which
        // fixes its place in dispatch order, and added to the registrant's set, which is created
        // on that registrant's first handler.
        List<IEventHandler<?>> handlerList = m_adapterToHandler.get(adapter);
        assert handlerList != null : "Adapter not registered: " + adapter;
        assert !handlerList.contains(handler) : "'handler' already added: " + handler;

        handlerList.add(handler);

        Set<IEventHandler<?>> handlerForRegistrant = m_registrantToHandler.get(handler.getRegistrant());
        if (handlerForRegistrant == null)
        {
            handlerForRegistrant = new HashSet<>(5);
            m_registrantToHandler.put(handler.getRegistrant(), handlerForRegistrant);
        }
        else
        {
            assert !handlerForRegistrant.contains(handler) : "'handler' already added for 'registrant' ('registrant'/'handler'): "
                    + handler.getRegistrant() + "/" + handler;
        }
        handlerForRegistrant.add(handler);
    }

    /**
     * this logical method will only affect the helper-structures
     */
    @Override
    public synchronized void removeHandler(EventAdapter<? extends Event> adapter, IEventHandler<?> handler)
    {
        assert adapter != null : "'adapter' must not be null";
        assert handler != null : "'handler' must not be null";

        List<IEventHandler<?>> handlerList = m_adapterToHandler.get(adapter);
        assert handlerList != null : "Adapter not registered: " + adapter;
        assert handlerList.contains(handler) : "'handler' not found: " + handler;

        // List.remove drops the first equal element, which is the only one, since addHandler
        // asserts against duplicates.
        handlerList.remove(handler);

        Set<IEventHandler<?>> handlerForRegistrant = getHandlerListForRegistrant(handler.getRegistrant());
        boolean removed = handlerForRegistrant.remove(handler);
        assert removed : "'handler' not found for 'registrant' ('registrant'/'handler'): " + handler.getRegistrant()
                + "/" + handler;
        // Dropping the empty set makes isAttached report this registrant as unknown again and
        // keeps the map from holding registrants that have no handlers.
        if (handlerForRegistrant.isEmpty())
        {
            m_registrantToHandler.remove(handler.getRegistrant());
        }
    }

    @Override
    public void dispatch(final EventAdapter<? extends Event> adapter, final Object emitter, final Event event)
    {
        assert adapter != null : "'adapter' must not be null";
        assert emitter != null : "'emitter' must not be null";
        assert event != null : "'event' must not be null";

        if (LOGGER.isTraceEnabled() && !event.forceDispatch())
        {
            LOGGER.trace("[1] Dispatch request {adapter: " + adapter.getClass().getName() + "; emitter: " + emitter
                    + "; event: " + event + "}");
        }

        //test if already a dispatch-request is running if this is a normal request
        synchronized (this)
        {
            // Forced events are never queued, leave the busy flag alone and do not drain the
            // queue, so they can run from inside a handler of another dispatch.
            if (!event.forceDispatch())
            {
                // Example: a handler reacting to E1 dispatches E2; the flag is still set, so E2 is
                // queued and this call returns at once, and E2 runs only after E1 has been offered
                // to every handler.
                if (m_currentlyDispatchingForAdapter != null)
                {
                    if (LOGGER.isTraceEnabled())
                    {
                        LOGGER.trace("Still dispatching request {adapter: "
                                + m_currentlyDispatchingForAdapter.getClass().getName() + "}");
                    }

                    //queue request away
                    m_requests.add(new EventDispatchRequest(this, adapter, emitter, event));

                    if (LOGGER.isTraceEnabled())
                    {
                        LOGGER.trace("Dispatch request queued {adapter: " + adapter.getClass().getName() + "; emitter: "
                                + emitter + "; event: " + event + "}");
                    }

                    return;
                }
                // The flag is claimed in the same synchronized block as the check, so two threads
                // cannot both start a normal dispatch.
                m_currentlyDispatchingForAdapter = adapter;
            }
        }

        if (LOGGER.isTraceEnabled() && !event.forceDispatch())
        {
            LOGGER.trace("[2] Dispatching request {adapter: " + adapter.getClass().getName() + "; emitter: " + emitter
                    + "; event: " + event + "}");
        }

        // use copy of handler
        List<IEventHandler<?>> handlerList = null;
        synchronized (this)
        {
            // The copy is taken under the lock and then iterated without it, so handlers can call
            // back into synchronized methods of this dispatcher and changes to the live list
            // cannot disturb the loop.
            handlerList = new ArrayList<>(getHandlerListForAdapter(adapter));
        }
        for (IEventHandler<?> nextHandler : handlerList)
        {
            // Identity comparison: a handler whose registrant is the emitter object itself does
            // not receive the event.
            if (nextHandler.getRegistrant() != emitter)
            {
                // Delivery goes through the adapter with m_forwarder; whether the handler has
                // finished before the loop moves on depends on which forwarder is set.
                adapter.forwardToSpecificHandler(event, nextHandler, m_forwarder);
            }
        }

        //remove status
        synchronized (this)
        {
            if (!event.forceDispatch())
            {
                // The flag is cleared before draining, so a queued dispatch request can claim it
                // and run instead of being queued again.
                m_currentlyDispatchingForAdapter = null;
            }
        }

        //perform queued requests (and if a dispatch-request occurs as queued-request-dispatcher we will wait as long as this dispatch-request returns)
        QueuedRequest nextQueuedRequest = event.forceDispatch() ? null : getNextQueuedRequest();
        while (nextQueuedRequest != null)
        {
            boolean triggersDispatch = nextQueuedRequest.triggersDispatch();
            if (LOGGER.isTraceEnabled())
            {
                LOGGER.trace("Processing queued request {adapter: "
                        + nextQueuedRequest.getAdapter().getClass().getName() + "}");
            }

            nextQueuedRequest.perform();

            // The loop stops after a request that starts a dispatch; that dispatch drains what
            // remains when it finishes, so later requests keep their order.
            if (triggersDispatch)
            {
                break;
            }

            nextQueuedRequest = getNextQueuedRequest();
        }
    }

    /**
     * Synchronized so that taking the head cannot interleave with another thread appending; it
     * returns null on an empty queue, which ends the drain loop.
     */
    private synchronized QueuedRequest getNextQueuedRequest()
    {
        if (!m_requests.isEmpty())
        {
            return m_requests.remove(0);
        }

        return null;
    }

    /**
     * As the Dispatcher will normally excecute its forwards synchronously no additional threading has to be handled
     */
    @Override
    public void runEventDispatch(@SuppressWarnings("unused") Class<? extends Event> eventClass, Runnable runnable)
    {
        assert runnable != null : "Parameter 'runnable' of method 'forward' must not be null";
        // Runs on the caller's thread and returns only after the runnable finishes; eventClass is
        // not used.
        runnable.run();
    }
}
