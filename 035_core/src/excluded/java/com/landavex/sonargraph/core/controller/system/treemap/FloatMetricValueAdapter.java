/*
 * Reads a float metric for one component through the metric accessor, using the system, accessor
 * and descriptor fixed at construction, and hands it to the tree map as a float. Each
 * getFloatValue call asks the accessor again with the shared default worker context, and nothing
 * is cached here. When the accessor gives no value, or the value holds no number, the call returns
 * -1F instead.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

final class FloatMetricValueAdapter extends FloatValueAdapter
{
    private final SoftwareSystem system;
    private final IMetricAccessor metricAccessor;
    private final IMetricDescriptor metricDescriptor;

    /**
     * The constructor asserts that all three arguments are set and that the descriptor reports a
     * float metric. IntMetricValueAdapter asserts the opposite, so a descriptor fits only one of
     * the two adapters.
     */
    FloatMetricValueAdapter(SoftwareSystem softwareSystem, IMetricAccessor metricAccessor, IMetricDescriptor metricDescriptor)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'SourceFileMetricFloatValueAdapter' must not be null";
        assert metricAccessor != null : "Parameter 'metricAccessor' of method 'SourceFileMetricFloatValueAdapter' must not be null";
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'SourceFileMetricFloatValueAdapter' must not be null";
        assert metricDescriptor.isFloat() : "Float metric expected: " + metricDescriptor;

        this.system = softwareSystem;
        this.metricAccessor = metricAccessor;
        this.metricDescriptor = metricDescriptor;
    }

    @Override
    public float getFloatValue(NamedElement element)
    {
        // Only components are expected; with assertions off, any element goes straight to the
        // accessor.
        assert element != null && element instanceof IComponent : "Unexpected class in method 'get': " + element;

        final IMetricValue metricValue = metricAccessor.getMetricValue(system, DefaultWorkerContext.INSTANCE, element, metricDescriptor, false);
        if (metricValue != null)
        {
            final Number value = metricValue.getValue();
            if (value != null)
            {
                return value.floatValue();
            }
        }
        // Both the null value and the null number end here, so -1F means only "no number
        // available".
        return -1F;
    }
}
