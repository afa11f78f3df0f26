/*
 * Reads an integer metric for a source file through the metric accessor to give tree-map values.
 * It returns -1 when no value is available.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;

final class SourceFileMetricIntValueAdapter extends IntValueAdapter
{
    /**
     * The constructor order is system, accessor, descriptor, unlike the nested adapter of the same
     * name in SizeIntMetricValueAccessor.
     */
    private final SoftwareSystem m_softwareSystem;
    private final IMetricAccessor m_metricAccessor;
    private final IMetricDescriptor m_metricDescriptor;

    SourceFileMetricIntValueAdapter(SoftwareSystem softwareSystem, IMetricAccessor metricAccessor, IMetricDescriptor metricDescriptor)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'SourceFileMetricIntValueAdapter' must not be null";
        assert metricAccessor != null : "Parameter 'metricAccessor' of method 'SourceFileMetricIntValueAdapter' must not be null";
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'SourceFileMetricIntValueAdapter' must not be null";
        // Float descriptors are rejected here; they belong to SourceFileMetricFloatValueAdapter.
        assert !metricDescriptor.isFloat() : "Int metric expected: " + metricDescriptor;
        m_softwareSystem = softwareSystem;
        m_metricAccessor = metricAccessor;
        m_metricDescriptor = metricDescriptor;
    }

    @SuppressWarnings("boxing")
    @Override
    public int getValue(NamedElement element)
    {
        // Only source files are expected, and the check runs only with assertions enabled.
        assert element != null && element instanceof SourceFile : "Unexpected class in method 'getValue': " + element;
        final IMetricValue metricValue = m_metricAccessor.getMetricValue(m_softwareSystem, DefaultWorkerContext.INSTANCE, element, m_metricDescriptor,
                false);
        if (metricValue != null)
        {
            final Number number = metricValue.getValue();
            if (number != null)
            {
                // Number.intValue converts the value; for a Double such as 3.7 it truncates to 3.
                return number.intValue();
            }
        }
        // -1 stands for a missing metric value or a value that holds no number.
        return -1;
    }
}
