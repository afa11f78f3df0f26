/*
 * Abstract base for software-system events about an architectural view, holding the
 * IExplorationViewRepresentationOwner the event concerns. The owner is asserted non-null, and
 * getOwner is final, so subclasses cannot change what it returns.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.explorationview.IExplorationViewRepresentationOwner;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public abstract class ArchitecturalViewEvent extends SoftwareSystemEvent
{
    private final IExplorationViewRepresentationOwner m_owner;

    public ArchitecturalViewEvent(ISoftwareSystemProvider provider, IExplorationViewRepresentationOwner owner)
    {
        super(provider);
        assert owner != null : "Parameter 'owner' of method 'ArchitecturalViewFileEvent' must not be null";
        m_owner = owner;
    }

    public final IExplorationViewRepresentationOwner getOwner()
    {
        return m_owner;
    }
}
