/*
 * An auto-completion proposal that also records which kind of architecture item it offers. The
 * kind selects the image name and is part of equality, hash code and the text form.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.common.AutoCompletionProposal;

import java.util.Objects;

public final class ArchitectureAutoCompletionProposal extends AutoCompletionProposal
{
    /**
     * The kinds of item a proposal can insert; each kind has its own image name.
     */
    public enum Type
    {
        KEYWORD, ARTIFACT, INTERFACE, CONNECTOR;
    }

    private final Type m_type;

    public ArchitectureAutoCompletionProposal(String proposal, int replacementOffset, int replacementLength, int offsetIncrement, Type type)
    {
        super(proposal, replacementOffset, replacementLength, offsetIncrement);

        assert type != null : "Parameter 'type' of method 'ArchitectureAutoCompletionProposal' must not be null";
        m_type = type;
    }

    public ArchitectureAutoCompletionProposal(String proposal, int replacementOffset, int replacementLength, Type type)
    {
        // Uses an offset increment of 0 when the caller gives none.
        this(proposal, replacementOffset, replacementLength, 0, type);
    }

    @Override
    public String getImageResourceName()
    {
        // Each constant maps to an image name of the same wording; the default branch is reached
        // only if a constant lacks a case here.
        switch (m_type)
        {
        case KEYWORD:
            return "Keyword";
        case ARTIFACT:
            return "Artifact";
        case INTERFACE:
            return "Interface";
        case CONNECTOR:
            return "Connector";
        default:
            assert false : "Unhandled type: " + m_type;
            return "";
        }
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        // Starting from the superclass hash brings the base proposal fields into the result before
        // the kind is mixed in.
        int result = super.hashCode();
        result = prime * result + Objects.hash(m_type);
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // The inherited comparison runs first, then the exact class must match, and only then are
        // the kinds compared.
        if (super.equals(obj) && getClass() == obj.getClass())
        {
            final ArchitectureAutoCompletionProposal other = (ArchitectureAutoCompletionProposal) obj;
            if (m_type != other.m_type)
            {
                return false;
            }

            return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        // The kind is added in angle brackets after the base text, e.g. "<KEYWORD>".
        return super.toString() + " <" + m_type + ">";
    }
}
