/*
 * Integer metric aggregated from a base metric that rejects anonymous types as elements.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.model.analysis.IMetricLevel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IType;

public final class AggregatedIntegerTypeMetric extends AggregatedIntegerMetric
{
    public AggregatedIntegerTypeMetric(NamedElement parent, IMetricLevel level, AbstractMetric baseMetric)
    {
        super(parent, level, baseMetric);
    }

    @Override
    protected boolean acceptsElement(NamedElement element)
    {
        // The cast requires every element passed here to be an IType; any other element throws
        // ClassCastException.
        return !(((IType) element).isAnonymous());
    }
}
