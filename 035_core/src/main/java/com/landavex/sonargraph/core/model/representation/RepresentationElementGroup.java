/*
 * Keys under which a representation view stores its element groups in a navigation state, each
 * tagged with the kind of information it holds. ENDPOINTS_SELECTION is the only group holding
 * endpoint pairs, which the wrapper reads back through getDependenciesEndpoints; every other group
 * holds single elements.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.model.element.IElementGroup;

public enum RepresentationElementGroup implements IElementGroup
{
    REPRESENTATION(InformationType.SINGLE_ELEMENT),
    MAIN_NODES(InformationType.SINGLE_ELEMENT),
    ORIGINAL_INPUT(InformationType.SINGLE_ELEMENT),
    SELECTION(InformationType.SINGLE_ELEMENT),
    ENDPOINTS_SELECTION(InformationType.ENDPOINTS),
    ADDITIONAL_ELEMENTS(InformationType.SINGLE_ELEMENT);

    private final InformationType m_informationType;

    private RepresentationElementGroup(InformationType informationType)
    {
        m_informationType = informationType;
    }

    @Override
    public InformationType informationType()
    {
        return m_informationType;
    }
}
