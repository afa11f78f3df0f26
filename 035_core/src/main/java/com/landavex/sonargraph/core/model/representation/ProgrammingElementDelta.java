/*
 * Holds one recorded change to two sets of programming elements, the main and the additional node
 * sets, as elements to insert and elements to delete. ProgrammingElementDeltaManager computes
 * these deltas against its base sets and later replays them by removing the deletions and adding
 * the insertions. This class offers no way to change an instance after construction, and its
 * getters expose read-only views of the stored collections.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.Collection;
import java.util.Collections;

public final class ProgrammingElementDelta
{
    private final Collection<ProgrammingElement> m_mainNodeInsertions;
    private final Collection<ProgrammingElement> m_mainNodeDeletions;

    private final Collection<ProgrammingElement> m_additionalNodeInsertions;
    private final Collection<ProgrammingElement> m_additionalNodeDeletions;

    /**
     * Empty delta: applying it leaves both base sets unchanged.
     */
    public ProgrammingElementDelta()
    {
        m_mainNodeInsertions = Collections.emptySet();
        m_mainNodeDeletions = Collections.emptySet();
        m_additionalNodeInsertions = Collections.emptySet();
        m_additionalNodeDeletions = Collections.emptySet();
    }

    /**
     * Parameters come in the order main insertions, additional insertions, main deletions,
     * additional deletions, which differs from the field order, so callers must follow it. The
     * collections are stored by reference, so later changes made by the caller show through the
     * getters.
     */
    public ProgrammingElementDelta(Collection<ProgrammingElement> mainNodeInsertions, Collection<ProgrammingElement> additionalNodeInsertions,
            Collection<ProgrammingElement> mainNodeDeletion, Collection<ProgrammingElement> additionalNodeDeletion)
    {
        assert mainNodeInsertions != null : "Parameter 'mainNodeInsertions' of method 'ProgrammingElementDelta' must not be null";
        assert mainNodeDeletion != null : "Parameter 'mainNodeDeletion' of method 'ProgrammingElementDelta' must not be null";
        assert additionalNodeInsertions != null : "Parameter 'additionalNodeInsertions' of method 'ProgrammingElementDelta' must not be null";
        assert additionalNodeDeletion != null : "Parameter 'additionalNodeDeletion' of method 'ProgrammingElementDelta' must not be null";

        m_mainNodeInsertions = mainNodeInsertions;
        m_mainNodeDeletions = mainNodeDeletion;
        m_additionalNodeInsertions = additionalNodeInsertions;
        m_additionalNodeDeletions = additionalNodeDeletion;
    }

    public Collection<ProgrammingElement> getMainNodeInsertions()
    {
        return Collections.unmodifiableCollection(m_mainNodeInsertions);
    }

    public Collection<ProgrammingElement> getMainNodeDeletions()
    {
        return Collections.unmodifiableCollection(m_mainNodeDeletions);
    }

    public Collection<ProgrammingElement> getAdditionalNodeInsertions()
    {
        return Collections.unmodifiableCollection(m_additionalNodeInsertions);
    }

    public Collection<ProgrammingElement> getAdditionalNodeDeletions()
    {
        return Collections.unmodifiableCollection(m_additionalNodeDeletions);
    }

    @Override
    public String toString()
    {
        // Prints counts only; for example, two main insertions and one main deletion give "+Main
        // Node (2) +Additional Node (0) -Main Node (1) -Additional Node (0)".
        final StringBuilder builder = new StringBuilder();

        builder.append("+Main Node (").append(m_mainNodeInsertions.size()).append(")");
        builder.append(" ");
        builder.append("+Additional Node (").append(m_additionalNodeInsertions.size()).append(")");
        builder.append(" ");
        builder.append("-Main Node (").append(m_mainNodeDeletions.size()).append(")");
        builder.append(" ");
        builder.append("-Additional Node (").append(m_additionalNodeDeletions.size()).append(")");

        return builder.toString();
    }
}
