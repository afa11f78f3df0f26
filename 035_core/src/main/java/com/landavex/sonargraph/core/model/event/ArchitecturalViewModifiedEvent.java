/*
 * Carries one immutable change to an architectural view as an event. The event adds a modification
 * to its base, and the modification pairs a trigger with an optional node to reveal. Each trigger
 * constant fixes whether its kind of change counts as a structure modification, so a listener can
 * decide from getModification().getTrigger().structureModified().
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.IExplorationViewRepresentationOwner;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class ArchitecturalViewModifiedEvent extends ArchitecturalViewEvent
{
    private final ArchitecturalViewModification m_modification;

    public ArchitecturalViewModifiedEvent(final ISoftwareSystemProvider softwareSystemProvider, final IExplorationViewRepresentationOwner owner,
            final ArchitecturalViewModification modification)
    {
        super(softwareSystemProvider, owner);
        // The assert runs only when assertions are enabled; otherwise a null modification is
        // stored and getModification returns null.
        assert modification != null : "Parameter 'modification' of method 'ArchitecturalViewModifiedEvent' must not be null";
        m_modification = modification;
    }

    public ArchitecturalViewModification getModification()
    {
        return m_modification;
    }

    public static final class ArchitecturalViewModification
    {
        /**
         * Only OPERATION_WITHOUT_STRUCTURE_MODIFICATION, SELECTION and DEPENDENCIES pass false;
         * every other constant passes true.
         */
        public static enum Trigger
        {
            MODEL(true),
            UNDO_REDO(true),
            OPERATION_WITH_STRUCTURE_MODIFICATION(true),
            OPERATION_WITHOUT_STRUCTURE_MODIFICATION(false),
            FOCUS(true),
            RESTORE_STATE(true),
            RESTORE_BOOKMARK(true),
            EXPAND(true),
            COLLAPSE(true),
            REVEAL(true),
            SELECTION(false),
            PRESENTATION_MODE(true),
            SORT_MODE(true),
            DEPENDENCIES(false);

            private final boolean m_structureModified;

            Trigger(final boolean structureModified)
            {
                m_structureModified = structureModified;
            }

            public boolean structureModified()
            {
                return m_structureModified;
            }
        }

        private final Trigger m_trigger;
        /**
         * Null when the one-argument constructor is used or a null node is passed, so callers of
         * getReveal must handle null.
         */
        private final ArchitecturalViewNode m_reveal;

        public ArchitecturalViewModification(final Trigger trigger, final ArchitecturalViewNode toReveal)
        {
            assert trigger != null : "Parameter 'trigger' of method 'RepresentationModification' must not be null";
            m_trigger = trigger;
            m_reveal = toReveal;
        }

        /**
         * Equivalent to the two-argument constructor with a null node to reveal.
         */
        public ArchitecturalViewModification(final Trigger trigger)
        {
            assert trigger != null : "Parameter 'trigger' of method 'RepresentationModification' must not be null";
            m_trigger = trigger;
            m_reveal = null;
        }

        public Trigger getTrigger()
        {
            return m_trigger;
        }

        public ArchitecturalViewNode getReveal()
        {
            return m_reveal;
        }
    }
}
