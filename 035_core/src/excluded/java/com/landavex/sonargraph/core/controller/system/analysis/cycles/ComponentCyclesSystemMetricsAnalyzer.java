/*
 * Supplies CycleMetricsAnalyzerAdapter with the system-level descriptors for component cycle
 * metrics. Each hook returns a descriptor built once in the constructor, and elementCountMetricId
 * returns a plain metric id. The component cycle analyzers for both system and module scope are
 * declared as prerequisites. Every descriptor uses CoreMetricLevel.SYSTEM and isSystemScope
 * returns true, so the values are attached at system level. The metric ids are the same ones the
 * module metrics analyzer uses at MODULE level.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;

import java.util.Arrays;

public final class ComponentCyclesSystemMetricsAnalyzer extends CycleMetricsAnalyzerAdapter
{
    /**
     * This id differs from both prerequisite ids passed to the base constructor.
     */
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.COMPONENT_CYCLES_SYSTEM_METRICS;

    private final IMetricDescriptor cyclicComponentsMetric;
    private final IMetricDescriptor componentCycleGroupsMetric;
    private final IMetricDescriptor criticalCycleGroupsMetric;
    private final IMetricDescriptor biggestCycleGroupMetric;
    private final IMetricDescriptor ignoredCyclicComponentsMetric;
    private final IMetricDescriptor parserDependenciesToRemoveMetric;
    private final IMetricDescriptor componentDependenciesToRemoveMetric;
    private final IMetricDescriptor structuralDebtIndexMetric;
    private final IMetricDescriptor cyclicityMetric;
    private final IMetricDescriptor relativeCyclicityMetric;

    public ComponentCyclesSystemMetricsAnalyzer(AnalyzerController controller)
    {
        // Two prerequisites are declared here, the system and the module component cycle
        // analyzers, while the module metrics analyzer declares only the module one.
        super(controller, analyzerId,
                Arrays.asList(new IAnalyzerId[] { CoreAnalyzerId.COMPONENT_CYCLES_SYSTEM, CoreAnalyzerId.COMPONENT_CYCLES_MODULE }));

        final MetricProvider mp = getSoftwareSystem().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);

        // All ten descriptors use SYSTEM level, consistent with isSystemScope returning true
        // below.
        cyclicComponentsMetric = createMetricDescriptor(mp, CoreMetricId.CORE_CYCLIC_COMPONENTS, CoreMetricLevel.SYSTEM, null);
        componentCycleGroupsMetric = createMetricDescriptor(mp, CoreMetricId.CORE_COMPONENT_CYCLE_GROUPS, CoreMetricLevel.SYSTEM, null);
        criticalCycleGroupsMetric = createMetricDescriptor(mp, CoreMetricId.CORE_CRITICAL_COMPONENT_CYCLE_GROUPS, CoreMetricLevel.SYSTEM, null);
        biggestCycleGroupMetric = createMetricDescriptor(mp, CoreMetricId.CORE_BIGGEST_COMPONENT_CYCLE_GROUP, CoreMetricLevel.SYSTEM, null);
        ignoredCyclicComponentsMetric = createMetricDescriptor(mp, CoreMetricId.CORE_IGNORED_CYCLIC_COMPONENTS, CoreMetricLevel.SYSTEM, null);
        // Parser-level and component-level dependency removal counts are kept as separate metrics
        // and returned by different hooks.
        parserDependenciesToRemoveMetric = createMetricDescriptor(mp, CoreMetricId.CORE_PARSER_DEPENDENCIES_TO_REMOVE_COMPONENTS, CoreMetricLevel.SYSTEM, null);
        componentDependenciesToRemoveMetric = createMetricDescriptor(mp, CoreMetricId.CORE_COMPONENT_DEPENDENCIES_TO_REMOVE_COMPONENTS, CoreMetricLevel.SYSTEM, null);
        structuralDebtIndexMetric = createMetricDescriptor(mp, CoreMetricId.CORE_STRUCTURAL_DEBT_INDEX_COMPONENTS, CoreMetricLevel.SYSTEM, null);
        cyclicityMetric = createMetricDescriptor(mp, CoreMetricId.CORE_CYCLICITY_COMPONENTS, CoreMetricLevel.SYSTEM, null);
        relativeCyclicityMetric = createMetricDescriptor(mp, CoreMetricId.CORE_RELATIVE_CYCLICITY_COMPONENTS, CoreMetricLevel.SYSTEM, null);
    }

    @Override
    protected IMetricDescriptor ignoredElementsMetric()
    {
        // Ignored cyclic components are reported apart from the cyclic component count.
        return ignoredCyclicComponentsMetric;
    }

    @Override
    protected IMetricDescriptor cycleGroupCountMetric()
    {
        return componentCycleGroupsMetric;
    }

    @Override
    protected IMetricDescriptor criticalCycleGroupCountMetric()
    {
        return criticalCycleGroupsMetric;
    }

    @Override
    protected IMetricDescriptor cyclicElementsMetric()
    {
        return cyclicComponentsMetric;
    }

    @Override
    protected IMetricDescriptor biggestCycleGroupMetric()
    {
        return biggestCycleGroupMetric;
    }

    @Override
    protected IMetricDescriptor refsToCutMetric()
    {
        // The refsToCut hook is served by the parser dependency removal descriptor.
        return parserDependenciesToRemoveMetric;
    }

    @Override
    protected IMetricDescriptor componentDependenciesToCutMetric()
    {
        // The component dependency removal descriptor serves the component-level cut hook.
        return componentDependenciesToRemoveMetric;
    }

    @Override
    protected IMetricDescriptor structuralDebtMetric()
    {
        return structuralDebtIndexMetric;
    }

    @Override
    protected IMetricDescriptor cyclicityMetric()
    {
        return cyclicityMetric;
    }

    @Override
    protected IMetricDescriptor cyclicityRatioMetric()
    {
        // The ratio hook is served by the relative cyclicity descriptor.
        return relativeCyclicityMetric;
    }

    @Override
    protected IMetricId elementCountMetricId()
    {
        // Returned as an id, not a descriptor, so this analyzer does not define that metric; it
        // names the count of fully analyzed components.
        return CoreMetricId.CORE_COMPONENTS_FULLY_ANALYZED;
    }

    @Override
    protected boolean isSystemScope()
    {
        // True selects system scope, matching the SYSTEM level on every descriptor.
        return true;
    }
}
