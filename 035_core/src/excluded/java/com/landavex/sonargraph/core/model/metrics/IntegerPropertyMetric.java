/*
 * Integer-valued property metric: collecting values for a root element creates an integer value
 * list tied to this metric and that root, then passes it to the inherited collect step along with
 * the worker context.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.IMetricLevel;
import com.landavex.sonargraph.core.model.analysis.IValueList;
import com.landavex.sonargraph.core.model.element.NamedElement;

public class IntegerPropertyMetric extends PropertyMetric
{
    public IntegerPropertyMetric(NamedElement parent, IMetricId id, IMetricLevel level, String propertyName, boolean recursive)
    {
        super(parent, id, level, propertyName, recursive);
    }

    @Override
    public IValueList collectValues(IWorkerContext workerContext, NamedElement root)
    {
        final IntegerValueList values = new IntegerValueList(null, this, root);
        // The same list object given to the superclass collect step is the one returned, so
        // anything collect adds to it reaches the caller.
        collect(workerContext, root, values);
        return values;
    }

}
