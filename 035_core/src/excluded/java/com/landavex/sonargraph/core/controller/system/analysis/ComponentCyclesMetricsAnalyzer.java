/*
 * Computes system-level metrics about cycles among components by plugging component-specific
 * metric descriptors into the inherited cycle-metric analysis. The constructor resolves nine
 * descriptors once from the core metric provider and stores them in final fields. The overridden
 * getters then hand each descriptor, or in one case a metric id, to the CycleMetricAnalyzerAdapter
 * superclass, which decides how and when values are written.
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

public final class ComponentCyclesMetricsAnalyzer extends CycleMetricAnalyzerAdapter
{
    /**
     * Public and static, so other code can name this analyzer without an instance; the same id is
     * passed to the superclass constructor.
     */
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.COMPONENT_CYCLES_SYSTEM_METRICS;

    /**
     * Descriptors are assigned only in the constructor, so each getter returns the same object for
     * the analyzer's whole lifetime.
     */
    private final IMetricDescriptor cyclicComponents;
    private final IMetricDescriptor cycleGroups;
    private final IMetricDescriptor biggestCycleGroup;
    private final IMetricDescriptor ignoredCyclicComponents;
    private final IMetricDescriptor parserDependenciesToRemoveComponents;
    private final IMetricDescriptor componentDependenciesToRemoveComponents;
    private final IMetricDescriptor structuralDebtIndexComponents;
    private final IMetricDescriptor cyclicityComponents;
    private final IMetricDescriptor relativeCyclicityComponents;

    public ComponentCyclesMetricsAnalyzer(IAnalyzerController controller)
    {
        // Passes this analyzer's own id together with the component cycles system analyzer id;
        // what the second id is used for is up to the superclass.
        super(controller, analyzerId, CoreAnalyzerId.COMPONENT_CYCLES_SYSTEM);
        // The metrics provider extension must already be installed when this constructor runs,
        // because its result is dereferenced at once.
        final MetricProvider mp = getInstallation2().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);

        // All nine descriptors are requested at SYSTEM level with a null last argument, matching
        // isModuleScoped returning false.
        cyclicComponents = getOrCreateMetric(mp, CoreMetricId.CORE_CYCLIC_COMPONENTS, CoreMetricLevel.SYSTEM, null);
        cycleGroups = getOrCreateMetric(mp, CoreMetricId.CORE_COMPONENT_CYCLE_GROUPS, CoreMetricLevel.SYSTEM, null);
        biggestCycleGroup = getOrCreateMetric(mp, CoreMetricId.CORE_BIGGEST_COMPONENT_CYCLE_GROUP, CoreMetricLevel.SYSTEM, null);
        ignoredCyclicComponents = getOrCreateMetric(mp, CoreMetricId.CORE_IGNORED_CYCLIC_COMPONENTS, CoreMetricLevel.SYSTEM, null);
        parserDependenciesToRemoveComponents = getOrCreateMetric(mp, CoreMetricId.CORE_PARSER_DEPENDENCIES_TO_REMOVE_COMPONENTS, CoreMetricLevel.SYSTEM, null);
        componentDependenciesToRemoveComponents = getOrCreateMetric(mp, CoreMetricId.CORE_COMPONENT_DEPENDENCIES_TO_REMOVE_COMPONENTS, CoreMetricLevel.SYSTEM, null);
        structuralDebtIndexComponents = getOrCreateMetric(mp, CoreMetricId.CORE_STRUCTURAL_DEBT_INDEX_COMPONENTS, CoreMetricLevel.SYSTEM, null);
        cyclicityComponents = getOrCreateMetric(mp, CoreMetricId.CORE_CYCLICITY_COMPONENTS, CoreMetricLevel.SYSTEM, null);
        relativeCyclicityComponents = getOrCreateMetric(mp, CoreMetricId.CORE_RELATIVE_CYCLICITY_COMPONENTS, CoreMetricLevel.SYSTEM, null);
    }

    @Override
    protected IMetricDescriptor applyThresholds()
    {
        // Returns the ignored-cyclic-components descriptor without computing anything here.
        return ignoredCyclicComponents;
    }

    @Override
    protected IMetricDescriptor getCycleGroupCountMetric()
    {
        return cycleGroups;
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
        // The parser-level dependency count fills the references-to-cut slot, while
        // component-level dependencies to cut have their own slot below.
        return parserDependenciesToRemoveComponents;
    }

    @Override
    protected IMetricDescriptor getComponentDependenciesToCutMetric()
    {
        return componentDependenciesToRemoveComponents;
    }

    @Override
    protected IMetricDescriptor getStructuralDebtMetric()
    {
        return structuralDebtIndexComponents;
    }

    @Override
    protected IMetricDescriptor getCyclicityMetric()
    {
        return cyclicityComponents;
    }

    @Override
    protected IMetricDescriptor getCyclicityPercentMetric()
    {
        return relativeCyclicityComponents;
    }

    @Override
    protected IMetricId getElementCountMetricId()
    {
        // Unlike the other getters this returns only a metric id; the constructor creates no
        // descriptor for the component count.
        return CoreMetricId.CORE_COMPONENTS;
    }

    @Override
    protected boolean isModuleScoped()
    {
        // False ties the analysis to the whole system, consistent with the SYSTEM level of every
        // descriptor created above.
        return false;
    }
}
