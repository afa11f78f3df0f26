/*
 * Routes each event to its handlers through one EventAdapter per event class, and lets only one
 * thread run a non-forced dispatch at a time. While a dispatch is running, the marker field is
 * non-null. During that time, handler changes, sleep and wake-up requests and further dispatches
 * are queued as request objects instead of running at once. The dispatching thread drains that
 * queue in arrival order after its own forward, then clears the marker. Registration state lives
 * in four collections (class to adapter, adapter to handler list, registrant to handler set, and
 * sleeping registrants), while forwarding and completion callbacks go through a replaceable
 * forwarder that defaults to this object.
 */
package com.landavex.sonargraph.foundation.event;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as its own default forwarder and as the registrant-state provider that reports sleeping
 * registrants; request objects call back into its IDispatcher methods when performed.
 */
final class Dispatcher implements IDispatcher, IEventForwarder, EventAdapter.IRegistrantStateProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(Dispatcher.class);

    /**
     * One adapter per event class, created lazily by getEventAdapter; nothing in this class
     * removes an entry.
     */
    private final Map<Class<?>, EventAdapter<? extends Event>> m_eventAdapter;
    /**
     * Handlers per adapter in registration order; getEventAdapter puts an empty list for each new
     * adapter, so a missing entry means the adapter was not created by this dispatcher.
     */
    private final Map<EventAdapter<? extends Event>, List<IEventHandler<?>>> m_adapterToHandler;
    /**
     * Reverse index from registrant to its handlers; removeHandler drops a set once it becomes
     * empty, so an entry present here holds at least one handler.
     */
    private final Map<Object, Set<IEventHandler<?>>> m_registrantToHandler;
    private final Set<Object> m_sleepingRegistrants;
    /**
     * Requests deferred while a dispatch is running, performed first in, first out.
     */
    private final Deque<QueuedRequest> m_requests;
    /**
     * Non-null while a thread owns the dispatch, from claiming it in dispatch until the queue is
     * found empty; every deferring method tests it to choose between queueing and running at once.
     */
    private EventAdapter<? extends Event> m_currentlyDispatchingForAdapter;
    private IEventForwarder m_forwarder;

    Dispatcher()
    {
        m_eventAdapter = new THashMap<>();
        m_adapterToHandler = new THashMap<>();
        m_registrantToHandler = new THashMap<>();
        m_sleepingRegistrants = new THashSet<>();
        m_requests = new LinkedList<>();
        m_forwarder = this;
    }

    /**
     * Passing null restores this dispatcher as forwarder, so m_forwarder is never null.
     */
    void setEventForwarder(final IEventForwarder forwarder)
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
     * Repeated calls with the same class return the same instance, which matters because handler
     * lists are keyed by adapter.
     */
    synchronized <T extends Event> EventAdapter<? extends Event> getEventAdapter(final Class<T> eventClass)
    {
        assert eventClass != null : "'eventClass' must not be null";

        EventAdapter<? extends Event> eventAdapter = m_eventAdapter.get(eventClass);
        if (eventAdapter == null)
        {
            eventAdapter = new EventAdapter<>(eventClass);
            m_eventAdapter.put(eventClass, eventAdapter);

            assert !m_adapterToHandler.containsKey(eventAdapter) : "Already registered: " + eventAdapter;
            // Every adapter gets its list here, which is what the "Adapter not registered"
            // assertions elsewhere check for.
            m_adapterToHandler.put(eventAdapter, new ArrayList<IEventHandler<?>>());
        }

        return eventAdapter;
    }

    /**
     * When deferred, the handler does not receive the event currently being forwarded, because
     * forwardEvent already works on a copy of the handler list.
     */
    synchronized void addEventHandler(final EventAdapter<? extends Event> adapter, final IEventHandler<?> handler)
    {
        assert adapter != null : "'adapter' must not be null";
        assert handler != null : "'handler' must not be null";

        final AddHandlerRequest addHandlerRequest = new AddHandlerRequest(this, adapter, handler);
        if (m_currentlyDispatchingForAdapter != null)
        {
            m_requests.add(addHandlerRequest);
        }
        else
        {
            addHandlerRequest.perform();
        }
    }

    /**
     * When deferred, the handler can still receive the event currently being forwarded, since the
     * forward iterates a copy taken earlier.
     */
    synchronized void removeEventHandler(final EventAdapter<? extends Event> adapter, final IEventHandler<?> handler)
    {
        assert adapter != null : "'adapter' must not be null";
        assert handler != null : "'handler' must not be null";

        final RemoveHandlerRequest removeHandlerRequest = new RemoveHandlerRequest(this, adapter, handler);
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
     * Finds the registrant's handler for this class by intersecting the registrant's handler set
     * with the adapter's list; e.g. a registrant with handlers for two event classes leaves
     * exactly one after retainAll with one class's list.
     */
    synchronized <T extends Event> void removeEventHandler(final Class<T> eventClass, final Object registrant)
    {
        assert eventClass != null : "'eventClass' must not be null";
        assert registrant != null : "'registrant' must not be null";

        final EventAdapter<? extends Event> adapter = m_eventAdapter.get(eventClass);
        assert adapter != null : "'adapter' not found for: " + eventClass;

        final List<IEventHandler<?>> handlerForAdapter = getHandlerForAdapter(adapter);
        // Works on a copy so retainAll does not shrink the registrant's real handler set.
        final List<IEventHandler<?>> handlerForRegistrantCopy = new ArrayList<>();
        handlerForRegistrantCopy.addAll(getHandlerForRegistrant(registrant));
        handlerForRegistrantCopy.retainAll(handlerForAdapter);

        assert handlerForRegistrantCopy.size() == 1 : "Handler not found (Event class/registrant): " + eventClass + "/" + registrant;

        final RemoveHandlerRequest removeHandlerRequest = new RemoveHandlerRequest(this, adapter, handlerForRegistrantCopy.get(0));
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
     * Deferred like handler changes, so a registrant put to sleep mid-dispatch changes state only
     * after the current forward.
     */
    synchronized void putToSleep(Object registrant, IRegistrantRequestPerformed performed)
    {
        assert registrant != null : "Parameter 'registrant' of method 'putToSleep' must not be null";
        assert performed != null : "Parameter 'performed' of method 'putToSleep' must not be null";
        PutToSleepRequest request = new PutToSleepRequest(this, registrant, performed);
        if (m_currentlyDispatchingForAdapter != null)
        {
            m_requests.add(request);
        }
        else
        {
            request.perform();
        }
    }

    synchronized void wakeUp(Object registrant, IRegistrantRequestPerformed performed)
    {
        assert registrant != null : "Parameter 'registrant' of method 'wakeUp' must not be null";
        assert performed != null : "Parameter 'performed' of method 'wakeUp' must not be null";
        WakeUpRequest request = new WakeUpRequest(this, registrant, performed);
        if (m_currentlyDispatchingForAdapter != null)
        {
            m_requests.add(request);
        }
        else
        {
            request.perform();
        }
    }

    /**
     * Unlike removeEventHandler, an unknown class or registrant yields false here instead of
     * tripping an assertion.
     */
    synchronized <T extends Event> boolean isAttached(final Class<T> eventClass, final Object registrant)
    {
        assert eventClass != null : "'eventClass' must not be null";
        assert registrant != null : "'registrant' must not be null";

        boolean attached = false;
        final EventAdapter<? extends Event> adapter = m_eventAdapter.get(eventClass);
        if (adapter == null)
        {
            return attached;
        }

        final Set<IEventHandler<?>> handler = m_registrantToHandler.get(registrant);
        if (handler == null)
        {
            return attached;
        }

        final List<IEventHandler<?>> handlerForRegistrantCopy = new ArrayList<>();
        handlerForRegistrantCopy.addAll(handler);
        final List<IEventHandler<?>> handlerForAdapter = getHandlerForAdapter(adapter);
        // The intersection is taken on a copy, leaving the registrant's set untouched.
        handlerForRegistrantCopy.retainAll(handlerForAdapter);

        if (!handlerForRegistrantCopy.isEmpty())
        {
            assert handlerForRegistrantCopy.size() == 1 : "Handler not found (Event class/registrant): " + eventClass + "/" + registrant;
            attached = true;
        }

        return attached;
    }

    /**
     * The adapter must come from getEventAdapter; an empty list gives false.
     */
    synchronized boolean hasHandlers(final EventAdapter<? extends Event> adapter)
    {
        boolean hasHandlers = false;

        final List<IEventHandler<?>> handlerList = m_adapterToHandler.get(adapter);

        assert handlerList != null : "Adapter not registered: " + adapter;

        if (handlerList.size() > 0)
        {
            hasHandlers = true;
        }

        return hasHandlers;
    }

    /**
     * Callers hold the monitor or are the dispatching thread; the returned list is the live one,
     * not a copy.
     */
    private List<IEventHandler<?>> getHandlerForAdapter(final EventAdapter<? extends Event> adapter)
    {
        assert adapter != null : "'adapter' must not be null";
        final List<IEventHandler<?>> handlerList = m_adapterToHandler.get(adapter);
        assert handlerList != null : "Adapter not registered: " + adapter;
        return handlerList;
    }

    /**
     * Asserts the registrant is known, so callers must have registered at least one handler for
     * it.
     */
    private Set<IEventHandler<?>> getHandlerForRegistrant(final Object registrant)
    {
        assert registrant != null : "'registrant' must not be null";
        final Set<IEventHandler<?>> handler = m_registrantToHandler.get(registrant);
        assert handler != null : "Registrant not found: " + registrant;

        return handler;
    }

    /**
     * Takes the monitor, because the dispatching thread runs queued requests without it while
     * other threads may create adapters.
     */
    @SuppressWarnings("unchecked")
    @Override
    public synchronized void addHandler(final EventAdapter<? extends Event> adapter, final IEventHandler<?> handler)
    {
        assert adapter != null : "'adapter' must not be null";
        assert handler != null : "'handler' must not be null";

        final List<IEventHandler<?>> handlerList = m_adapterToHandler.get(adapter);
        assert handlerList != null : "Adapter not registered: " + adapter;
        // One entry per handler in each list, which removeHandler relies on when it removes a
        // single occurrence.
        assert !handlerList.contains(handler) : "'handler' already added: " + handler;
        handlerList.add(handler);

        // The registrant's set is created lazily with a small capacity; removeHandler deletes it
        // again when it empties.
        Set<IEventHandler<?>> handlerForRegistrant = m_registrantToHandler.get(handler.getRegistrant());
        if (handlerForRegistrant == null)
        {
            handlerForRegistrant = new THashSet<>(5);
            m_registrantToHandler.put(handler.getRegistrant(), handlerForRegistrant);
        }
        else
        {
            assert !handlerForRegistrant.contains(handler) : "'handler' already added for 'registrant' ('registrant'/'handler'): "
                    + handler.getRegistrant() + "/" + handler;
        }
        handlerForRegistrant.add(handler);
    }

    @Override
    public synchronized void removeHandler(final EventAdapter<? extends Event> adapter, final IEventHandler<?> handler)
    {
        assert adapter != null : "'adapter' must not be null";
        assert handler != null : "'handler' must not be null";

        final List<IEventHandler<?>> handlerList = m_adapterToHandler.get(adapter);
        assert handlerList != null : "Adapter not registered: " + adapter;
        assert handlerList.contains(handler) : "'handler' not found: " + handler;
        // Removes the first equal element from the live list; a forward already in progress is
        // unaffected because it iterates its own copy.
        handlerList.remove(handler);

        final Set<IEventHandler<?>> handlerForRegistrant = getHandlerForRegistrant(handler.getRegistrant());
        final boolean removed = handlerForRegistrant.remove(handler);
        assert removed : "'handler' not found for 'registrant' ('registrant'/'handler'): " + handler.getRegistrant() + "/" + handler;

        // Removing empty sets keeps the null check in isAttached meaningful and drops the
        // reference to the registrant.
        if (handlerForRegistrant.isEmpty())
        {
            m_registrantToHandler.remove(handler.getRegistrant());
        }
    }

    /**
     * Only the copy is made under the monitor, so handlers run without holding the lock and may
     * register, unregister or dispatch further events from inside the call.
     */
    @Override
    public void forwardEvent(final EventAdapter<? extends Event> adapter, final Object emitter, final Event event)
    {
        assert adapter != null : "Parameter 'adapter' of method 'forwardEvent' must not be null";
        assert emitter != null : "Parameter 'emitter' of method 'forwardEvent' must not be null";
        assert event != null : "Parameter 'event' of method 'forwardEvent' must not be null";

        //Copy all handler to allow removal of handler from event handler
        List<IEventHandler<?>> handlerListForAdapter = new ArrayList<>();
        synchronized (this)
        {
            handlerListForAdapter.addAll(getHandlerForAdapter(adapter));
        }

        if (LOGGER.isTraceEnabled())
        {
            LOGGER.trace("Forward event for: " + adapter + " to " + handlerListForAdapter.size() + " event handler(s)");
        }

        // With no handlers the adapter is not invoked at all.
        if (!handlerListForAdapter.isEmpty())
        {
            //Forwarding is done by using the forwarder, default implementation of the forwarder is itself. Some executable specific implementations 
            //replace the default implementation to assure proper forwarding within the overall context of the executable
            adapter.forwardToSpecificHandler(event, emitter, handlerListForAdapter, this, m_forwarder);
        }
    }

    /**
     * Checking for emptiness and clearing the marker happen in one synchronized step, so no
     * request can be queued after the last check and then be left in the queue unprocessed.
     */
    private synchronized QueuedRequest getNextQueuedRequest()
    {
        if (m_requests.isEmpty())
        {
            assert m_currentlyDispatchingForAdapter != null : "Dispatcher must be locked here";
            //The synchronized block in dispatch assures that m_currentlyDispatchingForAdapter is set to null before any other 
            //synchronized block is accessed
            m_currentlyDispatchingForAdapter = null;
            return null;
        }
        // Takes from the head, so requests run in the order they were queued.
        return m_requests.removeFirst();
    }

    /**
     * Entry point for emitting an event; the calling thread either performs the whole dispatch
     * plus all queued work or only enqueues and returns at once.
     */
    void dispatch(final EventAdapter<? extends Event> adapter, final Object emitter, final Event event)
    {
        assert adapter != null : "'adapter' must not be null";
        assert emitter != null : "'emitter' must not be null";
        assert event != null : "'event' must not be null";

        if (LOGGER.isTraceEnabled())
        {
            LOGGER.trace("Dispatch request for: " + adapter);
        }

        // Forced events skip the marker and the queue and are forwarded immediately, even while
        // another dispatch is running.
        if (event.forceDispatch())
        {
            forwardEvent(adapter, emitter, event);
            return;
        }

        //Make sure that dispatching is only handled by one thread at one time
        synchronized (this)
        {
            if (m_currentlyDispatchingForAdapter != null)
            {
                //This avoids recursive calls to the dispatcher
                m_requests.addLast(new EventDispatchRequest(this, adapter, emitter, event));
                if (LOGGER.isTraceEnabled())
                {
                    LOGGER.trace("Dispatch request queued - already dispatching: " + m_currentlyDispatchingForAdapter);
                }
                return;
            }

            //Mark that this thread is the dispatching thread
            m_currentlyDispatchingForAdapter = adapter;
        }

        // Because the marker stays set until the queue is empty, requests queued by handlers or by
        // queued requests themselves are also run by this thread before it returns.
        try
        {
            //No synchronization required here. All other calls to this dispatcher will be queued until the event has been forwarded for this thread
            forwardEvent(adapter, emitter, event);

            //Take care of all queued requests
            QueuedRequest nextQueuedRequest = getNextQueuedRequest();
            while (nextQueuedRequest != null)
            {
                if (LOGGER.isTraceEnabled())
                {
                    LOGGER.trace("Processing queued request ...");
                }
                // Runs outside the monitor; any dispatch or handler change it triggers is queued
                // again and picked up by the next loop step.
                nextQueuedRequest.perform();
                nextQueuedRequest = getNextQueuedRequest();
            }
        }
        catch (final RuntimeException | Error e)
        {
            synchronized (this)
            {
                m_currentlyDispatchingForAdapter = null;
            }
            throw e;
        }
    }

    /**
     * The default forwarding runs the work synchronously on the calling thread.
     */
    @SuppressWarnings("checkstyle:designforextension")
    @Override
    public void runEventDispatch(Class<? extends Event> eventClass, Runnable runnable)
    {
        assert runnable != null : "Parameter 'runnable' of method 'forward' must not be null";
        runnable.run();
    }

    /**
     * Default completion delivery is inline, on the thread performing the request.
     */
    @SuppressWarnings("checkstyle:designforextension")
    @Override
    public void runRegistrantRequestPerformed(Runnable runnable)
    {
        assert runnable != null : "Parameter 'runnable' of method 'runRegistrantRequestPerformed' must not be null";
        runnable.run();
    }

    /**
     * Performs a sleep request; the assertion requires the registrant not to be asleep already, so
     * two sleeps without a wake-up in between fail when assertions are on.
     */
    @SuppressWarnings("checkstyle:designforextension")
    @Override
    public void putToSleep(Object registrant, IRegistrantRequestPerformed performed,
            IRegistrantRequestPerformed.RegistrantState state)
    {
        assert registrant != null : "Parameter 'registrant' of method 'putToSleep' must not be null";
        assert performed != null : "Parameter 'performed' of method 'putToSleep' must not be null";
        assert state != null : "Parameter 'state' of method 'putToSleep' must not be null";
        boolean success = m_sleepingRegistrants.add(registrant);
        assert success : "'success' of method 'putToSleep' must be true";
        // The caller is informed through the forwarder rather than directly, so a replaced
        // forwarder decides where the callback runs.
        m_forwarder.runRegistrantRequestPerformed(new Runnable()
        {
            @Override
            public void run()
            {
                performed.performed(state);
            }
        });
    }

    /**
     * Mirror of putToSleep: the registrant must currently be sleeping, and the callback again goes
     * through the forwarder.
     */
    @SuppressWarnings("checkstyle:designforextension")
    @Override
    public void wakeUp(Object registrant, IRegistrantRequestPerformed performed, final IRegistrantRequestPerformed.RegistrantState state)
    {
        assert registrant != null : "Parameter 'registrant' of method 'wakeUp' must not be null";
        assert performed != null : "Parameter 'performed' of method 'wakeUp' must not be null";
        assert state != null : "Parameter 'state' of method 'wakeUp' must not be null";
        boolean success = m_sleepingRegistrants.remove(registrant);
        assert success : "'success' of method 'wakeUp' must be true";
        m_forwarder.runRegistrantRequestPerformed(new Runnable()
        {
            @Override
            public void run()
            {
                performed.performed(state);
            }
        });
    }

    /**
     * Part of the state provider used by adapters; membership follows the registrant's equals and
     * hashCode.
     */
    @SuppressWarnings("checkstyle:designforextension")
    @Override
    public boolean isSleeping(Object registrant)
    {
        assert registrant != null : "Parameter 'registrant' of method 'isSleeping' must not be null";
        return m_sleepingRegistrants.contains(registrant);
    }
}
