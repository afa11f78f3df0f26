/*
 * Pairs a non-empty info text with a list of aggregated violations. The caller's list is copied
 * when the object is built, and getViolations hands out a read-only view, so the stored violations
 * cannot be changed from outside.
 */
package com.landavex.sonargraph.core.model.architecture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AggregatedViolationInfo
{
    private final List<AggregatedDependencyViolation> m_violations;
    private final String m_info;

    public AggregatedViolationInfo(String info, List<AggregatedDependencyViolation> violations)
    {
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'AggregatedViolationInfo' must not be empty";
        assert violations != null : "Parameter 'violations' of method 'ArchitectureViolationInfo' must not be null";

        m_info = info;
        m_violations = new ArrayList<>(violations);
    }

    public String getInfo()
    {
        return m_info;
    }

    public List<AggregatedDependencyViolation> getViolations()
    {
        return Collections.unmodifiableList(m_violations);
    }
}
