/*
 * Holds one ExplorationViewRepresentation for architectural view commands; unlike the other
 * holders its getter is public, and its protected constructor limits creation to this package and
 * to subclasses.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;

public class RepresentationHolder implements ArchitecturalViewData
{
    private ExplorationViewRepresentation representation;

    protected RepresentationHolder()
    {
    }

    public final void setRepresentation(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'setRepresentation' must not be null";
        this.representation = representation;
    }

    /**
     * Asserts the representation was set; with assertions disabled an unset value comes back as
     * null.
     */
    public final ExplorationViewRepresentation getRepresentation()
    {
        assert representation != null : "'m_representation' of method 'getRepresentation' must not be null";
        return representation;
    }
}
