/*
 * Supplies module-level component-cycle metrics to the CycleMetricAnalyzerAdapter base by
 * returning descriptors that the constructor looks up once from the core metric provider. It
 * passes its own analyzer id and COMPONENT_CYCLES_MODULE to the base, and isModuleScoped answers
 * true. Each override returns a stored field and computes nothing, so the values themselves are
 * produced by the base class.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;

public final class ComponentCyclesModuleMetricsAnalyzer extends CycleMetricAnalyzerAdapter
{
    /**
     * Public and static so other code can refer to this analyzer's id without an instance.
     */
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.COMPONENT_CYCLES_MODULE_METRICS;

    private final IMetricDescriptor cyclicComponents;
    private final IMetricDescriptor componentCycleGroups;
    private final IMetricDescriptor biggestCycleGroup;
    private final IMetricDescriptor ignoredCyclicComponents;
    private final IMetricDescriptor parserDependenciesToRemove;
    private final IMetricDescriptor componentDependenciesToRemove;
    private final IMetricDescriptor structuralDebtIndex;
    private final IMetricDescriptor cyclicity;
    private final IMetricDescriptor relativeCyclicity;

    public ComponentCyclesModuleMetricsAnalyzer(IAnalyzerController controller)
    {
        super(controller, analyzerId, CoreAnalyzerId.COMPONENT_CYCLES_MODULE);
        final IMetricsProvider metricsProvider = getInstallation().getExtension(IMetricsProvider.class);
        final MetricProvider mp = metricsProvider.getMetricProvider(CoreProviderId.INSTANCE);
        // All nine descriptors use the MODULE level of the core provider, so every value this
        // analyzer supplies is stored per module.
        componentCycleGroups = getOrCreateMetric(mp, CoreMetricId.CORE_COMPONENT_CYCLE_GROUPS, CoreMetricLevel.MODULE, null);
        cyclicComponents = getOrCreateMetric(mp, CoreMetricId.CORE_CYCLIC_COMPONENTS, CoreMetricLevel.MODULE, null);
        biggestCycleGroup = getOrCreateMetric(mp, CoreMetricId.CORE_BIGGEST_COMPONENT_CYCLE_GROUP, CoreMetricLevel.MODULE, null);
        ignoredCyclicComponents = getOrCreateMetric(mp, CoreMetricId.CORE_IGNORED_CYCLIC_COMPONENTS, CoreMetricLevel.MODULE, null);
        parserDependenciesToRemove = getOrCreateMetric(mp, CoreMetricId.CORE_PARSER_DEPENDENCIES_TO_REMOVE_COMPONENTS, CoreMetricLevel.MODULE, null);
        componentDependenciesToRemove = getOrCreateMetric(mp, CoreMetricId.CORE_COMPONENT_DEPENDENCIES_TO_REMOVE_COMPONENTS, CoreMetricLevel.MODULE, null);
        structuralDebtIndex = getOrCreateMetric(mp, CoreMetricId.CORE_STRUCTURAL_DEBT_INDEX_COMPONENTS, CoreMetricLevel.MODULE, null);
        cyclicity = getOrCreateMetric(mp, CoreMetricId.CORE_CYCLICITY_COMPONENTS, CoreMetricLevel.MODULE, null);
        relativeCyclicity = getOrCreateMetric(mp, CoreMetricId.CORE_RELATIVE_CYCLICITY_COMPONENTS, CoreMetricLevel.MODULE, null);
    }

    @Override
    protected IMetricDescriptor applyThresholds()
    {
        return ignoredCyclicComponents;
    }

    @Override
    protected IMetricDescriptor getCycleGroupCountMetric()
    {
        return componentCycleGroups;
    }

    @Override
    protected IMetricDescriptor getCyclicElementsMetric()
    {
        return cyclicComponents;
    }

    @Override
    protected IMetricDescriptor getBiggestCycleGroupMetric()
    {
        return biggestCycleGroup;
    }

    @Override
    protected IMetricDescriptor getRefsToCutMetric()
    {
        return parserDependenciesToRemove;
    }

    @Override
    protected IMetricDescriptor getComponentDependenciesToCutMetric()
    {
        return componentDependenciesToRemove;
    }

    @Override
    protected IMetricDescriptor getStructuralDebtMetric()
    {
        return structuralDebtIndex;
    }

    @Override
    protected IMetricDescriptor getCyclicityMetric()
    {
        return cyclicity;
    }

    @Override
    protected IMetricDescriptor getCyclicityPercentMetric()
    {
        return relativeCyclicity;
    }

    @Override
    protected IMetricId getElementCountMetricId()
    {
        return CoreMetricId.CORE_COMPONENTS;
    }

    @Override
    protected boolean isModuleScoped()
    {
        return true;
    }
}
