/*
 * Queued request that, when performed, asks its dispatcher to remove the stored handler from the
 * stored event adapter.
 */
package com.landavex.sonargraph.foundation.event;

final class RemoveHandlerRequest extends ModifyHandlerRequest
{
    RemoveHandlerRequest(IDispatcher dispatcher, EventAdapter<? extends Event> adapter, IEventHandler<?> handler)
    {
        super(dispatcher, adapter, handler);
    }

    @Override
    void perform()
    {
        getDispatcher().removeHandler(getAdapter(), getHandler());
    }
}
