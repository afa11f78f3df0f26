/*
 * Combines a named element and a metric name into a map key, used to look up metric values for
 * export.
 */
package com.landavex.sonargraph.core.model.system.export;

import com.landavex.sonargraph.core.model.element.NamedElement;

final public class MetricAccessKey
{
    final private NamedElement m_element;
    final private String m_metricName;

    public MetricAccessKey(final NamedElement element, final String metricName)
    {
        assert element != null : "Parameter 'element' of method 'MetricAccessKey' must not be null";
        assert metricName != null : "Parameter 'metricName' of method 'MetricAccessKey' must not be null";
        m_element = element;
        m_metricName = metricName;
    }

    @Override
    public int hashCode()
    {
        // XORs both hashes. Keys that are equal need the very same element object and an equal
        // name, so they always get the same hash.
        return m_element.hashCode() ^ m_metricName.hashCode();
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (!(obj instanceof MetricAccessKey))
        {
            return false;
        }
        final MetricAccessKey other = (MetricAccessKey) obj;
        // The element is compared by identity, not by equals.
        if (m_metricName.equals(other.m_metricName) && m_element == other.m_element)
        {
            return true;
        }
        return false;
    }
}
