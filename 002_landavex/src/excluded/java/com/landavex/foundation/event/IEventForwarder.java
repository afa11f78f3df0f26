package com.landavex.foundation.event;

/**
 * The Dispatcher itself is the default implementation and runs the runnable inline.
 */
public interface IEventForwarder
{
    /**
     * This method is called by the EventManager to run the eventhandler-action.
     * 
     * @param eventClass
     * @param runnable
     */
    void runEventDispatch(Class<? extends Event> eventClass, Runnable runnable);
}
