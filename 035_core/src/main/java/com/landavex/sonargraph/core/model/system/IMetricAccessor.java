/*
 * Declares an extension contract for reading metric values of named elements in a SoftwareSystem.
 * It offers raw Number overloads and descriptor-based overloads that return IMetricValue objects.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.List;

public interface IMetricAccessor extends IExtension
{
    /**
     * The longer overload adds a metric level and an assertion scope mismatch flag; the shorter
     * one takes only the element and metric id.
     */
    Number getMetricValue(SoftwareSystem system, NamedElement element, IMetricLevel level, IMetricId metricId, boolean checkAssertionScopeMismatch);

    Number getMetricValue(SoftwareSystem system, NamedElement element, IMetricId metricId);

    /**
     * Unlike the Number overloads, this one takes a worker context and a descriptor, and filters
     * by the relevantOnly flag.
     */
    IMetricValue getMetricValue(SoftwareSystem softwareSystem, IWorkerContext context, NamedElement element, IMetricDescriptor descriptor,
            boolean relevantOnly);

    /**
     * Returns values for all elements matching the descriptor, not for a single element.
     */
    List<? extends IMetricValue> getMetricValues(SoftwareSystem softwareSystem, IMetricDescriptor descriptor, boolean relevantOnly);
}
