/*
 * Base for the architectural-view bookmark commands. Every subclass runs as a blocking activity
 * unless it overrides getActivityMode, and none can be undone. BookmarkData holds the exploration
 * view representation that a bookmark operation works on. Subclass data objects store it through
 * setRepresentation from their own setData, and the command reads it back with getRepresentation
 * once the interaction has filled the object.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;

public abstract class BookmarkCommand<T extends IArchitecturalViewCommandInteraction> extends ArchitecturalViewCommand<T>
{
    public static abstract class BookmarkData implements IArchitecturalViewCommandInteractionData
    {
        private ExplorationViewRepresentation m_representation;

        protected void setRepresentation(ExplorationViewRepresentation representation)
        {
            assert representation != null : "Parameter 'representation' of method 'setRepresentation' must not be null";
            m_representation = representation;
        }

        /**
         * Final, so subclasses cannot change how the stored representation is read. When
         * assertions are enabled, this fails if setRepresentation was never called.
         */
        protected final ExplorationViewRepresentation getRepresentation()
        {
            assert m_representation != null : "'m_representation' of method 'getRepresentation' must not be null";
            return m_representation;
        }
    }

    public BookmarkCommand(ISoftwareSystemProvider controller, T interaction)
    {
        super(controller, interaction);
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.BLOCKING;
    }

    @Override
    public final boolean isUndoable()
    {
        // Final, so no bookmark command can make itself undoable, even one that overrides the
        // activity mode.
        return false;
    }
}
