package com.landavex.sonargraph.build.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Allows to configure issue and metric filters that cause the build to fail.
 * <br/><br/>
 * A fail set for metrics consists of two thresholds:
 * <br/>
 * - diff threshold: global increase allowed when comparing two different
 * executions
 * <br/>
 * - diff threshold relative: relative increase allowed when comparing two different
 * <br/>
 * Both properties can be configured separately for each metric.
 *
 * @see AbstractFailSet
 *
 */
public final class DiffFailSet extends AbstractFailSet<DiffIssueFilter>
{
    /**
     * Metric filters keep their insertion order. Duplicates are not rejected.
     */
    private final List<DiffMetricFilter> m_diffMetricFilters = new ArrayList<>();

    /**
     * Add a metric filter to the diff fail set.
     *
     * @param diffMetricFilter The mandatory {@link DiffMetricFilter} instance, must not be <code>null</code>
     */
    public void addMetricFilter(DiffMetricFilter diffMetricFilter)
    {
        // This check only runs when assertions are enabled. Without them a null filter is stored.
        assert diffMetricFilter != null : "Parameter 'diffMetricFilter' of method 'addMetricFilter' must not be null";
        m_diffMetricFilters.add(diffMetricFilter);
    }

    /**
     * Returns an immutable list of all {@link DiffMetricFilter} objects that are part of the fail set.
     *
     * @return List of {@link DiffMetricFilter}s.
     */
    public List<DiffMetricFilter> getMetricFilters()
    {
        // This is a read-only view, so filters added later still show through it.
        return Collections.unmodifiableList(m_diffMetricFilters);
    }

    @Override
    public boolean isEmpty()
    {
        // The set is empty only when it has neither inherited issue filters nor metric filters.
        if (super.isEmpty() && m_diffMetricFilters.isEmpty())
        {
            return true;
        }

        return false;
    }
}
