/*
 * Turns an integer metric into a treemap leaf info provider for color or height. Two static tables
 * list which metric ids are read per source file and which are read per component, keyed by leaf
 * element kind. The constructor picks a value adapter from the table that contains the
 * descriptor's metric id. getInfoProvider reads the value through that adapter, clamps it at zero,
 * reports it to the inherited value range and hands out one cached provider per distinct value.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.treemap.ILeafInfoProvider;
import com.landavex.sonargraph.core.model.treemap.TreeMapLeafElement;

import gnu.trove.map.hash.THashMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ColorOrHeightIntMetricValueAccessor extends ColorOrHeightValueAccessor
{
    /**
     * Metrics computed on source files. They are listed for component leaves too, where they are
     * summed over the component's source files.
     */
    private final static Map<TreeMapLeafElement, List<IMetricId>> SUPPORTED_SOURCE_FILE_LEVEL_METRIC_IDS = new LinkedHashMap<>();
    /**
     * Metrics read directly on components. Only the component leaf kind has an entry, so a source
     * file leaf never matches here.
     */
    private final static Map<TreeMapLeafElement, List<IMetricId>> SUPPORTED_COMPONENT_LEVEL_METRIC_IDS = new LinkedHashMap<>();

    static
    {
        SUPPORTED_SOURCE_FILE_LEVEL_METRIC_IDS.put(TreeMapLeafElement.PHYSICAL_SOURCE_FILE, Arrays.asList(CoreMetricId.CORE_MAX_NESTING, CoreMetricId.CORE_CODE_CHURN_30, CoreMetricId.CORE_CODE_CHURN_90, CoreMetricId.CORE_CODE_CHURN_365, CoreMetricId.CORE_CODE_CHURN_2Y, CoreMetricId.CORE_CODE_CHURN_5Y, CoreMetricId.CORE_CHANGES_30, CoreMetricId.CORE_CHANGES_90, CoreMetricId.CORE_CHANGES_365, CoreMetricId.CORE_CHANGES_2Y, CoreMetricId.CORE_CHANGES_5Y, CoreMetricId.CORE_NUMBER_OF_AUTHORS_30, CoreMetricId.CORE_NUMBER_OF_AUTHORS_90, CoreMetricId.CORE_NUMBER_OF_AUTHORS, CoreMetricId.CORE_NUMBER_OF_AUTHORS_2Y, CoreMetricId.CORE_NUMBER_OF_AUTHORS_5Y, CoreMetricId.CORE_DAYS_SINCE_LAST_COMMIT));
        SUPPORTED_SOURCE_FILE_LEVEL_METRIC_IDS.put(TreeMapLeafElement.PHYSICAL_COMPONENT, Arrays.asList(CoreMetricId.CORE_MAX_NESTING, CoreMetricId.CORE_CODE_CHURN_30, CoreMetricId.CORE_CODE_CHURN_90, CoreMetricId.CORE_CODE_CHURN_365, CoreMetricId.CORE_CODE_CHURN_2Y, CoreMetricId.CORE_CODE_CHURN_5Y, CoreMetricId.CORE_CHANGES_30, CoreMetricId.CORE_CHANGES_90, CoreMetricId.CORE_CHANGES_365, CoreMetricId.CORE_CHANGES_2Y, CoreMetricId.CORE_CHANGES_5Y, CoreMetricId.CORE_NUMBER_OF_AUTHORS_30, CoreMetricId.CORE_NUMBER_OF_AUTHORS_90, CoreMetricId.CORE_NUMBER_OF_AUTHORS, CoreMetricId.CORE_NUMBER_OF_AUTHORS_2Y, CoreMetricId.CORE_NUMBER_OF_AUTHORS_5Y, CoreMetricId.CORE_DAYS_SINCE_LAST_COMMIT));

        SUPPORTED_COMPONENT_LEVEL_METRIC_IDS.put(TreeMapLeafElement.PHYSICAL_COMPONENT, Arrays.asList(CoreMetricId.CORE_VIOLATIONS_COMPONENT_DEPENDENCIES, CoreMetricId.CORE_VIOLATIONS_PARSER_DEPENDENCIES, CoreMetricId.CORE_PHYSICAL_COHESION, CoreMetricId.CORE_PHYSICAL_COUPLING, CoreMetricId.CORE_DEPENDS_UPON_SYSTEM, CoreMetricId.CORE_DEPENDS_UPON_MODULE, CoreMetricId.CORE_USED_FROM_SYSTEM, CoreMetricId.CORE_USED_FROM_MODULE, CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM, CoreMetricId.CORE_INCOMING_DEPENDENCIES_MODULE, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_MODULE, CoreMetricId.CORE_TYPES));
    }

    /**
     * Read-only view of the map, so callers cannot add or remove leaf kinds through it.
     */
    static Map<TreeMapLeafElement, List<IMetricId>> getSupportedSourceFileLevelMetricIds()
    {
        return Collections.unmodifiableMap(SUPPORTED_SOURCE_FILE_LEVEL_METRIC_IDS);
    }

    static Map<TreeMapLeafElement, List<IMetricId>> getSupportedComponentLevelMetricIds()
    {
        return Collections.unmodifiableMap(SUPPORTED_COMPONENT_LEVEL_METRIC_IDS);
    }

    /**
     * Cache of providers keyed by clamped value, so elements with equal values share one provider
     * instance. Entries are only ever added, never removed, for the accessor's lifetime.
     */
    private final Map<Integer, IntMetricProvider> m_valueToColorProvider = new THashMap<>();
    private final IMetricDescriptor m_metricDescriptor;
    private final IntValueAdapter m_valueAdapter;

    ColorOrHeightIntMetricValueAccessor(IMetricAccessor metricAccessor, SoftwareSystem softwareSystem, IMetricDescriptor metricDescriptor, TreeMapLeafElement leafElement)
    {
        assert metricAccessor != null : "Parameter 'metricAccessor' of method 'ColorMetricValueAccessor' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'ColorMetricValueAccessor' must not be null";
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'ColorMetricIntValueAccessor' must not be null";
        assert leafElement != null : "Parameter 'leafElement' of method 'ColorMetricValueAccessor' must not be null";

        m_metricDescriptor = metricDescriptor;

        final IMetricId metricId = m_metricDescriptor.getMetricId();

        // The source-file table is checked first, so an id listed in both tables for the same leaf
        // kind takes the source-file path.
        List<IMetricId> metricIds = SUPPORTED_SOURCE_FILE_LEVEL_METRIC_IDS.get(leafElement);
        if (metricIds != null && !metricIds.isEmpty() && metricIds.contains(metricId))
        {
            assert !metricId.isFloat() : "Int metric expected";
            switch (leafElement)
            {
            case PHYSICAL_SOURCE_FILE:
                m_valueAdapter = new SourceFileMetricIntValueAdapter(softwareSystem, metricAccessor, m_metricDescriptor);
                break;
            case PHYSICAL_COMPONENT:
                // A component leaf gets the sum of its source files' values, with -1 entries
                // skipped. For example, files with 3, -1 and 4 give 7.
                m_valueAdapter = new ComponentAggregatorIntValueAdapter(new SourceFileMetricIntValueAdapter(softwareSystem, metricAccessor, m_metricDescriptor));
                break;
            default:
                assert false : "Unhandled leaf element: " + leafElement;
                m_valueAdapter = null;
                break;
            }
            return;
        }

        // Falls through to the component table only when the id is missing from the source-file
        // list for this leaf kind.
        metricIds = SUPPORTED_COMPONENT_LEVEL_METRIC_IDS.get(leafElement);
        if (metricIds != null && !metricIds.isEmpty() && metricIds.contains(metricId))
        {
            assert !metricId.isFloat() : "Int metric expected";
            switch (leafElement)
            {
            case PHYSICAL_SOURCE_FILE:
                assert false : "Unexpected leaf element: " + leafElement;
                m_valueAdapter = null;
                break;
            case PHYSICAL_COMPONENT:
                m_valueAdapter = new ComponentMetricIntValueAdapter(softwareSystem, metricAccessor, m_metricDescriptor);
                break;
            default:
                assert false : "Unhandled leaf element: " + leafElement;
                m_valueAdapter = null;
                break;
            }
            return;
        }
        // Reached only when neither table lists the id for this leaf kind, and the adapter is then
        // left null.
        assert false : "Unhandled metric id: " + metricId;
        m_valueAdapter = null;
    }

    @Override
    ILeafInfoProvider getInfoProvider(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getColorInfoProvider' must not be null";

        // Adapters may return negative values such as -1 for no value. These are clamped to 0, so
        // a missing value and a real 0 get the same provider.
        final int value = m_valueAdapter.getValue(element);
        final int forcedValue = value < 0 ? 0 : value;
        // Passes 0 and the clamped value to the range held by the base class, so the range sees
        // every value handed out.
        getValueRange().process(0, forcedValue);

        final Integer valueAsInteger = forcedValue;
        // The value is boxed once so the same Integer is used for both lookup and insert. For
        // example, two elements with value 5 both receive the provider created for the first.
        IntMetricProvider provider = m_valueToColorProvider.get(valueAsInteger);
        if (provider == null)
        {
            provider = new IntMetricProvider(m_metricDescriptor.getMetricId(), valueAsInteger);
            m_valueToColorProvider.put(valueAsInteger, provider);
        }
        return provider;
    }
}
