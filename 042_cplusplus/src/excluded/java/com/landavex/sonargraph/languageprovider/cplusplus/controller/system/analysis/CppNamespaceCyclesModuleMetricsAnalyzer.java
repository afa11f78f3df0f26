/*
 * Builds the module-level descriptors for C++ namespace cycle metrics and hands them to the
 * inherited CycleMetricAnalyzerAdapter through overridden getters. The constructor looks up the
 * C++ metric provider once, creates nine descriptors at CoreMetricLevel.MODULE with no element
 * filter, and stores them in final fields. After construction the getters only return those stored
 * objects, so they hold no other state. isSystemLevel returns false, which is the only behavioural
 * difference from CppNamespaceCyclesSystemMetricsAnalyzer; that class creates the same metric ids
 * at SYSTEM level.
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

public final class CppNamespaceCyclesModuleMetricsAnalyzer extends CycleMetricAnalyzerAdapter
{
    /**
     * Passed to super as this analyzer's own id; the third super argument,
     * NAMESPACE_CYCLES_MODULE, is a separate analyzer id.
     */
    public static final IConfigurableAnalyzerId moduleMetricsId = CPlusPlusAnalyzerId.NAMESPACE_CYCLES_MODULE_METRICS;
    /**
     * Each descriptor field is assigned exactly once in the constructor and returned unchanged by
     * its matching getter.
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

    public CppNamespaceCyclesModuleMetricsAnalyzer(IAnalyzerController controller)
    {
        // Java requires super to run first, and getSoftwareSystem is inherited, so the provider
        // lookup on the next line has to come after this call.
        super(controller, moduleMetricsId, CPlusPlusAnalyzerId.NAMESPACE_CYCLES_MODULE);

        // The two calls are chained with no null check, so a null from getExtension would end the
        // constructor with a NullPointerException.
        MetricProvider mp = getSoftwareSystem().getExtension(IMetricsProvider.class).getMetricProvider(CPlusPlusProviderId.INSTANCE);

        /*module metrics */
        cycleGroupsMetric = createMetricDescriptor(mp, CppMetricId.CPP_NAMESPACE_CYCLE_GROUPS, CoreMetricLevel.MODULE, null);
        // Each of the nine descriptors uses MODULE level and a null filter, so no element
        // predicate narrows them; the system-metrics analyzer lists the same CppMetricId values in
        // the same order at SYSTEM level.
        cyclicNamespacesMetric = createMetricDescriptor(mp, CppMetricId.CPP_CYCLIC_NAMESPACES, CoreMetricLevel.MODULE, null);
        ignoredCyclicNamespacesMetric = createMetricDescriptor(mp, CppMetricId.CPP_IGNORED_CYCLIC_NAMESPACES, CoreMetricLevel.MODULE, null);
        biggestCycleGroupMetric = createMetricDescriptor(mp, CppMetricId.CPP_BIGGEST_NAMESPACE_CYCLE_GROUP, CoreMetricLevel.MODULE, null);
        parserDependenciesToRemoveMetric = createMetricDescriptor(mp, CppMetricId.CPP_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES, CoreMetricLevel.MODULE, null);
        componentDependenciesToRemoveMetric = createMetricDescriptor(mp, CppMetricId.CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES, CoreMetricLevel.MODULE, null);
        structuralDebtIndexMetric = createMetricDescriptor(mp, CppMetricId.CPP_STRUCTURAL_DEBT_INDEX_NAMESPACES, CoreMetricLevel.MODULE, null);
        cyclicityMetric = createMetricDescriptor(mp, CppMetricId.CPP_CYCLICITY_NAMESPACES, CoreMetricLevel.MODULE, null);
        relativeCyclicityMetric = createMetricDescriptor(mp, CppMetricId.CPP_RELATIVE_CYCLICITY_NAMESPACES, CoreMetricLevel.MODULE, null);
    }

    /**
     * Returns false, marking these metrics as per module; the system-metrics twin returns true
     * while every other getter there has the same shape.
     */
    @Override
    protected boolean isSystemLevel()
    {
        return false;
    }

    /**
     * Each getter below returns the descriptor built for it in the constructor and does no lookup
     * when called.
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
     * Supplies a metric id rather than a descriptor; CppNamespaceCyclesSystemAnalyzer builds the
     * descriptor for this same CPP_NAMESPACES id at SYSTEM level.
     */
    @Override
    protected IMetricId getNamespacesMetricId()
    {
        return CppMetricId.CPP_NAMESPACES;
    }

    /**
     * Fixed to the C++ language singleton, matching the provider id used in the constructor.
     */
    @Override
    protected Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }
}
