/*
 * Supplies a cycle-metrics analyzer for C++ namespaces that works at the level of the whole
 * system. The constructor looks up the C++ metric provider once and creates ten metric descriptors
 * from it, all at system level. The overridden getters then return those descriptors to the base
 * adapter. The remaining overrides return a fixed metric id, a constant true flag and the C++
 * language, so nothing changes after construction.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.cycles;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.CycleMetricsAnalyzerAdapter;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppLanguageDefinitions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.analysis.CPlusPlusAnalyzerId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusProviderId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusMetricId;

import java.util.Arrays;

/**
 * All state is made of final descriptor fields set in the constructor, so one instance always
 * returns the same descriptors from every getter.
 */
public final class CppNamespaceCyclesSystemMetricsAnalyzer extends CycleMetricsAnalyzerAdapter
{
    /**
     * This id is handed to the base constructor as the analyzer's own identity, and it is public
     * so other code can refer to this analyzer without an instance.
     */
    public final static IConfigurableAnalyzerId ANALYZER_ID = CPlusPlusAnalyzerId.CPP_NAMESPACE_CYCLES_SYSTEM_METRICS;

    private final IMetricDescriptor namespaceCycleGroups;
    private final IMetricDescriptor criticalNamespaceCycleGroups;
    private final IMetricDescriptor cyclicNamespaces;
    private final IMetricDescriptor ignoredCyclicNamespaces;
    private final IMetricDescriptor biggestNamespaceCycleGroup;
    private final IMetricDescriptor parserDependenciesToRemoveNamespaces;
    private final IMetricDescriptor componentDependenciesToRemoveNamespaces;
    private final IMetricDescriptor structuralDebtIndexNamespaces;
    private final IMetricDescriptor cyclicityNamespaces;
    private final IMetricDescriptor relativeCyclicityNamespaces;

    public CppNamespaceCyclesSystemMetricsAnalyzer(AnalyzerController controller)
    {
        // Next to its own id, the analyzer passes the two C++ namespace-cycle analyzer ids, one
        // for system and one for module scope, as a list to the base constructor.
        super(controller, ANALYZER_ID,
                Arrays.<IAnalyzerId> asList(CPlusPlusAnalyzerId.CPP_NAMESPACE_CYCLES_SYSTEM, CPlusPlusAnalyzerId.CPP_NAMESPACE_CYCLES_MODULE));

        // This call comes after super because it relies on getSoftwareSystem(), which the base
        // class provides. Every descriptor below is registered with this one C++ provider instead
        // of a shared core provider.
        final MetricProvider metricProvider = getSoftwareSystem().getExtension(IMetricsProvider.class).getMetricProvider(CPlusPlusProviderId.INSTANCE);

        // Each descriptor uses CoreMetricLevel.SYSTEM and passes null as the last argument. A new
        // namespace metric added here must also get a field and a matching getter override.
        namespaceCycleGroups = createMetricDescriptor(metricProvider, CPlusPlusMetricId.CPP_NAMESPACE_CYCLE_GROUPS, CoreMetricLevel.SYSTEM, null);
        criticalNamespaceCycleGroups = createMetricDescriptor(metricProvider, CPlusPlusMetricId.CPP_CRITICAL_NAMESPACE_CYCLE_GROUPS, CoreMetricLevel.SYSTEM, null);
        cyclicNamespaces = createMetricDescriptor(metricProvider, CPlusPlusMetricId.CPP_CYCLIC_NAMESPACES, CoreMetricLevel.SYSTEM, null);
        ignoredCyclicNamespaces = createMetricDescriptor(metricProvider, CPlusPlusMetricId.CPP_IGNORED_CYCLIC_NAMESPACES, CoreMetricLevel.SYSTEM, null);
        biggestNamespaceCycleGroup = createMetricDescriptor(metricProvider, CPlusPlusMetricId.CPP_BIGGEST_NAMESPACE_CYCLE_GROUP, CoreMetricLevel.SYSTEM, null);
        // The parser and component dependency metrics are created in separate calls with different
        // metric ids, so the two are never merged.
        parserDependenciesToRemoveNamespaces = createMetricDescriptor(metricProvider, CPlusPlusMetricId.CPP_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES,
                CoreMetricLevel.SYSTEM, null);
        componentDependenciesToRemoveNamespaces = createMetricDescriptor(metricProvider, CPlusPlusMetricId.CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES,
                CoreMetricLevel.SYSTEM, null);
        structuralDebtIndexNamespaces = createMetricDescriptor(metricProvider, CPlusPlusMetricId.CPP_STRUCTURAL_DEBT_INDEX_NAMESPACES, CoreMetricLevel.SYSTEM, null);
        cyclicityNamespaces = createMetricDescriptor(metricProvider, CPlusPlusMetricId.CPP_CYCLICITY_NAMESPACES, CoreMetricLevel.SYSTEM, null);
        relativeCyclicityNamespaces = createMetricDescriptor(metricProvider, CPlusPlusMetricId.CPP_RELATIVE_CYCLICITY_NAMESPACES, CoreMetricLevel.SYSTEM, null);
    }

    /**
     * Like the getters below, this one only returns the descriptor created in the constructor and
     * never builds a new one.
     */
    @Override
    protected IMetricDescriptor getIgnoredCyclicNamespaces()
    {
        return ignoredCyclicNamespaces;
    }

    @Override
    protected IMetricDescriptor getNamespaceCycleGroups()
    {
        return namespaceCycleGroups;
    }

    @Override
    protected IMetricDescriptor getCriticalNamespaceCycleGroups()
    {
        return criticalNamespaceCycleGroups;
    }

    @Override
    protected IMetricDescriptor getCyclicNamespaces()
    {
        return cyclicNamespaces;
    }

    @Override
    protected IMetricDescriptor getBiggestNamespaceCycleGroup()
    {
        return biggestNamespaceCycleGroup;
    }

    @Override
    protected IMetricDescriptor getParserDependenciesToRemoveNamespaces()
    {
        return parserDependenciesToRemoveNamespaces;
    }

    @Override
    protected IMetricDescriptor getComponentDependenciesToRemoveNamespaces()
    {
        return componentDependenciesToRemoveNamespaces;
    }

    /**
     * Structural debt, cyclicity and relative cyclicity descriptors follow the same pattern, keyed
     * by the C++-specific metric ids.
     */
    @Override
    protected IMetricDescriptor getStructuralDebtIndexNamespaces()
    {
        return structuralDebtIndexNamespaces;
    }

    @Override
    protected IMetricDescriptor getCyclicityNamespaces()
    {
        return cyclicityNamespaces;
    }

    @Override
    protected IMetricDescriptor getRelativeCyclicityNamespaces()
    {
        return relativeCyclicityNamespaces;
    }

    /**
     * Unlike the getters above, this returns a bare metric id with no descriptor created for it in
     * this class.
     */
    @Override
    protected IMetricId getNamespacesFullyAnalyzedMetricId()
    {
        return CPlusPlusMetricId.CPP_NAMESPACES_FULLY_ANALYZED;
    }

    /**
     * The constant true reports C++ namespaces as fully analyzed in every case, and no condition
     * is checked.
     */
    @Override
    protected boolean isNamespacesFullyAnalyzed()
    {
        return true;
    }

    /**
     * Ties this analyzer to the C++ language definition held in CppLanguageDefinitions.
     */
    @Override
    protected Language getLanguage()
    {
        return CppLanguageDefinitions.LANGUAGE;
    }
}
