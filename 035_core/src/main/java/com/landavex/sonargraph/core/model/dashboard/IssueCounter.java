/*
 * Dashboard box entry that counts issues matching chosen severities, categories and resolution
 * modes. The constructor turns each chosen set into a set of standard names, and match compares
 * the names of one issue against them. An empty chosen set puts no limit on that dimension.
 */
package com.landavex.sonargraph.core.model.dashboard;

import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.ResolutionMode;

import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

public final class IssueCounter extends BoxElement
{
    /**
     * Each of the three name sets is either empty, meaning that dimension is not filtered, or
     * holds the standard names of the allowed values.
     */
    private final Set<String> m_severityNames;
    private final Set<String> m_categoryNames;
    private final Set<String> m_resolutionKindNames;

    public IssueCounter(final NamedElement parent, final String name, final Set<Severity> severities, final Set<IssueCategory> categories,
            final Set<ResolutionMode> resolutionModes)
    {
        super(parent, name);
        assert severities != null : "Parameter 'severities' of method 'IssueCounter' must not be null";
        assert categories != null : "Parameter 'categories' of method 'IssueCounter' must not be null";
        assert resolutionModes != null : "Parameter 'resolutionModes' of method 'IssueCounter' must not be null";

        // An empty input is replaced by the shared empty set; otherwise duplicates collapse,
        // because only standard names are kept.
        m_severityNames = severities.isEmpty() ? Collections.emptySet() : severities.stream().map(s -> s.getStandardName())
                .collect(Collectors.toSet());
        m_categoryNames = categories.isEmpty() ? Collections.emptySet() : categories.stream().map(c -> c.getStandardName())
                .collect(Collectors.toSet());
        m_resolutionKindNames = resolutionModes.isEmpty() ? Collections.emptySet() : resolutionModes.stream()
                .map(r -> r.getStandardName()).collect(Collectors.toSet());
    }

    /**
     * An issue matches only if it passes all three filters. Example: with severities {Error}, no
     * categories and no modes, an issue ("Error", "Cycle", "None") matches, but ("Warning",
     * "Cycle", "None") fails at the first check.
     */
    public boolean match(final String severityName, final String categoryName, final String resolutionModeName)
    {
        if (!m_severityNames.isEmpty() && !m_severityNames.contains(severityName))
        {
            return false;
        }
        if (!m_categoryNames.isEmpty() && !m_categoryNames.contains(categoryName))
        {
            return false;
        }
        if (!m_resolutionKindNames.isEmpty() && !m_resolutionKindNames.contains(resolutionModeName))
        {
            return false;
        }
        return true;
    }

    @Override
    public String getLabel()
    {
        return getName();
    }
}
