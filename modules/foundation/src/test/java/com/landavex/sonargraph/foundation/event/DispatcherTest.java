/*
 * Tests Dispatcher delivery to handlers registered on an event adapter. One test shows that an
 * exception from a handler reaches the caller of dispatch without the handler being dropped. The
 * other adds a handler from inside handleEvent and records whether the thread holds the
 * dispatcher's monitor when the new handler's registrant is queried.
 */
package com.landavex.sonargraph.foundation.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public final class DispatcherTest
{
    /**
     * Minimal event carrying a text, so the handler can record which event reached it.
     */
    private static final class Ping extends Event
    {
        private final String m_text;

        Ping(final String text)
        {
            m_text = text;
        }
    }

    @Test
    public void dispatchGoesOnAfterAHandlerFailed()
    {
        final Dispatcher dispatcher = new Dispatcher();
        final EventAdapter<? extends Event> adapter = dispatcher.getEventAdapter(Ping.class);
        final List<String> received = new ArrayList<>();
        dispatcher.addEventHandler(adapter, new EventHandler<Ping>(Ping.class, new Object())
        {
            @Override
            public void handleEvent(final Ping event)
            {
                received.add(event.m_text);
                // Only the first delivery throws, so the second dispatch shows whether the handler
                // is still registered.
                if (received.size() == 1)
                {
                    throw new IllegalStateException("first event fails");
                }
            }
        });

        final Object emitter = new Object();
        try
        {
            // The handler's exception propagates out of dispatch to the caller.
            dispatcher.dispatch(adapter, emitter, new Ping("first"));
            fail("IllegalStateException expected");
        }
        catch (final IllegalStateException e)
        {
            assertEquals("first event fails", e.getMessage());
        }
        dispatcher.dispatch(adapter, emitter, new Ping("second"));

        // Both texts arrive in order, so the failure removed neither the handler nor its adapter
        // registration.
        assertEquals(Arrays.asList("first", "second"), received);
    }

    @Test
    public void handlerAddedDuringDispatchIsAddedUnderTheLock()
    {
        final Dispatcher dispatcher = new Dispatcher();
        final EventAdapter<? extends Event> adapter = dispatcher.getEventAdapter(Ping.class);
        final Object registrant = new Object();
        final List<Boolean> locked = new ArrayList<>();
        final IEventHandler<Ping> added = new IEventHandler<Ping>()
        {
            @Override
            public Object getRegistrant()
            {
                // Records for each call whether the current thread holds the dispatcher's monitor.
                locked.add(Boolean.valueOf(Thread.holdsLock(dispatcher)));
                return registrant;
            }

            @Override
            public void handleEvent(final Ping event)
            {
            }
        };
        dispatcher.addEventHandler(adapter, new EventHandler<Ping>(Ping.class, new Object())
        {
            @Override
            public void handleEvent(final Ping event)
            {
                // Registration happens while dispatch is still running.
                dispatcher.addEventHandler(adapter, added);
            }
        });

        dispatcher.dispatch(adapter, new Object(), new Ping("first"));

        // The list must not be empty, so getRegistrant was called at least once, and every call
        // had to happen under the lock.
        assertTrue(!locked.isEmpty() && !locked.contains(Boolean.FALSE));
    }
}
