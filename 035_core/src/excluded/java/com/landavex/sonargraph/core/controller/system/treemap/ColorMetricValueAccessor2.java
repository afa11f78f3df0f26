/*
 * Picks an int value adapter once, in the constructor, from the metric descriptor and the leaf
 * kind, then turns each element's metric value into a cached IntMetricInfoProvider. Two static
 * tables say which metric ids are handled for which leaf kind: the churn table covers source files
 * and components, the dependency table covers components only. The constructor checks the churn
 * table first and the dependency table second, and the table that matches decides how values are
 * read. getLeafInfoProvider clamps negative values to zero, records each value in the inherited
 * ValueRange and hands out one shared provider per distinct value.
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

final class ColorMetricValueAccessor2 extends AbstractLeafInfoAccessor
{
    /**
     * Both entries hold the same 17 ids, including CORE_MAX_NESTING; a metric listed here makes
     * the constructor read values per source file, aggregated for components.
     */
    private static final Map<TreeMapLeafElement, List<IMetricId>> churnMetricIds = new LinkedHashMap<>();
    static
    {
        churnMetricIds.put(TreeMapLeafElement.PHYSICAL_SOURCE_FILE,
                Arrays.asList(CoreMetricId.CORE_MAX_NESTING,
                        CoreMetricId.CORE_CODE_CHURN_30,
                        CoreMetricId.CORE_CODE_CHURN_90,
                        CoreMetricId.CORE_CODE_CHURN_365,
                        CoreMetricId.CORE_CODE_CHURN_2Y,
                        CoreMetricId.CORE_CODE_CHURN_5Y,
                        CoreMetricId.CORE_CHANGES_30,
                        CoreMetricId.CORE_CHANGES_90,
                        CoreMetricId.CORE_CHANGES_365,
                        CoreMetricId.CORE_CHANGES_2Y,
                        CoreMetricId.CORE_CHANGES_5Y,
                        CoreMetricId.CORE_NUMBER_OF_AUTHORS_30,
                        CoreMetricId.CORE_NUMBER_OF_AUTHORS_90,
                        CoreMetricId.CORE_NUMBER_OF_AUTHORS,
                        CoreMetricId.CORE_NUMBER_OF_AUTHORS_2Y,
                        CoreMetricId.CORE_NUMBER_OF_AUTHORS_5Y,
                        CoreMetricId.CORE_DAYS_SINCE_LAST_COMMIT));

        churnMetricIds.put(TreeMapLeafElement.PHYSICAL_COMPONENT,
                Arrays.asList(CoreMetricId.CORE_MAX_NESTING,
                        CoreMetricId.CORE_CODE_CHURN_30,
                        CoreMetricId.CORE_CODE_CHURN_90,
                        CoreMetricId.CORE_CODE_CHURN_365,
                        CoreMetricId.CORE_CODE_CHURN_2Y,
                        CoreMetricId.CORE_CODE_CHURN_5Y,
                        CoreMetricId.CORE_CHANGES_30,
                        CoreMetricId.CORE_CHANGES_90,
                        CoreMetricId.CORE_CHANGES_365,
                        CoreMetricId.CORE_CHANGES_2Y,
                        CoreMetricId.CORE_CHANGES_5Y,
                        CoreMetricId.CORE_NUMBER_OF_AUTHORS_30,
                        CoreMetricId.CORE_NUMBER_OF_AUTHORS_90,
                        CoreMetricId.CORE_NUMBER_OF_AUTHORS,
                        CoreMetricId.CORE_NUMBER_OF_AUTHORS_2Y,
                        CoreMetricId.CORE_NUMBER_OF_AUTHORS_5Y,
                        CoreMetricId.CORE_DAYS_SINCE_LAST_COMMIT));
    }

    /**
     * Only PHYSICAL_COMPONENT has an entry, so a source-file leaf never matches this table and
     * falls through to the unhandled-metric branch.
     */
    private static final Map<TreeMapLeafElement, List<IMetricId>> dependencyMetricIds = new LinkedHashMap<>();
    static
    {
        dependencyMetricIds.put(TreeMapLeafElement.PHYSICAL_COMPONENT,
                Arrays.asList(CoreMetricId.CORE_VIOLATIONS_COMPONENT_DEPENDENCIES,
                        CoreMetricId.CORE_VIOLATIONS_PARSER_DEPENDENCIES,
                        CoreMetricId.CORE_PHYSICAL_COHESION, // Physical Cohesion
                        CoreMetricId.CORE_PHYSICAL_COUPLING, // Physical Coupling
                        CoreMetricId.CORE_DEPENDS_UPON_SYSTEM, // Depends upon (System level aggregated)
                        CoreMetricId.CORE_DEPENDS_UPON_MODULE, // Depends upon (Module level aggregated)
                        CoreMetricId.CORE_USED_FROM_SYSTEM, // Used from (System level aggregated)
                        CoreMetricId.CORE_USED_FROM_MODULE, // Used from (Module level aggregated)
                        CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM, // Dependencies from (System level aggregated)
                        CoreMetricId.CORE_INCOMING_DEPENDENCIES_MODULE, // Dependencies from (Module level aggregated)
                        CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM, // Dependencies to (System level aggregated)
                        CoreMetricId.CORE_OUTGOING_DEPENDENCIES_MODULE, // Dependencies to (Module level aggregated)
                        CoreMetricId.CORE_TYPES)); // Types
    }

    /**
     * Returns a read-only view of the shared static map; put or remove on it throws
     * UnsupportedOperationException.
     */
    static Map<TreeMapLeafElement, List<IMetricId>> getChurnMetricIds()
    {
        return Collections.unmodifiableMap(churnMetricIds);
    }

    static Map<TreeMapLeafElement, List<IMetricId>> getDependencyMetricIds()
    {
        return Collections.unmodifiableMap(dependencyMetricIds);
    }

    /**
     * Keyed by the clamped value, so elements with equal values share one provider; entries are
     * never removed, so the map grows with the number of distinct values seen.
     */
    private final Map<Integer, IntMetricInfoProvider> intProviderCache = new THashMap<>();

    private final IMetricDescriptor metricDescriptor;
    private final IntValueAdapter intValueAdapter;

    ColorMetricValueAccessor2(IMetricAccessor metricAccessor, SoftwareSystem softwareSystem, IMetricDescriptor metricDescriptor,
            TreeMapLeafElement leafElement)
    {
        assert metricAccessor != null : "Parameter 'metricAccessor' of method 'ColorMetricValueAccessor' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'ColorMetricValueAccessor' must not be null";
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'ColorMetricIntValueAccessor' must not be null";
        assert leafElement != null : "Parameter 'leafElement' of method 'ColorMetricValueAccessor' must not be null";

        this.metricDescriptor = metricDescriptor;

        final IMetricId metricId = this.metricDescriptor.getMetricId();
        // The churn table is consulted before the dependency table, so an id listed in both for
        // the same leaf kind would get the churn adapter.
        List<IMetricId> metricIds = churnMetricIds.get(leafElement);

        // A null list covers leaf kinds with no entry in the table.
        if (metricIds != null && !metricIds.isEmpty() && metricIds.contains(metricId))
        {
            // Only int adapters exist in this class, so float metrics are rejected when assertions
            // are enabled.
            assert !metricId.isFloat() : "Int metric expected";
            switch (leafElement)
            {
            case PHYSICAL_SOURCE_FILE:
                intValueAdapter = new SourceFileMetricIntValueAdapter(softwareSystem, metricAccessor, this.metricDescriptor);
                break;
            case PHYSICAL_COMPONENT:
                // Component values come from a source-file adapter wrapped in
                // ComponentAggregatorIntValueAdapter rather than from a per-component read.
                intValueAdapter = new ComponentAggregatorIntValueAdapter(new SourceFileMetricIntValueAdapter(softwareSystem, metricAccessor,
                        this.metricDescriptor));
                break;
            default:
                assert false : "Unhandled leaf element: " + leafElement;
                // The final field must be assigned on every path; with assertions off it stays
                // null and a later getLeafInfoProvider call fails at getIntValue.
                intValueAdapter = null;
            }
            // Returning here stops the final field from being assigned a second time and keeps the
            // dependency table from being checked.
            return;
        }

        metricIds = dependencyMetricIds.get(leafElement);

        if (metricIds != null && !metricIds.isEmpty() && metricIds.contains(metricId))
        {
            assert !metricId.isFloat() : "Int metric expected";
            switch (leafElement)
            {
            case PHYSICAL_SOURCE_FILE:
                assert false : "Unexpected leaf element: " + leafElement;
                intValueAdapter = null;
                break;
            case PHYSICAL_COMPONENT:
                // Dependency metrics are read directly per component, with no aggregation wrapper.
                intValueAdapter = new IntMetricValueAdapter(softwareSystem, metricAccessor, this.metricDescriptor);
                break;
            default:
                assert false : "Unhandled leaf element: " + leafElement;
                intValueAdapter = null;
            }
            return;
        }

        // Reached when the metric id is in neither table for this leaf kind.
        assert false : "Unhandled metric id: " + metricId;
        intValueAdapter = null;
    }

    @Override
    ILeafInfoProvider getLeafInfoProvider(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getColorInfoProvider' must not be null";

        int forcedValue;
        // Relies on the constructor having set an adapter; a null adapter throws
        // NullPointerException here.
        final int value = intValueAdapter.getIntValue(element);

        // Negative values are clamped to zero, so -3 becomes 0 and 7 stays 7.
        if (value < 0)
        {
            forcedValue = 0;
        }
        else
        {
            forcedValue = value;
        }
        // The range is updated on every call, cache hits included, with 0 and the clamped value.
        getValueCounter().include(0, forcedValue);
        final Integer valueAsInteger = Integer.valueOf(forcedValue);
        // Boxing lets the map look up by value: two elements that both yield 7 get the same
        // provider instance.
        IntMetricInfoProvider provider = intProviderCache.get(valueAsInteger);
        if (provider == null)
        {
            provider = new IntMetricInfoProvider(metricDescriptor.getMetricId(), valueAsInteger);
            intProviderCache.put(valueAsInteger, provider);
        }
        return provider;
    }
}
