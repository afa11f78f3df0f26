/*
 * Receives events; getRegistrant identifies the owner for the emitter and sleep checks.
 */
package com.landavex.sonargraph.foundation.event;

public interface IEventHandler<T>
{
    Object getRegistrant();

    void handleEvent(final T event);
}
