/*
 * Carries one exploration view representation from an interaction's collect call to the command
 * that acts on it; setter and getter both assert a non-null value, so collect must set it before
 * returning true.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;

public class ArchitecturalViewRepresentationData implements IArchitecturalViewCommandInteractionData
{
    private ExplorationViewRepresentation m_representation;

    protected ArchitecturalViewRepresentationData()
    {
    }

    public final void setRepresentation(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'setRepresentation' must not be null";

        m_representation = representation;
    }

    public final ExplorationViewRepresentation getRepresentation()
    {
        assert m_representation != null : "'m_representation' of method 'getRepresentation' must not be null";
        return m_representation;
    }
}
