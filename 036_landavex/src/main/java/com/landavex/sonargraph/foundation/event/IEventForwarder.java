/*
 * Decides how delivery loops and sleep/wake callbacks are run.
 */
package com.landavex.sonargraph.foundation.event;

public interface IEventForwarder
{
    void runEventDispatch(Class<? extends Event> eventClass, Runnable runnable);

    void runRegistrantRequestPerformed(final Runnable runnable);
}
