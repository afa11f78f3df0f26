package com.landavex.sonargraph.foundation.event;

/**
 * These are the operations performed by queued requests. Dispatcher's implementations take no
 * lock, apart from addHandler and removeHandler, so callers must hold the monitor or be the
 * dispatching thread.
 */
public interface IDispatcher
{
    void forwardEvent(final EventAdapter<? extends Event> adapter, final Object emitter, final Event event);

    void addHandler(final EventAdapter<? extends Event> adapter, final IEventHandler<?> handler);

    void removeHandler(final EventAdapter<? extends Event> adapter, final IEventHandler<?> handler);

    void putToSleep(Object registrant, IRegistrantRequestPerformed performed, IRegistrantRequestPerformed.RegistrantState state);

    void wakeUp(Object registrant, IRegistrantRequestPerformed performed, IRegistrantRequestPerformed.RegistrantState state);
}
