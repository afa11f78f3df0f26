/*
 * Holds one calculated set of metrics for a selection of architectural view elements in an
 * exploration view representation, together with the namespace name and the creation time. Metrics
 * are kept sorted by ordinal, at most one per ordinal. getInfo states whether the metrics cover
 * the whole representation and whether its focus was non-empty.
 */
package com.landavex.sonargraph.core.model.explorationview;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

public final class ExplorationViewMetrics
{
    /**
     * Ordered by getOrdinal, so two metrics with the same ordinal count as duplicates and the
     * second add is rejected.
     */
    private final Set<ExplorationViewMetric> m_metrics = new TreeSet<>(new Comparator<ExplorationViewMetric>()
    {
        @Override
        public int compare(ExplorationViewMetric m1, ExplorationViewMetric m2)
        {
            assert m1 != null : "Parameter 'm1' of method 'enclosing_method' must not be null";
            assert m2 != null : "Parameter 'm2' of method 'enclosing_method' must not be null";
            return m1.getOrdinal() - m2.getOrdinal();
        }
    });
    private final Set<ArchitecturalViewElement> m_elements;
    private final String m_namespacePresentationName;
    private final ExplorationViewRepresentation m_representation;
    private final long m_creationTimestamp;

    public ExplorationViewMetrics(Set<ArchitecturalViewElement> elements, String namespacePresentationName,
            ExplorationViewRepresentation representation)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'ExplorationViewMetrics' must not be empty";
        assert namespacePresentationName != null && namespacePresentationName.length() > 0 : "Parameter 'namespacePresentationName' of method 'ExplorationViewMetrics' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'ExplorationViewMetrics' must not be null";

        // Copies the elements in the caller's iteration order; completeRepresentation depends on
        // the first element.
        m_elements = new LinkedHashSet<>(elements);
        m_namespacePresentationName = namespacePresentationName;
        m_representation = representation;
        // Milliseconds since the epoch at construction, not at the time the metrics are added.
        m_creationTimestamp = System.currentTimeMillis();
    }

    public ExplorationViewRepresentation getRepresentation()
    {
        return m_representation;
    }

    public String getNamespacePresentationName()
    {
        return m_namespacePresentationName;
    }

    public Set<ArchitecturalViewElement> getElements()
    {
        return Collections.unmodifiableSet(m_elements);
    }

    /**
     * True only when the single selected element is the representation object itself, compared by
     * identity.
     */
    public boolean completeRepresentation()
    {
        if (m_elements.size() == 1 && m_elements.iterator().next() == m_representation)
        {
            return true;
        }
        return false;
    }

    public long getCreationTimestamp()
    {
        return m_creationTimestamp;
    }

    public void addMetric(ExplorationViewMetric metric)
    {
        assert metric != null : "Parameter 'metric' of method 'addMetric' must not be null";

        // TreeSet.add returns false for a metric whose ordinal is already present; with assertions
        // off, the duplicate is silently dropped.
        final boolean success = m_metrics.add(metric);
        assert success : "Metric already added: " + metric;
    }

    public Set<ExplorationViewMetric> getMetrics()
    {
        return Collections.unmodifiableSet(m_metrics);
    }

    /**
     * Example: three selected elements and a non-empty focus give "Metrics calculated for 3
     * selected element(s) with applied focus."
     */
    public String getInfo()
    {
        if (completeRepresentation())
        {
            return "Metrics calculated for all elements" + (m_representation.getFocus().isEmpty() ? "" : " with applied focus") + ".";
        }
        return "Metrics calculated for " + m_elements.size() + " selected element(s)"
                + (m_representation.getFocus().isEmpty() ? "" : " with applied focus") + ".";
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();

        // One metric per line in ordinal order, each followed by a newline.
        for (ExplorationViewMetric next : m_metrics)
        {
            builder.append(next).append("\n");
        }

        return builder.toString();
    }
}
