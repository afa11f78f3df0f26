/*
 * Describes which analyzers to run: all, none, or a chosen set of groups. all() and none() hand
 * out shared instances with empty group sets, while groups(...) builds a new instance over a copy
 * of the caller's set.
 */
package com.landavex.sonargraph.core.model.transaction;

import com.landavex.sonargraph.core.model.common.AnalyzerGroup;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AnalyzerExecutionInfo
{
    public enum Mode
    {
        ALL,
        GROUPS,
        NONE;
    }

    private final Mode m_mode;
    private final Set<AnalyzerGroup> m_groups;

    private AnalyzerExecutionInfo(Mode mode, Set<AnalyzerGroup> groups)
    {
        assert mode != null : "Parameter 'mode' of method 'AnalyzerExecutionInfo' must not be null";
        assert groups != null : "Parameter 'groups' of method 'AnalyzerExecutionInfo' must not be null";
        m_groups = groups;
        m_mode = mode;
    }

    public Mode getMode()
    {
        return m_mode;
    }

    public Set<AnalyzerGroup> getGroups()
    {
        // Read-only view over the stored set, so callers cannot change the groups of a shared or
        // copied instance.
        return Collections.unmodifiableSet(m_groups);
    }

    /**
     * Shared instances returned by all() and none(); their group set is empty, so getGroups yields
     * an empty set for them.
     */
    private static final AnalyzerExecutionInfo ALL = new AnalyzerExecutionInfo(Mode.ALL, Collections.emptySet());
    private static final AnalyzerExecutionInfo NONE = new AnalyzerExecutionInfo(Mode.NONE, Collections.emptySet());

    public static AnalyzerExecutionInfo all()
    {
        return ALL;
    }

    public static AnalyzerExecutionInfo none()
    {
        return NONE;
    }

    public static AnalyzerExecutionInfo groups(Set<AnalyzerGroup> groups)
    {
        assert groups != null && !groups.isEmpty() : "Parameter 'groups' of method 'groups' must not be empty";
        // Copying into a LinkedHashSet keeps later changes to the caller's set out and preserves
        // its iteration order; the non-empty rule is checked only with assertions enabled.
        return new AnalyzerExecutionInfo(Mode.GROUPS, new LinkedHashSet<>(groups));
    }
}
