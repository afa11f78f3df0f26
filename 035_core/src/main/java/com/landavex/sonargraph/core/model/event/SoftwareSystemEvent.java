/*
 * Abstract step between the provider base and concrete system events. It adds no state.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

abstract public class SoftwareSystemEvent extends SoftwareSystemProviderEvent
{
    public SoftwareSystemEvent(ISoftwareSystemProvider provider)
    {
        super(provider);
    }
}
