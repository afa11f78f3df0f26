/*
 * Adds no state to ArchitecturalViewEvent. Listeners tell it apart from the unloaded event only by
 * its class.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.explorationview.IExplorationViewRepresentationOwner;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

/**
 * Event fired when an architectural view is loaded.
 *
 */
public final class ArchitecturalViewLoadedEvent extends ArchitecturalViewEvent
{
    public ArchitecturalViewLoadedEvent(ISoftwareSystemProvider provider, IExplorationViewRepresentationOwner owner)
    {
        super(provider, owner);
    }
}
