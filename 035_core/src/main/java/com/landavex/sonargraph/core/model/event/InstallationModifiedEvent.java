/*
 * Installation event with no payload, signalling that the installation changed; listeners tell it
 * apart by its type.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class InstallationModifiedEvent extends InstallationEvent
{
    public InstallationModifiedEvent(ISoftwareSystemProvider controller)
    {
        super(controller);
    }

}
