/*
 * Supplies CycleMetricsAnalyzerAdapter with the module-level descriptors for component cycle
 * metrics; the adapter's hook methods read them. Each override returns one descriptor built in the
 * constructor; only elementCountMetricId returns a bare id instead. COMPONENT_CYCLES_MODULE is
 * declared as the single prerequisite analyzer, so the summarized groups come from the per-module
 * component cycle analysis. Every descriptor uses CoreMetricLevel.MODULE and isSystemScope returns
 * false. The system counterpart builds the same metric ids at SYSTEM level.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;

import java.util.Collections;

public final class ComponentCyclesModuleMetricsAnalyzer extends CycleMetricsAnalyzerAdapter
{
    /**
     * This id is distinct from COMPONENT_CYCLES_MODULE, which this analyzer names as its
     * prerequisite.
     */
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.COMPONENT_CYCLES_MODULE_METRICS;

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

    public ComponentCyclesModuleMetricsAnalyzer(AnalyzerController controller)
    {
        // A single-element prerequisite list: only the module component cycle analyzer is named,
        // not the system one.
        super(controller, analyzerId, Collections.singletonList(CoreAnalyzerId.COMPONENT_CYCLES_MODULE));

        final MetricProvider mp = getSoftwareSystem().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);

        // All ten descriptors share the MODULE level. Changing one level alone would make that
        // metric disagree with isSystemScope returning false.
        componentCycleGroupsMetric = createMetricDescriptor(mp, CoreMetricId.CORE_COMPONENT_CYCLE_GROUPS, CoreMetricLevel.MODULE, null);
        criticalCycleGroupsMetric = createMetricDescriptor(mp, CoreMetricId.CORE_CRITICAL_COMPONENT_CYCLE_GROUPS, CoreMetricLevel.MODULE, null);
        cyclicComponentsMetric = createMetricDescriptor(mp, CoreMetricId.CORE_CYCLIC_COMPONENTS, CoreMetricLevel.MODULE, null);
        biggestCycleGroupMetric = createMetricDescriptor(mp, CoreMetricId.CORE_BIGGEST_COMPONENT_CYCLE_GROUP, CoreMetricLevel.MODULE, null);
        ignoredCyclicComponentsMetric = createMetricDescriptor(mp, CoreMetricId.CORE_IGNORED_CYCLIC_COMPONENTS, CoreMetricLevel.MODULE, null);
        // Two separate removal counts: parser-level dependencies, returned by refsToCutMetric, and
        // component-level dependencies, returned by componentDependenciesToCutMetric.
        parserDependenciesToRemoveMetric = createMetricDescriptor(mp, CoreMetricId.CORE_PARSER_DEPENDENCIES_TO_REMOVE_COMPONENTS, CoreMetricLevel.MODULE, null);
        componentDependenciesToRemoveMetric = createMetricDescriptor(mp, CoreMetricId.CORE_COMPONENT_DEPENDENCIES_TO_REMOVE_COMPONENTS, CoreMetricLevel.MODULE, null);
        structuralDebtIndexMetric = createMetricDescriptor(mp, CoreMetricId.CORE_STRUCTURAL_DEBT_INDEX_COMPONENTS, CoreMetricLevel.MODULE, null);
        cyclicityMetric = createMetricDescriptor(mp, CoreMetricId.CORE_CYCLICITY_COMPONENTS, CoreMetricLevel.MODULE, null);
        relativeCyclicityMetric = createMetricDescriptor(mp, CoreMetricId.CORE_RELATIVE_CYCLICITY_COMPONENTS, CoreMetricLevel.MODULE, null);
    }

    @Override
    protected IMetricDescriptor ignoredElementsMetric()
    {
        // Reports components that are cyclic but ignored, counted separately from
        // cyclicElementsMetric.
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
        // The adapter's refsToCut hook maps to the parser dependency removal metric, not to the
        // component one.
        return parserDependenciesToRemoveMetric;
    }

    @Override
    protected IMetricDescriptor componentDependenciesToCutMetric()
    {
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
        // The adapter's ratio hook is served by the relative cyclicity descriptor.
        return relativeCyclicityMetric;
    }

    @Override
    protected IMetricId elementCountMetricId()
    {
        // Returned as an id rather than a descriptor, so this analyzer does not create that
        // metric; it names the count of fully analyzed components.
        return CoreMetricId.CORE_COMPONENTS_FULLY_ANALYZED;
    }

    @Override
    protected boolean isSystemScope()
    {
        // False keeps these metrics per module, matching the MODULE level used for every
        // descriptor.
        return false;
    }
}
