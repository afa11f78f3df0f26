/*
 * Same as the summing aggregated metric, except that each aggregator gets a combining function
 * that keeps the larger of two values: folding 3, 7 and 5 gives 7.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.NamedElement;

public class AggregatedMaxIntegerMetric extends AggregatedSumIntegerMetric
{
    public AggregatedMaxIntegerMetric(NamedElement parent, IMetricLevel level, AbstractMetric baseMetric, boolean recursive)
    {
        super(parent, level, baseMetric, recursive);
    }

    @Override
    protected IValueListWithValue createAggregator(NamedElement parent, NamedElement root)
    {
        return new IntegerValueList(parent, getBaseMetric(), root, true, (a, b) -> Math.max(a, b));
    }
}
