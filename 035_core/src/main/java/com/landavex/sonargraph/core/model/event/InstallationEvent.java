/*
 * Abstract base that groups installation events under SoftwareSystemProviderEvent; it adds no
 * state of its own.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public abstract class InstallationEvent extends SoftwareSystemProviderEvent
{
    public InstallationEvent(ISoftwareSystemProvider controller)
    {
        super(controller);
    }

}
