/*
 * Orders metric levels by ascending order number and breaks ties by comparing standard names:
 * order 1 sorts before order 2, and for two levels with order 1, "a" sorts before "b".
 */
package com.landavex.sonargraph.core.model.report;

import com.landavex.sonargraph.core.model.common.IMetricLevel;

import java.util.Comparator;

final class MetricLevelComparator implements Comparator<IMetricLevel>
{
    @Override
    public int compare(IMetricLevel m1, IMetricLevel m2)
    {
        final int i = Integer.compare(m1.getOrderNumber(), m2.getOrderNumber());
        if (i != 0)
        {
            return i;
        }
        return m1.getStandardName().compareTo(m2.getStandardName());
    }
}
