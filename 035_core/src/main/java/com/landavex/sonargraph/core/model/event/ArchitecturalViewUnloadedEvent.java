/*
 * Adds no state to ArchitecturalViewEvent. Listeners tell it apart from the loaded event only by
 * its class.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.explorationview.IExplorationViewRepresentationOwner;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

/**
 * Event fired when an architectural view is unloaded.
 *
 */
public final class ArchitecturalViewUnloadedEvent extends ArchitecturalViewEvent
{

    public ArchitecturalViewUnloadedEvent(ISoftwareSystemProvider provider, IExplorationViewRepresentationOwner owner)
    {
        super(provider, owner);
    }
}
