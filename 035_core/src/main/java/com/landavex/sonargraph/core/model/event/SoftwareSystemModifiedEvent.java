/*
 * Final event describing system changes. It holds a non-empty set of Modification values and a
 * flag for whether the change was restored from history.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.EnumSet;

final public class SoftwareSystemModifiedEvent extends SoftwareSystemEvent
{
    /**
     * Starts empty and is filled by addAll, so later changes to the caller's set do not reach this
     * event. The getter returns this same set itself.
     */
    private final EnumSet<Modification> m_modification = EnumSet.noneOf(Modification.class);
    private final boolean m_restoredFromHistory;

    public SoftwareSystemModifiedEvent(ISoftwareSystemProvider provider, EnumSet<Modification> modification, boolean restoredFromHistory)
    {
        super(provider);

        assert provider != null : "Parameter 'provider' of method 'SoftwareSystemModifiedEvent' must not be null";
        assert provider.hasSoftwareSystem() : "Software system must be available!";
        // At least one modification is required, for example {X}; an empty set fails when
        // assertions run.
        assert modification != null && !modification.isEmpty() : "Parameter 'modification' of method 'SoftwareSystemModifiedEvent' must not be empty";

        m_modification.addAll(modification);
        m_restoredFromHistory = restoredFromHistory;
    }

    /**
     * Convenience form that sets restoredFromHistory to false.
     */
    public SoftwareSystemModifiedEvent(ISoftwareSystemProvider provider, EnumSet<Modification> modification)
    {
        this(provider, modification, false);
    }

    public EnumSet<Modification> getModification()
    {
        return m_modification;
    }

    public boolean restoredFromHistory()
    {
        return m_restoredFromHistory;
    }
}
