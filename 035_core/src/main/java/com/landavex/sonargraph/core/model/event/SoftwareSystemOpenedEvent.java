package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

/**
 * Carries only the provider; the event type alone signals opening.
 */
final public class SoftwareSystemOpenedEvent extends SoftwareSystemEvent
{
    public SoftwareSystemOpenedEvent(ISoftwareSystemProvider controller)
    {
        super(controller);
    }
}
