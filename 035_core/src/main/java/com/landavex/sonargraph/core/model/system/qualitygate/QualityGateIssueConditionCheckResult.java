/*
 * Holds the outcome of checking one issue condition: the matched elements from the base class,
 * minus those excluded by filters, plus any tolerated elements. setExcluded adds to the
 * exclusions, and getResultingElements computes matches minus exclusions once and caches it. All
 * setExcluded calls must therefore come before the first getResultingElements call, or later
 * exclusions are not reflected.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class QualityGateIssueConditionCheckResult extends AbstractQualityGateElementCheckResult
{
    /**
     * Grows over repeated setExcluded calls and keeps insertion order, with duplicates collapsed.
     */
    private Set<Element> m_excluded;
    private Set<Element> m_resultingElements;
    private Set<Element> m_toleratedElements;

    public QualityGateIssueConditionCheckResult(NamedElement parent, IQualityGateElement element, QualityGateResultStatus result, Set<Element> matches)
    {
        super(parent, element, result, matches);
    }

    public void setExcluded(Set<Element> filtered)
    {
        assert filtered != null : "Parameter 'filtered' of method 'setExcluded' must not be null";

        if (m_excluded == null)
        {
            m_excluded = new LinkedHashSet<>();
        }

        m_excluded.addAll(filtered);
    }

    public Set<Element> getExcluded()
    {
        // Callers get a read-only view, or an empty set when nothing was excluded.
        return m_excluded != null ? Collections.unmodifiableSet(m_excluded) : Collections.emptySet();
    }

    @Override
    public Set<Element> getResultingElements()
    {
        if (m_resultingElements == null)
        {
            // Example: matches {a,b,c} with excluded {b} yields {a,c}, kept in match order.
            m_resultingElements = new LinkedHashSet<>(getMatches());
            if (m_excluded != null)
            {
                m_resultingElements.removeAll(m_excluded);
            }
        }

        return m_resultingElements;
    }

    public void setToleratedElements(Set<Element> toleratedElements)
    {
        assert toleratedElements != null : "Parameter 'toleratedElements' of method 'setToleratedElements' must not be null";
        // Stores the given set itself and replaces any earlier one. Until this is called,
        // getToleratedElements returns null.
        m_toleratedElements = toleratedElements;
    }

    public Set<Element> getToleratedElements()
    {
        return m_toleratedElements;
    }

    @Override
    public String getInformation()
    {
        final StringBuilder info = new StringBuilder();
        info.append(getResultingElements().size()).append(" issues matched ");
        info.append("(").append(getExcluded().size()).append(" excluded");
        // The tolerated part appears only once tolerated elements were set, e.g. "2 issues matched
        // (1 excluded)" versus "2 issues matched (1 excluded, 0 tolerated)".
        if (m_toleratedElements != null)
        {
            info.append(", ").append(getToleratedElements().size()).append(" tolerated");
        }
        info.append(")");

        return info.toString();
    }
}
