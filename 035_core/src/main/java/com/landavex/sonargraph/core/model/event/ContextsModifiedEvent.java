package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

/**
 * Event to publish that the contexts have been modified
 *
 */
public final class ContextsModifiedEvent extends SoftwareSystemEvent
{
    /**
     * Carries no data beyond the provider it was raised for.
     */
    public ContextsModifiedEvent(ISoftwareSystemProvider provider)
    {
        super(provider);
    }
}
