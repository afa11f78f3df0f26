/*
 * An immutable pair of a validator and a proposed name for creating a recursive element. Both must
 * be non-null at construction, and the getters return them unchanged.
 */
package com.landavex.sonargraph.core.model.architecturalview;

public final class RecursiveElementCreationInfo
{
    private final IRecursiveElementCreationValidator m_validator;
    private final String m_nameProposal;

    public RecursiveElementCreationInfo(IRecursiveElementCreationValidator validator, String nameProposal)
    {
        assert validator != null : "Parameter 'validator' of method 'RecursiveElementCreationInfo' must not be null";
        assert nameProposal != null : "Parameter 'nameProposal' of method 'RecursiveElementCreationInfo' must not be null";

        m_validator = validator;
        m_nameProposal = nameProposal;
    }

    public IRecursiveElementCreationValidator getValidator()
    {
        return m_validator;
    }

    public String getNameProposal()
    {
        return m_nameProposal;
    }
}
