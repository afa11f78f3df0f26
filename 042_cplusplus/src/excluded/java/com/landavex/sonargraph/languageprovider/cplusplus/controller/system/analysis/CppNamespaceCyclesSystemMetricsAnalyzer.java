/*
 * Builds the system-level descriptors for C++ namespace cycle metrics and hands them to the
 * inherited CycleMetricAnalyzerAdapter through overridden getters. The constructor fetches the C++
 * metric provider, creates nine descriptors at CoreMetricLevel.SYSTEM with no element filter, and
 * stores them in final fields. isSystemLevel returns true; the module-level twin uses the same
 * metric ids and returns false. The third super argument, NAMESPACE_CYCLES_SYSTEM, is the id of
 * CppNamespaceCyclesSystemAnalyzer.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.CycleMetricAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.IAnalyzerController;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.analysis.CPlusPlusAnalyzerId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusProviderId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.metrics.CppMetricId;

public final class CppNamespaceCyclesSystemMetricsAnalyzer extends CycleMetricAnalyzerAdapter
{

    /**
     * This analyzer's own id, passed as the second super argument.
     */
    public static final IConfigurableAnalyzerId systemMetricsId = CPlusPlusAnalyzerId.NAMESPACE_CYCLES_SYSTEM_METRICS;
    /**
     * Each descriptor is assigned once in the constructor and returned as-is by its getter.
     */
    private final IMetricDescriptor cycleGroupsMetric;
    private final IMetricDescriptor cyclicNamespacesMetric;
    private final IMetricDescriptor ignoredCyclicNamespacesMetric;
    private final IMetricDescriptor biggestCycleGroupMetric;
    private final IMetricDescriptor parserDependenciesToRemoveMetric;
    private final IMetricDescriptor componentDependenciesToRemoveMetric;
    private final IMetricDescriptor structuralDebtIndexMetric;
    private final IMetricDescriptor cyclicityMetric;
    private final IMetricDescriptor relativeCyclicityMetric;

    public CppNamespaceCyclesSystemMetricsAnalyzer(IAnalyzerController controller)
    {
        // super must run before the provider lookup because getSoftwareSystem is inherited and
        // usable only after construction of the base part.
        super(controller, systemMetricsId, CPlusPlusAnalyzerId.NAMESPACE_CYCLES_SYSTEM);

        // A null from getExtension would surface here as a NullPointerException during
        // construction.
        final MetricProvider mp = getSoftwareSystem().getExtension(IMetricsProvider.class).getMetricProvider(CPlusPlusProviderId.INSTANCE);

        /*system metrics */
        cycleGroupsMetric = createMetricDescriptor(mp, CppMetricId.CPP_NAMESPACE_CYCLE_GROUPS, CoreMetricLevel.SYSTEM, null);
        // All nine use SYSTEM level and a null filter, in the same id order as the module-metrics
        // analyzer, so one value per system is described for each id.
        cyclicNamespacesMetric = createMetricDescriptor(mp, CppMetricId.CPP_CYCLIC_NAMESPACES, CoreMetricLevel.SYSTEM, null);
        ignoredCyclicNamespacesMetric = createMetricDescriptor(mp, CppMetricId.CPP_IGNORED_CYCLIC_NAMESPACES, CoreMetricLevel.SYSTEM, null);
        biggestCycleGroupMetric = createMetricDescriptor(mp, CppMetricId.CPP_BIGGEST_NAMESPACE_CYCLE_GROUP, CoreMetricLevel.SYSTEM, null);
        parserDependenciesToRemoveMetric = createMetricDescriptor(mp, CppMetricId.CPP_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES, CoreMetricLevel.SYSTEM, null);
        componentDependenciesToRemoveMetric = createMetricDescriptor(mp, CppMetricId.CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES, CoreMetricLevel.SYSTEM, null);
        structuralDebtIndexMetric = createMetricDescriptor(mp, CppMetricId.CPP_STRUCTURAL_DEBT_INDEX_NAMESPACES, CoreMetricLevel.SYSTEM, null);
        cyclicityMetric = createMetricDescriptor(mp, CppMetricId.CPP_CYCLICITY_NAMESPACES, CoreMetricLevel.SYSTEM, null);
        relativeCyclicityMetric = createMetricDescriptor(mp, CppMetricId.CPP_RELATIVE_CYCLICITY_NAMESPACES, CoreMetricLevel.SYSTEM, null);
    }

    /**
     * Returns true, the single point where this class behaves differently from
     * CppNamespaceCyclesModuleMetricsAnalyzer.
     */
    @Override
    protected boolean isSystemLevel()
    {
        return true;
    }

    /**
     * Each getter returns its stored descriptor with no lookup or computation.
     */
    @Override
    protected IMetricDescriptor getIgnoredCyclicNamespacesMetric()
    {
        return ignoredCyclicNamespacesMetric;
    }

    @Override
    protected IMetricDescriptor getCycleGroupsMetric()
    {
        return cycleGroupsMetric;
    }

    @Override
    protected IMetricDescriptor getCyclicNamespacesMetric()
    {
        return cyclicNamespacesMetric;
    }

    @Override
    protected IMetricDescriptor getBiggestCycleGroupMetric()
    {
        return biggestCycleGroupMetric;
    }

    @Override
    protected IMetricDescriptor getParserDependenciesToRemoveMetric()
    {
        return parserDependenciesToRemoveMetric;
    }

    @Override
    protected IMetricDescriptor getComponentDependenciesToRemoveMetric()
    {
        return componentDependenciesToRemoveMetric;
    }

    @Override
    protected IMetricDescriptor getStructuralDebtIndexMetric()
    {
        return structuralDebtIndexMetric;
    }

    @Override
    protected IMetricDescriptor getCyclicityMetric()
    {
        return cyclicityMetric;
    }

    @Override
    protected IMetricDescriptor getRelativeCyclicityMetric()
    {
        return relativeCyclicityMetric;
    }

    /**
     * Returns the CPP_NAMESPACES id, for which CppNamespaceCyclesSystemAnalyzer builds a
     * SYSTEM-level descriptor.
     */
    @Override
    protected IMetricId getNamespacesMetricId()
    {
        return CppMetricId.CPP_NAMESPACES;
    }

    /**
     * The C++ language singleton, matching the CPlusPlusProviderId used for the provider lookup.
     */
    @Override
    protected Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }
}
