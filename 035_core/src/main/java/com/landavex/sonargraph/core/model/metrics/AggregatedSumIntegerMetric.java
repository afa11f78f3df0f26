/*
 * Aggregated integer metric whose aggregators are IntegerValueList instances built over the base
 * metric with no combining function passed; its own collection starts from a fresh parentless
 * IntegerValueList for this metric and root.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.model.analysis.IValueList;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public class AggregatedSumIntegerMetric extends AggregatedMetric
{
    public AggregatedSumIntegerMetric(NamedElement parent, IMetricLevel level, AbstractMetric baseMetric, boolean recursive)
    {
        super(parent, level, baseMetric, recursive);
    }

    @Override
    protected IValueListWithValue createAggregator(NamedElement parent, NamedElement root)
    {
        return new IntegerValueList(parent, getBaseMetric(), root, true);
    }

    @Override
    public IValueList collectValues(IWorkerContext workerContext, NamedElement root)
    {
        return collect(workerContext, root, new IntegerValueList(null, this, root, true));
    }

}
