/*
 * Pairs a non-empty info text with a list of aggregated deprecations. The list is copied at
 * construction, so later changes to the caller's list do not show here, and the getter returns a
 * read-only view of that copy.
 */
package com.landavex.sonargraph.core.model.architecture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AggregatedDeprecationInfo
{
    private final List<AggregatedDependencyDeprecation> m_deprecations;
    private final String m_info;

    public AggregatedDeprecationInfo(String info, List<AggregatedDependencyDeprecation> deprecations)
    {
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'AggregatedDeprecationInfo' must not be empty";
        assert deprecations != null : "Parameter 'deprecations' of method 'AggregatedDeprecationInfo' must not be null";

        m_info = info;
        m_deprecations = new ArrayList<>(deprecations);
    }

    public String getInfo()
    {
        return m_info;
    }

    public List<AggregatedDependencyDeprecation> getDeprecations()
    {
        return Collections.unmodifiableList(m_deprecations);
    }
}
