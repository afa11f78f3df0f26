/*
 * A metric is a descriptor and a value container that collects its values for a parent element
 * within a worker context.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public interface IMetric extends IMetricDescriptor, IMetricValueContainer
{
    IValueList collectValues(IWorkerContext context, NamedElement parent);
}
