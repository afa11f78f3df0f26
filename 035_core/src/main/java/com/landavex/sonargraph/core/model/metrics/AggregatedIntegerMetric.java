/*
 * Aggregated metric whose values are integers. It builds IntegerValueList instances both as
 * per-parent aggregators over the base metric and as the result list of a collection run.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.analysis.IValueList;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class AggregatedIntegerMetric extends AggregatedMetric
{

    public AggregatedIntegerMetric(NamedElement parent, IMetricLevel level, AbstractMetric baseMetric, boolean recursive)
    {
        super(parent, level, baseMetric, recursive);

    }

    @Override
    protected IValueListWithValue createAggregator(NamedElement parent, NamedElement root)
    {
        // The aggregator is tied to the given parent and to the base metric, whereas the list in
        // collectValues is tied to this metric.
        return new IntegerValueList(parent, getBaseMetric(), root, true);
    }

    @Override
    public IValueList collectValues(IWorkerContext workerContext, NamedElement root)
    {
        // Created with a null parent and filled by the inherited collect, whose result is
        // returned.
        final IntegerValueList list = new IntegerValueList(null, this, root, true);
        return collect(workerContext, root, list);
    }
}
