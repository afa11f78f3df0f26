/*
 * Root of these events: it extends Event and stores the non-null provider that every subclass
 * reaches through the final getProvider.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.event.Event;

abstract public class SoftwareSystemProviderEvent extends Event
{
    private final ISoftwareSystemProvider m_provider;

    /**
     * Protected, so only subclasses can build it.
     */
    protected SoftwareSystemProviderEvent(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'SoftwareSystemControllerEvent' must not be null";
        m_provider = provider;
    }

    final public ISoftwareSystemProvider getProvider()
    {
        return m_provider;
    }
}
