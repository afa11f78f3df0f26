/*
 * Deferred handler registration that, when performed, adds its handler under its adapter through
 * the dispatcher's addHandler.
 */
package com.landavex.sonargraph.foundation.event;

/** Request for adding an event handler */
final class AddHandlerRequest extends ModifyHandlerRequest
{
    AddHandlerRequest(final IDispatcher dispatcher, final EventAdapter<? extends Event> adapter, final IEventHandler<?> handler)
    {
        super(dispatcher, adapter, handler);
    }

    @Override
    void perform()
    {
        getDispatcher().addHandler(getAdapter(), getHandler());
    }
}
