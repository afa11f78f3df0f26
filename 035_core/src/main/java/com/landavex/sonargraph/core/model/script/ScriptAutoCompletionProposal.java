/*
 * Is an auto-completion proposal for script editing that adds a kind (variable, field or method)
 * to the base proposal. The kind picks the icon resource name and tells apart proposals that are
 * otherwise equal.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.common.AutoCompletionProposal;

import java.util.Objects;

public final class ScriptAutoCompletionProposal extends AutoCompletionProposal
{
    private final Type m_type;

    public ScriptAutoCompletionProposal(final String presentationProposal, final String proposal, final int replacementOffset,
            final int replacementLength, final int offsetIncrement, final Type type)
    {
        super(presentationProposal, proposal, replacementOffset, replacementLength, offsetIncrement);
        assert type != null : "Parameter 'type' of method 'ArchitectureAutoCompletionProposal' must not be null";

        m_type = type;
    }

    @Override
    public String getImageResourceName()
    {
        switch (m_type)
        {
        case VARIABLE:
            return "Variable";
        case FIELD:
            return "FieldPublic";
        case METHOD:
            return "MethodPublic";
        // Only reached if a Type constant has no case here; with assertions off it yields an empty
        // name.
        default:
            assert false : "Unhandled type: " + m_type;
            return "";
        }
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + Objects.hash(m_type);
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        // The base class comparison runs first. The exact class check then keeps a script proposal
        // from matching a plain base proposal.
        if (!super.equals(obj) || getClass() != obj.getClass())
        {
            return false;
        }

        final ScriptAutoCompletionProposal other = (ScriptAutoCompletionProposal) obj;
        if (m_type != other.m_type)
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return super.toString() + " <" + m_type + ">";
    }

    public enum Type
    {
        VARIABLE,
        FIELD,
        METHOD
    }
}
