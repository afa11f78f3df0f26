/*
 * Immutable holder of a non-empty set of violation cause names plus an ignored flag.
 * ArchitectureInfo reads both to tally violations.
 */
package com.landavex.sonargraph.core.model.explorationview;

import gnu.trove.set.hash.THashSet;

import java.util.Collections;
import java.util.Set;

public final class ArchitectureViolationInfo
{
    private final Set<String> m_violationCauses;
    private final boolean m_ignored;

    ArchitectureViolationInfo(Set<String> violationCauses, boolean ignored)
    {
        assert violationCauses != null && !violationCauses.isEmpty() : "Parameter 'violationCauses' of method 'ArchitectureViolationInfo' must not be empty";
        // Copied into a THashSet so later changes to the caller's set don't reach this object; the
        // getter returns an unmodifiable view.
        m_violationCauses = new THashSet<>(violationCauses);
        m_ignored = ignored;
    }

    public Set<String> getViolationCauses()
    {
        return Collections.unmodifiableSet(m_violationCauses);
    }

    public boolean isIgnored()
    {
        return m_ignored;
    }

    @Override
    public String toString()
    {
        // A causes set {X} that is not ignored renders as "[X] <not ignored>".
        return m_violationCauses + (m_ignored ? " <ignored>" : " <not ignored>");
    }
}
