/*
 * Wraps one metric descriptor as a tree map value source; its presentation name comes from the
 * descriptor's metric id and its identity from the descriptor alone.
 */
package com.landavex.sonargraph.core.model.treemap;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;

public final class MetricValueSource extends TreeMapValueSource
{
    /**
     * Set once in the constructor and never null; it decides the name, hash and equality.
     */
    private final IMetricDescriptor m_metricDescriptor;

    public MetricValueSource(final IMetricDescriptor metricDescriptor)
    {
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'MetricValueSource' must not be null";
        m_metricDescriptor = metricDescriptor;
    }

    @Override
    MetricValueSource copy()
    {
        //The descriptor reference is final, so this instance is shared instead of copied
        return this;
    }

    @Override
    public String getPresentationName()
    {
        return m_metricDescriptor.getMetricId().getPresentationName();
    }

    @Override
    public String getImageResourceName()
    {
        return "Metric";
    }

    public IMetricDescriptor getMetricDescriptor()
    {
        return m_metricDescriptor;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Hash and equality rest only on the descriptor, so two sources over equal descriptors are
        // interchangeable, which also lets copy return the same instance.
        result = prime * result + m_metricDescriptor.hashCode();
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if ((obj == null) || getClass() != obj.getClass())
        {
            return false;
        }
        final MetricValueSource other = (MetricValueSource) obj;
        return m_metricDescriptor.equals(other.m_metricDescriptor);
    }
}
