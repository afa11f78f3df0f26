/*
 * Abstract immutable value describing a completion proposal. It holds the text shown, the text
 * inserted, the replaced range and a caret increment, and subclasses supply only the image.
 * Equality and hashing use all five values and the exact runtime class, so two different
 * subclasses with equal values never compare equal.
 */
package com.landavex.sonargraph.core.model.common;

import java.util.Objects;

/**
 * Text to be inserted at the caret of a source editor: the proposal replaces the given range, and the caret moves
 * behind it plus the offset increment.
 */
public abstract class AutoCompletionProposal
{
    private final String m_presentationProposal;
    private final String m_proposal;
    private final int m_replacementOffset;
    private final int m_replacementLength;
    private final int m_offsetIncrement;

    /**
     * Offset and length must not be negative, but the increment is not checked and may be
     * negative. All checks are assertions only.
     */
    protected AutoCompletionProposal(final String presentationProposal, final String proposal, final int replacementOffset,
            final int replacementLength, final int offsetIncrement)
    {
        assert presentationProposal != null && presentationProposal.length() > 0 : "Parameter 'presentationProposal' of method 'AutoCompletionProposal' must not be empty";
        assert proposal != null : "Parameter 'proposal' of method 'AutoCompletionProposal' must not be null";
        assert replacementOffset >= 0 : "Parameter 'replacementOffset' of method 'AutoCompletionProposal' must not be negative";
        assert replacementLength >= 0 : "Parameter 'replacementLength' of method 'AutoCompletionProposal' must not be negative";

        m_presentationProposal = presentationProposal;
        m_proposal = proposal;
        m_replacementOffset = replacementOffset;
        m_replacementLength = replacementLength;
        m_offsetIncrement = offsetIncrement;
    }

    protected AutoCompletionProposal(final String proposal, final int replacementOffset, final int replacementLength, final int offsetIncrement)
    {
        // One string is both shown and inserted, so here the proposal must also be non-empty,
        // because the presentation check applies to it.
        this(proposal, proposal, replacementOffset, replacementLength, offsetIncrement);
    }

    public abstract String getImageResourceName();

    public final String getPresentationProposal()
    {
        return m_presentationProposal;
    }

    public final String getProposal()
    {
        return m_proposal;
    }

    public final int getReplacementOffset()
    {
        return m_replacementOffset;
    }

    public final int getReplacementLength()
    {
        return m_replacementLength;
    }

    public final int getOffsetIncrement()
    {
        return m_offsetIncrement;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same five fields that equals compares, which keeps the two consistent;
        // changing the fields used in one requires changing the other.
        return Objects.hash(m_presentationProposal, m_proposal, m_replacementOffset, m_replacementLength, m_offsetIncrement);
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Comparing runtime classes instead of using instanceof keeps equals symmetric between
        // subclasses.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        final AutoCompletionProposal other = (AutoCompletionProposal) obj;
        return m_presentationProposal.equals(other.m_presentationProposal) && m_proposal.equals(other.m_proposal)
                && m_replacementOffset == other.m_replacementOffset && m_replacementLength == other.m_replacementLength
                && m_offsetIncrement == other.m_offsetIncrement;
    }

    @Override
    public String toString()
    {
        // Presentation "foo" with offset 12 and length 3 gives "foo [12, 3]"; the inserted text
        // and the increment are not shown.
        return m_presentationProposal + " [" + m_replacementOffset + ", " + m_replacementLength + "]";
    }
}
