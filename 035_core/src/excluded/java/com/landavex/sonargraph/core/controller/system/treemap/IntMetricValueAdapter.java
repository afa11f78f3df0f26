/*
 * Reads an integer metric for one component through the metric accessor and returns it as an int,
 * using the system, accessor and descriptor fixed at construction. Each getIntValue call queries
 * the accessor again with the shared default worker context and the same false flag. When the
 * accessor yields no value, or the value carries no number, the call returns -1.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

final class IntMetricValueAdapter extends IntValueAdapter
{
    private final SoftwareSystem system;
    private final IMetricAccessor metricAccessor;
    private final IMetricDescriptor metricDescriptor;

    IntMetricValueAdapter(SoftwareSystem softwareSystem, IMetricAccessor metricAccessor, IMetricDescriptor metricDescriptor)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'ComponentMetricIntValueAdapter' must not be null";
        assert metricAccessor != null : "Parameter 'metricAccessor' of method 'ComponentMetricIntValueAdapter' must not be null";
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'ComponentMetricIntValueAdapter' must not be null";
        // The descriptor must not report a float metric; float descriptors belong to
        // FloatMetricValueAdapter.
        assert !metricDescriptor.isFloat() : "Int metric expected: " + metricDescriptor;

        this.system = softwareSystem;
        this.metricAccessor = metricAccessor;
        this.metricDescriptor = metricDescriptor;
    }

    @Override
    public int getIntValue(NamedElement element)
    {
        // The assertion limits input to components, but with assertions off the check is skipped.
        assert element != null && element instanceof IComponent : "Unexpected class in method 'getValue': " + element;

        final IMetricValue metricValue = metricAccessor.getMetricValue(system, DefaultWorkerContext.INSTANCE, element, metricDescriptor, false);
        if (metricValue != null)
        {
            final Number value = metricValue.getValue();
            if (value != null)
            {
                // Number.intValue drops any fraction, so a Double of 3.9 would give 3.
                return value.intValue();
            }
        }
        // This is the shared result for a missing value and for a value without a number.
        return -1;
    }
}
