/*
 * Collects the metric values produced for one originator and groups them by metric descriptor so
 * listeners can read them metric by metric. Values are added one at a time through add after
 * construction, and the read methods return unmodifiable views over the same map, so values added
 * later show up in them. Every instance asks for forced dispatch.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.common.IOriginator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MetricValuesAvailableEvent extends SoftwareSystemProviderEvent
{
    /**
     * A HashMap, so the order of descriptors in getMetricDescriptors and toString is not defined;
     * each list keeps its values in the order they were added.
     */
    private final Map<IMetricDescriptor, List<IMetricValue>> m_descriptorToValues = new HashMap<>();
    private final IOriginator m_originator;

    public MetricValuesAvailableEvent(ISoftwareSystemProvider controller, IOriginator originator)
    {
        super(controller);
        assert originator != null : "Parameter 'originator' of method 'MetricValuesAvailableEvent' must not be null";
        m_originator = originator;
    }

    @Override
    public boolean forceDispatch()
    {
        return true;
    }

    public IOriginator getOriginator()
    {
        return m_originator;
    }

    public void add(IMetricValue value)
    {
        assert value != null : "Parameter 'value' of method 'add' must not be null";

        // Values whose descriptors are equal share one list: adding two values for descriptor A
        // and one for B gives two keys, with A mapped to a list of two in the order added.
        final IMetricDescriptor metricDescriptor = value.getMetricDescriptor();
        List<IMetricValue> values = m_descriptorToValues.get(metricDescriptor);
        if (values == null)
        {
            values = new ArrayList<>();
            m_descriptorToValues.put(metricDescriptor, values);
        }
        values.add(value);
    }

    /**
     * True until the first add, because a list is only created when a value is stored.
     */
    public boolean isEmpty()
    {
        return m_descriptorToValues.isEmpty();
    }

    public Set<IMetricDescriptor> getMetricDescriptors()
    {
        // A read-only view of the key set, so descriptors added later also appear in it.
        return Collections.unmodifiableSet(m_descriptorToValues.keySet());
    }

    public List<IMetricValue> getMetricValues(IMetricDescriptor metricDescriptor)
    {
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'getMetricValues' must not be null";

        final List<IMetricValue> values = m_descriptorToValues.get(metricDescriptor);
        // A descriptor that was never added yields an empty list rather than null.
        return values != null ? Collections.unmodifiableList(values) : Collections.emptyList();
    }

    @Override
    public String toString()
    {
        // Writes each descriptor on its own line followed by its values, one per line, or the text
        // Empty when nothing was added.
        if (!isEmpty())
        {
            final StringBuilder builder = new StringBuilder();
            for (Map.Entry<IMetricDescriptor, List<IMetricValue>> nextEntry : m_descriptorToValues.entrySet())
            {
                builder.append(nextEntry.getKey());
                builder.append(StringUtility.LINE_SEPARATOR);
                for (IMetricValue nextValue : nextEntry.getValue())
                {
                    builder.append(nextValue);
                    builder.append(StringUtility.LINE_SEPARATOR);
                }
            }
            return builder.toString();
        }
        return "Empty";
    }
}
