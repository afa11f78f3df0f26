/*
 * Stands for one event class and delivers an event to a given snapshot of handlers. The dispatcher
 * supplies the handlers, a provider of sleeping state and a forwarder. The loop is wrapped in a
 * Runnable and handed to the forwarder, which decides how it is run.
 */
package com.landavex.sonargraph.foundation.event;

import java.util.Collection;
import java.util.Iterator;

final class EventAdapter<T extends Event>
{
    /**
     * Only used by toString; the dispatcher's maps do the matching of classes to handlers.
     */
    private final Class<T> m_eventClass;

    EventAdapter(final Class<T> eventClass)
    {
        assert eventClass != null : "Parameter 'eventClass' of method 'EventAdapter' must not be null";
        m_eventClass = eventClass;
    }

    /**
     * The unchecked casts hold as long as the dispatcher lists only handlers for this adapter's
     * event class under it.
     */
    @SuppressWarnings("unchecked")
    final void forwardToSpecificHandler(final Event event, final Object emitter, final Collection<IEventHandler<?>> handler,
            final IRegistrantStateProvider provider, final IEventForwarder forwarder)
    {
        assert event != null : "Parameter 'event' of method 'forwardToSpecificHandler' must not be null";
        assert emitter != null : "Parameter 'emitter' of method 'forwardToSpecificHandler' must not be null";
        assert handler != null && !handler.isEmpty() : "Parameter 'handler' of method 'forwardToSpecificHandler' must not be empty";
        assert provider != null : "Parameter 'provider' of method 'forwardToSpecificHandler' must not be null";
        assert forwarder != null : "Parameter 'forwarder' of method 'forwardToSpecificHandler' must not be null";
        forwarder.runEventDispatch(event.getClass(), new Runnable()
        {
            @Override
            public void run()
            {
                final Iterator<IEventHandler<?>> iterator = handler.iterator();
                while (iterator.hasNext())
                {
                    final IEventHandler<T> nextHandler = (IEventHandler<T>) iterator.next();
                    final Object nextRegistrant = nextHandler.getRegistrant();
                    // A registrant never receives an event it emitted itself (compared by
                    // identity), and sleeping state is read at delivery time for each handler.
                    if (nextRegistrant != emitter && !provider.isSleeping(nextRegistrant))
                    {
                        nextHandler.handleEvent((T) event);
                    }
                }
            }

            // Lets the forwarder describe the runnable by its event.
            @Override
            public String toString()
            {
                return event.toString();
            }
        });
    }

    @Override
    public String toString()
    {
        return "Event adapter [" + m_eventClass.getName() + "]";
    }

    interface IRegistrantStateProvider
    {
        boolean isSleeping(Object registrant);
    }
}
