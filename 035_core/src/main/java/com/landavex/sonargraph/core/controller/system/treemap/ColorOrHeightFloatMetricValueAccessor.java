/*
 * Supplies tree map leaves with info providers built from a float metric value, either per source
 * file or per component. Two static tables list the supported metric ids for each leaf element
 * kind. The constructor looks the metric up in them, source-file table first, and picks one value
 * adapter for the life of the instance. Each getInfoProvider call reads the element's value
 * through that adapter, clamps it at zero and reports it to the inherited value range. It then
 * returns a provider shared by every element with the same clamped value.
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

final class ColorOrHeightFloatMetricValueAccessor extends ColorOrHeightValueAccessor
{

    /**
     * LinkedHashMap keeps insertion order, so iteration yields the source-file entry before the
     * component entry. For PHYSICAL_COMPONENT the same metrics are listed, but the constructor
     * derives their values from the component's source files.
     */
    private static final Map<TreeMapLeafElement, List<IMetricId>> SUPPORTED_SOURCE_FILE_LEVEL_METRIC_IDS = new LinkedHashMap<TreeMapLeafElement, List<IMetricId>>();
    /**
     * Metrics read directly on components. This list shares no id with the component list in the
     * source-file table, so the constructor's source-file check never takes one of these.
     */
    private static final Map<TreeMapLeafElement, List<IMetricId>> SUPPORTED_COMPONENT_LEVEL_METRIC_IDS = new LinkedHashMap<TreeMapLeafElement, List<IMetricId>>();

    static
    {
        SUPPORTED_SOURCE_FILE_LEVEL_METRIC_IDS.put(TreeMapLeafElement.PHYSICAL_SOURCE_FILE,
                Arrays.asList((IMetricId) CoreMetricId.CORE_AVERAGE_NESTING,
                        (IMetricId) CoreMetricId.CORE_AVERAGE_COMPLEXITY,
                        (IMetricId) CoreMetricId.CORE_CODE_CHURN_RATE_30,
                        (IMetricId) CoreMetricId.CORE_CODE_CHURN_RATE_90,
                        (IMetricId) CoreMetricId.CORE_CODE_CHURN_RATE_365,
                        (IMetricId) CoreMetricId.CORE_CODE_CHURN_RATE_2Y,
                        (IMetricId) CoreMetricId.CORE_CODE_CHURN_RATE_5Y,
                        (IMetricId) CoreMetricId.CORE_ISSUE_DENSITY));
        SUPPORTED_SOURCE_FILE_LEVEL_METRIC_IDS.put(TreeMapLeafElement.PHYSICAL_COMPONENT,
                Arrays.asList((IMetricId) CoreMetricId.CORE_AVERAGE_NESTING,
                        (IMetricId) CoreMetricId.CORE_AVERAGE_COMPLEXITY,
                        (IMetricId) CoreMetricId.CORE_CODE_CHURN_RATE_30,
                        (IMetricId) CoreMetricId.CORE_CODE_CHURN_RATE_90,
                        (IMetricId) CoreMetricId.CORE_CODE_CHURN_RATE_365,
                        (IMetricId) CoreMetricId.CORE_CODE_CHURN_RATE_2Y,
                        (IMetricId) CoreMetricId.CORE_CODE_CHURN_RATE_5Y,
                        (IMetricId) CoreMetricId.CORE_ISSUE_DENSITY));

        SUPPORTED_COMPONENT_LEVEL_METRIC_IDS.put(TreeMapLeafElement.PHYSICAL_COMPONENT,
                Arrays.asList((IMetricId) CoreMetricId.CORE_COMPONENT_RANK_SYSTEM,
                        (IMetricId) CoreMetricId.CORE_COMPONENT_RANK_MODULE,
                        (IMetricId) CoreMetricId.CORE_ML_FAN_IN_MODULE, (IMetricId) CoreMetricId.CORE_FAN_IN_SYSTEM,
                        (IMetricId) CoreMetricId.CORE_FAN_IN_MODULE, (IMetricId) CoreMetricId.CORE_FAN_OUT_SYSTEM,
                        (IMetricId) CoreMetricId.CORE_FAN_OUT_MODULE, (IMetricId) CoreMetricId.CORE_INSTABILITY_SYSYTEM,
                        (IMetricId) CoreMetricId.CORE_INSTABILITY_MODULE));
    }

    /**
     * Returns a read-only view, so callers can't add or remove entries. The view reflects the
     * static table.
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
     * Cache keyed by clamped value, so elements with equal values share one provider. It gains one
     * entry per distinct value seen.
     */
    private final Map<Float, FloatMetricProvider> m_valueToColorProvider;
    private final IMetricDescriptor m_metricDescriptor;
    /**
     * Fixed in the constructor from the leaf element and from which table holds the metric id.
     */
    private final FloatValueAdapter m_valueAdapter;

    ColorOrHeightFloatMetricValueAccessor(IMetricAccessor metricAccessor, SoftwareSystem softwareSystem,
            IMetricDescriptor metricDescriptor, TreeMapLeafElement leafElement)
    {
        assert metricAccessor != null : "Parameter 'metricAccessor' of method 'ColorMetricFloatValueAccessor' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'ColorMetricValueAccessor' must not be null";
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'ColorMetricValueAccessor' must not be null";
        assert leafElement != null : "Parameter 'leafElement' of method 'ColorMetricValueAccessor' must not be null";

        m_valueToColorProvider = new THashMap<>();
        m_metricDescriptor = metricDescriptor;

        final IMetricId metricId = m_metricDescriptor.getMetricId();

        // The source-file table is tried first. For example, a component leaf with
        // CORE_AVERAGE_NESTING matches here and never reaches the component table.
        List<IMetricId> metricIds = SUPPORTED_SOURCE_FILE_LEVEL_METRIC_IDS.get(leafElement);
        if (metricIds != null && !metricIds.isEmpty() && metricIds.contains(metricId))
        {
            assert metricId.isFloat() : "Float metric expected";
            switch (leafElement)
            {
            case PHYSICAL_SOURCE_FILE:
                m_valueAdapter = new SourceFileMetricFloatValueAdapter(softwareSystem, metricAccessor,
                        m_metricDescriptor);
                break;
            case PHYSICAL_COMPONENT:
                // The component adapter receives only a source-file adapter, so component values
                // are derived from source-file metric values.
                m_valueAdapter = new ComponentAggregatorFloatValueAdapter(new SourceFileMetricFloatValueAdapter(
                        softwareSystem, metricAccessor, m_metricDescriptor));
                break;
            default:
                assert false : "Unhandled leaf element: " + leafElement;
                // Assigning null is needed because the final field must be definitely assigned on
                // every branch, this one included.
                m_valueAdapter = null;
                break;
            }
        }
        else
        {
            // Fallback for metrics read directly on components, for example CORE_FAN_IN_SYSTEM for
            // a PHYSICAL_COMPONENT leaf.
            metricIds = SUPPORTED_COMPONENT_LEVEL_METRIC_IDS.get(leafElement);
            if (metricIds != null && !metricIds.isEmpty() && metricIds.contains(metricId))
            {
                assert metricId.isFloat() : "Float metric expected";
                switch (leafElement)
                {
                // The component table has no PHYSICAL_SOURCE_FILE entry, so the lookup above
                // returns null for source-file leaves and this case isn't reached.
                case PHYSICAL_SOURCE_FILE:
                    assert false : "Unexpected leaf element: " + leafElement;
                    m_valueAdapter = null;
                    break;
                case PHYSICAL_COMPONENT:
                    m_valueAdapter = new ComponentMetricFloatValueAdapter(softwareSystem, metricAccessor,
                            m_metricDescriptor);
                    break;
                default:
                    assert false : "Unhandled leaf element: " + leafElement;
                    m_valueAdapter = null;
                    break;
                }

            }
            else
            {
                assert false : "Unhandled metric id: " + metricId;
                m_valueAdapter = null;
            }
        }
    }

    /**
     * The element must be non-null. The adapter chosen in the constructor decides how its value is
     * read.
     */
    @Override
    ILeafInfoProvider getInfoProvider(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getColorInfoProvider' must not be null";

        final float value = m_valueAdapter.getValue(element);
        //negative values are clamped to zero
        final float forcedValue = value < 0 ? 0 : value;

        // Passes 0 and the value rounded up to the next integer. For example, 2.3 gives 3 and 4.0
        // stays 4, so the integer passed is never below the float value.
        getValueRange().process(0, (int) Math.ceil(forcedValue));

        final Float valueAsFloat = Float.valueOf(forcedValue);

        // Float keys compare by value, so two elements that both read 2.3 get the same provider
        // instance.
        FloatMetricProvider provider = m_valueToColorProvider.get(valueAsFloat);
        if (provider == null)
        {
            provider = new FloatMetricProvider(m_metricDescriptor.getMetricId(), valueAsFloat);
            m_valueToColorProvider.put(valueAsFloat, provider);
        }
        return provider;
    }
}
