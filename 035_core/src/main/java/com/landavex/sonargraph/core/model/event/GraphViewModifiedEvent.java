/*
 * Describes a change to a graph view as an event. It carries a trigger kind, whose flag tells
 * whether the view's structure changed, and an optional node to reveal. A Modification is built
 * first and passed to the event constructor, which asserts it is non-null. Listeners read it back
 * through getModification.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.graphview.GraphViewNode;
import com.landavex.sonargraph.core.model.graphview.GraphViewOnDemand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class GraphViewModifiedEvent extends GraphViewEvent
{
    public static final class Modification
    {
        public enum Trigger
        {
            /**
             * BLOCKED and UPDATED report no structural change; RECREATED and RESTORE_STATE report
             * one, through the constructor flag.
             */
            BLOCKED(false),
            UPDATED(false),
            RECREATED(true),
            RESTORE_STATE(true);

            private final boolean m_structureModified;

            private Trigger(boolean structureModified)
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
         * May be null; the single-argument constructor always leaves it null.
         */
        private final GraphViewNode m_reveal;

        public Modification(Trigger trigger, GraphViewNode reveal)
        {
            assert trigger != null : "Parameter 'trigger' of method 'GraphViewModification' must not be null";
            m_trigger = trigger;
            m_reveal = reveal;
        }

        public Modification(Trigger trigger)
        {
            this(trigger, null);
        }

        public Trigger getTrigger()
        {
            return m_trigger;
        }

        public GraphViewNode getReveal()
        {
            return m_reveal;
        }
    }

    private final Modification m_modification;

    public GraphViewModifiedEvent(ISoftwareSystemProvider controller, GraphViewOnDemand owner, Modification modification)
    {
        super(controller, owner);

        // Checked only when assertions are enabled; otherwise a null is stored and returned
        // unchanged.
        assert modification != null : "Parameter 'modification' of method 'GraphViewModifiedEvent' must not be null";

        m_modification = modification;
    }

    public Modification getModification()
    {
        return m_modification;
    }
}
