/*
 * Immutable holder of a non-empty set of deprecation cause names plus an ignored flag.
 * ArchitectureInfo reads both to tally deprecations.
 */
package com.landavex.sonargraph.core.model.explorationview;

import gnu.trove.set.hash.THashSet;

import java.util.Collections;
import java.util.Set;

public final class ArchitectureDeprecationInfo
{
    private final Set<String> m_deprecationCauses;
    private final boolean m_ignored;

    ArchitectureDeprecationInfo(Set<String> deprecationCauses, boolean ignored)
    {
        assert deprecationCauses != null && !deprecationCauses.isEmpty() : "Parameter 'deprecationCauses' of method 'ArchitectureDeprecationInfo' must not be empty";
        // Copied into a THashSet so later changes to the caller's set don't reach this object; the
        // getter hands out only an unmodifiable view.
        m_deprecationCauses = new THashSet<>(deprecationCauses);
        m_ignored = ignored;
    }

    public Set<String> getDeprecationCauses()
    {
        return Collections.unmodifiableSet(m_deprecationCauses);
    }

    public boolean isIgnored()
    {
        return m_ignored;
    }

    @Override
    public String toString()
    {
        // A causes set {X} with ignored set renders as "[X] <ignored>".
        return m_deprecationCauses + (m_ignored ? " <ignored>" : " <not ignored>");
    }
}
