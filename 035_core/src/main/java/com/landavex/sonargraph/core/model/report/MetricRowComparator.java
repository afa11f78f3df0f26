/*
 * Orders metric rows first by metric name, then by metric value through the supplied
 * MetricValueComparator, and finally by element name, so rows of the same metric stay together and
 * rows with equal values fall back to the element's name.
 */
package com.landavex.sonargraph.core.model.report;

import java.util.Comparator;

final class MetricRowComparator implements Comparator<MetricRow>
{
    private final MetricValueComparator m_valueComparator;

    MetricRowComparator(MetricValueComparator valueComparator)
    {
        m_valueComparator = valueComparator;
    }

    @Override
    public int compare(MetricRow r1, MetricRow r2)
    {
        final int compareMetric = r1.getMetricName().compareTo(r2.getMetricName());
        if (compareMetric != 0)
        {
            return compareMetric;
        }

        final int compareValue = m_valueComparator.compare(r1.getMetricValueObject(), r2.getMetricValueObject());
        if (compareValue != 0)
        {
            return compareValue;
        }

        return r1.getElementName().compareTo(r2.getElementName());
    }
}
