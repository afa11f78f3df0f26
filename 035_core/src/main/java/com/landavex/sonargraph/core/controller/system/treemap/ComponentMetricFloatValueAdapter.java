/*
 * Reads a float metric value for a component element so the treemap code can use it through the
 * FloatValueAdapter contract. The constructor fixes the software system, metric accessor and
 * descriptor once. Each getValue call asks the accessor for that element's value under the default
 * worker context and maps a missing value or missing number to -1.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;

final class ComponentMetricFloatValueAdapter extends FloatValueAdapter
{
    private final SoftwareSystem m_softwareSystem;
    private final IMetricAccessor m_metricAccessor;
    private final IMetricDescriptor m_metricDescriptor;

    ComponentMetricFloatValueAdapter(SoftwareSystem softwareSystem, IMetricAccessor metricAccessor, IMetricDescriptor metricDescriptor)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'SourceFileMetricFloatValueAdapter' must not be null";
        assert metricAccessor != null : "Parameter 'metricAccessor' of method 'SourceFileMetricFloatValueAdapter' must not be null";
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'SourceFileMetricFloatValueAdapter' must not be null";
        // Only float descriptors are accepted, in line with FloatValueAdapter reporting isFloat()
        // as true for this adapter.
        assert metricDescriptor.isFloat() : "Float metric expected: " + metricDescriptor;

        m_softwareSystem = softwareSystem;
        m_metricAccessor = metricAccessor;
        m_metricDescriptor = metricDescriptor;
    }

    @Override
    public float getValue(NamedElement element)
    {
        // Callers must pass component elements only; other element types are rejected when
        // assertions are enabled.
        assert element != null && element instanceof IComponent : "Unexpected class in method 'get': " + element;
        // The trailing false is passed to the accessor unchanged. A null result means no value is
        // available for this element.
        final IMetricValue metricValue = m_metricAccessor.getMetricValue(m_softwareSystem, DefaultWorkerContext.INSTANCE, element,
                m_metricDescriptor, false);
        if (metricValue != null)
        {
            final Number number = metricValue.getValue();
            if (number != null)
            {
                // Any Number subtype is widened or narrowed through floatValue(), so an Integer 3
                // becomes 3.0f.
                return number.floatValue();
            }
        }
        // -1 is the sentinel for "no value", whether the metric value or its number is missing.
        return -1;
    }
}
