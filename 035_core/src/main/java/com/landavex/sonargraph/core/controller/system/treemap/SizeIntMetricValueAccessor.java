/*
 * Supplies integer tree-map sizes from one metric, either lines of code or source element count,
 * for source-file or component leaves. The constructor checks the pair of leaf kind and metric
 * against a static table and names the size attribute after the metric. It then picks the value
 * adapter that getSizeValue delegates to. For component leaves, a source-file adapter is wrapped
 * in ComponentAggregatorIntValueAdapter. A metric value that is missing comes back as -1.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.foundation.common.treemap.SizeAttribute;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.treemap.ISizeInfoProvider;
import com.landavex.sonargraph.core.model.treemap.TreeMapLeafElement;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SizeIntMetricValueAccessor extends SizeValueAccessor
{
    /**
     * Maps each leaf kind to the metric ids the constructor accepts for it; the LinkedHashMap
     * keeps insertion order.
     */
    private static final Map<TreeMapLeafElement, List<IMetricId>> SUPPORTED_SOURCE_FILE_LEVEL_METRIC_IDS;
    static
    {
        SUPPORTED_SOURCE_FILE_LEVEL_METRIC_IDS = new LinkedHashMap<>();
        SUPPORTED_SOURCE_FILE_LEVEL_METRIC_IDS.put(TreeMapLeafElement.PHYSICAL_SOURCE_FILE, Arrays.asList(CoreMetricId.CORE_LINES_OF_CODE,
                CoreMetricId.CORE_SOURCE_ELEMENT_COUNT));
        SUPPORTED_SOURCE_FILE_LEVEL_METRIC_IDS.put(TreeMapLeafElement.PHYSICAL_COMPONENT, Arrays.asList(CoreMetricId.CORE_LINES_OF_CODE,
                CoreMetricId.CORE_SOURCE_ELEMENT_COUNT));
    }

    static Map<TreeMapLeafElement, List<IMetricId>> getSupportedSourceFileLevelMetricIds()
    {
        // Callers get a read-only view and cannot change the table that the constructor checks
        // against.
        return Collections.unmodifiableMap(SUPPORTED_SOURCE_FILE_LEVEL_METRIC_IDS);
    }

    /**
     * Inside this class, this nested type shadows the top-level SourceFileMetricIntValueAdapter.
     * Its constructor takes the accessor before the system, unlike the top-level one.
     */
    final static class SourceFileMetricIntValueAdapter extends IntValueAdapter
    {
        private final IMetricAccessor m_metricAccessor;
        private final SoftwareSystem m_system;
        private final IMetricDescriptor m_metricDescriptor;

        SourceFileMetricIntValueAdapter(IMetricAccessor metricAccessor, SoftwareSystem system, IMetricDescriptor metricDescriptor)
        {
            assert metricAccessor != null : "Parameter 'metricAccessor' of method 'SourceFileMetricId' must not be null";
            assert system != null : "Parameter 'system' of method 'SourceFileMetricId' must not be null";
            assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'SourceFileMetricId' must not be null";
            m_metricAccessor = metricAccessor;
            m_system = system;
            m_metricDescriptor = metricDescriptor;
        }

        @SuppressWarnings("boxing")
        @Override
        public int getValue(NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'getValue' must not be null";
            // Unlike the top-level adapter, this one passes true as the last argument and accepts
            // any named element, not only source files.
            final IMetricValue metricValue = m_metricAccessor.getMetricValue(m_system, DefaultWorkerContext.INSTANCE, element,
                    m_metricDescriptor, true);
            if (metricValue != null)
            {
                final Number value = metricValue.getValue();
                if (value != null)
                {
                    return value.intValue();
                }
            }
            // -1 marks an element with no metric value, or with a value that holds no number.
            return -1;
        }
    }

    private static final class SourceFileLinesOfCodeIntValueAdapter extends IntValueAdapter
    {
        SourceFileLinesOfCodeIntValueAdapter()
        {
        }

        @Override
        public int getValue(NamedElement element)
        {
            assert element != null && element instanceof SourceFile : "Unexpected class in method 'get': " + element;
            // Reads lines of code straight from the source file instead of going through the
            // metric accessor.
            return ((SourceFile) element).getLinesOfCode();
        }
    }

    /**
     * The anonymous provider reads m_sizeAttribute when it is called, not at construction, so
     * declaring it before that field is harmless.
     */
    private final ISizeInfoProvider m_sizeInfoProvider = new ISizeInfoProvider()
    {
        @Override
        public String getInformation()
        {
            return m_sizeAttribute.getName();
        }
    };
    private final SizeAttribute m_sizeAttribute;
    private final IntValueAdapter m_valueProvider;

    SizeIntMetricValueAccessor(IMetricAccessor metricAccessor, SoftwareSystem system, IMetricDescriptor metricDescriptor,
            TreeMapLeafElement leafElement)
    {
        assert metricAccessor != null : "Parameter 'metricAccessor' of method 'MetricValueAccessor' must not be null";
        assert system != null : "Parameter 'system' of method 'SizeMetricValueAccessor' must not be null";
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'MetricValueAccessor' must not be null";
        assert leafElement != null : "Parameter 'leafElement' of method 'MetricValueAccessor' must not be null";
        final IMetricId metricId = metricDescriptor.getMetricId();
        final List<IMetricId> metricIds = SUPPORTED_SOURCE_FILE_LEVEL_METRIC_IDS.get(leafElement);
        // A leaf kind absent from the table, or a metric not listed for that kind, trips these
        // assertions.
        assert metricIds != null && !metricIds.isEmpty() : "'metricIds' of method 'SizeMetricValueAccessor' must not be empty";
        assert metricIds.contains(metricId) : "Metric id not supported: " + metricId;
        m_sizeAttribute = new SizeAttribute(metricId.getPresentationName());

        // For example, PHYSICAL_COMPONENT with CORE_LINES_OF_CODE gets the direct lines-of-code
        // adapter wrapped in the component aggregator. PHYSICAL_SOURCE_FILE with
        // CORE_SOURCE_ELEMENT_COUNT goes through the metric accessor.
        switch (leafElement)
        {
        case PHYSICAL_SOURCE_FILE:
            if (metricId == CoreMetricId.CORE_LINES_OF_CODE)
            {
                m_valueProvider = new SourceFileLinesOfCodeIntValueAdapter();
            }
            else
            {
                m_valueProvider = new SourceFileMetricIntValueAdapter(metricAccessor, system, metricDescriptor);
            }
            break;
        case PHYSICAL_COMPONENT:
            if (metricId == CoreMetricId.CORE_LINES_OF_CODE)
            {
                m_valueProvider = new ComponentAggregatorIntValueAdapter(new SourceFileLinesOfCodeIntValueAdapter());
            }
            else
            {
                m_valueProvider = new ComponentAggregatorIntValueAdapter(new SourceFileMetricIntValueAdapter(metricAccessor, system,
                        metricDescriptor));
            }
            break;
        default:
            assert false : "Unhandled leaf element: " + leafElement;
            // The final field must be assigned on every path, so the unhandled case stores null.
            m_valueProvider = null;
            break;
        }
    }

    @Override
    SizeAttribute getSizeAttribute()
    {
        return m_sizeAttribute;
    }

    @Override
    ISizeInfoProvider getSizeInfoProvider()
    {
        return m_sizeInfoProvider;
    }

    @Override
    int getSizeValue(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getSize' must not be null";
        // Returns whatever the chosen adapter yields, including -1 when a metric adapter finds no
        // value.
        return m_valueProvider.getValue(element);
    }

}
