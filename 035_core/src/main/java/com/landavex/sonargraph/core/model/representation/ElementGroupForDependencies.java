/*
 * Enumerates six dependency element groups: incoming, internal and outgoing, each once for the
 * selection and once for its expansion. Every constant reports the ENDPOINTS information type.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.model.element.IElementGroup;

public enum ElementGroupForDependencies implements IElementGroup
{
    INCOMING_SELECTION,
    INTERNAL_SELECTION,
    OUTGOING_SELECTION,
    INCOMING_EXPANSION,
    INTERNAL_EXPANSION,
    OUTGOING_EXPANSION;

    @Override
    public InformationType informationType()
    {
        return InformationType.ENDPOINTS;
    }
}
