/*
 * Carries a SonargraphException from a software system provider to its event listeners and marks
 * every instance for forced dispatch.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.common.SonargraphException;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class ExceptionEvent extends SoftwareSystemProviderEvent
{
    private final SonargraphException m_exception;

    public ExceptionEvent(ISoftwareSystemProvider controller, SonargraphException exception)
    {
        super(controller);
        assert exception != null : "Parameter 'exception' of method 'ExceptionEvent' must not be null";
        m_exception = exception;
    }

    @Override
    public boolean forceDispatch()
    {
        // Returns true for every instance, so this event type asks for forced dispatch whatever
        // exception it holds.
        return true;
    }

    public SonargraphException getException()
    {
        return m_exception;
    }
}
