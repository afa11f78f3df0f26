/*
 * Supplies the C# descriptors for module-level cycle metrics to CycleMetricAnalyzerAdapter. The
 * constructor passes its own id together with CSharpAnalyzerId.NAMESPACE_CYCLES_MODULE, the id
 * NamespaceCyclesModuleAnalyzer holds in moduleAnalyzerId. It then builds nine descriptors from
 * the C# MetricProvider, all at CoreMetricLevel.MODULE and all with null for the filter. Getters
 * return these final fields, while getMetricId, getLanguage and isSystemLevel return constants.
 * NamespaceCyclesSystemMetricsAnalyzer has the same shape and differs only in its ids, the SYSTEM
 * level and isSystemLevel returning true.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.namespacecycles;

import com.landavex.sonargraph.core.controller.system.analysis.CycleMetricAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.IAnalyzerController;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpProviderId;
import com.landavex.sonargraph.languageprovider.csharp.model.metrics.CSharpMetricId;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAnalyzerId;

public final class NamespaceCyclesModuleMetricsAnalyzer extends CycleMetricAnalyzerAdapter
{
    /**
     * Own id, passed first to the superclass; the module cycle analyzer's id is passed second.
     */
    public static final IConfigurableAnalyzerId metricsAnalyzerId = CSharpAnalyzerId.NAMESPACE_CYCLES_MODULE_METRICS;
    
    /**
     * Nine descriptors, one for each getter below, all created once in the constructor at module
     * level.
     */
    private final IMetricDescriptor cycleGroups;
    private final IMetricDescriptor cyclicNamespaces;
    private final IMetricDescriptor ignoredCyclicNamespaces;
    private final IMetricDescriptor biggestCycleGroup;
    /**
     * Parser and component dependency counts are separate metrics with separate C# ids, so each
     * gets its own descriptor and getter.
     */
    private final IMetricDescriptor parserDependenciesToRemove;
    private final IMetricDescriptor componentDependenciesToRemove;
    private final IMetricDescriptor structuralDebtIndex;
    private final IMetricDescriptor cyclicity;
    private final IMetricDescriptor relativeCyclicity;

    /**
     * Java's rule that super runs first also matters here, because the provider lookup below goes
     * through getSoftwareSystem on the already initialised base.
     */
    public NamespaceCyclesModuleMetricsAnalyzer(final IAnalyzerController controller)
    {
        // The second argument is CSharpAnalyzerId.NAMESPACE_CYCLES_MODULE, which ties these
        // metrics to the analyzer registered under NamespaceCyclesModuleAnalyzer.moduleAnalyzerId.
        super(controller, metricsAnalyzerId, CSharpAnalyzerId.NAMESPACE_CYCLES_MODULE);
        // The provider is looked up once and shared by all nine createMetricDescriptor calls.
        final MetricProvider mp = getSoftwareSystem().getExtension(IMetricsProvider.class).getMetricProvider(CSharpProviderId.INSTANCE);
        
        // Null is passed where the namespace-level descriptors of NamespaceCyclesModuleAnalyzer
        // pass a filter; every descriptor here uses CoreMetricLevel.MODULE.
        this.cycleGroups = createMetricDescriptor(mp, CSharpMetricId.CS_NAMESPACE_CYCLE_GROUPS, CoreMetricLevel.MODULE, null);
        this.cyclicNamespaces = createMetricDescriptor(mp, CSharpMetricId.CS_CYCLIC_NAMESPACES, CoreMetricLevel.MODULE, null);
        this.ignoredCyclicNamespaces = createMetricDescriptor(mp, CSharpMetricId.CS_IGNORED_CYCLIC_NAMESPACES, CoreMetricLevel.MODULE, null);
        this.biggestCycleGroup = createMetricDescriptor(mp, CSharpMetricId.CS_BIGGEST_NAMESPACE_CYCLE_GROUP, CoreMetricLevel.MODULE, null);
        this.parserDependenciesToRemove = createMetricDescriptor(mp, CSharpMetricId.CS_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES, CoreMetricLevel.MODULE, null);
        this.componentDependenciesToRemove = createMetricDescriptor(mp, CSharpMetricId.CS_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES, CoreMetricLevel.MODULE, null);
        // Structural debt index, cyclicity and relative cyclicity use the namespace-specific C#
        // ids, each ending in _NAMESPACES.
        this.structuralDebtIndex = createMetricDescriptor(mp, CSharpMetricId.CS_STRUCTURAL_DEBT_INDEX_NAMESPACES, CoreMetricLevel.MODULE, null);
        this.cyclicity = createMetricDescriptor(mp, CSharpMetricId.CS_CYCLICITY_NAMESPACES, CoreMetricLevel.MODULE, null);
        this.relativeCyclicity = createMetricDescriptor(mp, CSharpMetricId.CS_RELATIVE_CYCLICITY_NAMESPACES, CoreMetricLevel.MODULE, null);
    }

    /**
     * Each descriptor getter overrides a hook declared by the superclass and returns its final
     * field unchanged.
     */
    @Override
    protected IMetricDescriptor getIgnoredCyclicNamespaces()
    {
        return this.ignoredCyclicNamespaces;
    }

    @Override
    protected IMetricDescriptor getCycleGroups()
    {
        return this.cycleGroups;
    }

    @Override
    protected IMetricDescriptor getCyclicNamespaces()
    {
        return this.cyclicNamespaces;
    }

    @Override
    protected IMetricDescriptor getBiggestCycleGroup()
    {
        return this.biggestCycleGroup;
    }

    @Override
    protected IMetricDescriptor getParserDependenciesToRemove()
    {
        return this.parserDependenciesToRemove;
    }

    @Override
    protected IMetricDescriptor getComponentDependenciesToRemove()
    {
        return this.componentDependenciesToRemove;
    }

    @Override
    protected IMetricDescriptor getStructuralDebtIndex()
    {
        return this.structuralDebtIndex;
    }

    @Override
    protected IMetricDescriptor getCyclicity()
    {
        return this.cyclicity;
    }

    @Override
    protected IMetricDescriptor getRelativeCyclicity()
    {
        return this.relativeCyclicity;
    }

    /**
     * Same id that NamespaceCyclesModuleAnalyzer uses for its module-level namespace count
     * descriptor.
     */
    @Override
    protected IMetricId getMetricId()
    {
        return CSharpMetricId.CS_NAMESPACES;
    }

    /**
     * Returns the C# language, the same value the paired analyzer passes to its superclass.
     */
    @Override
    protected Language getLanguage()
    {
        return CSharpLanguage.INSTANCE;
    }

    /**
     * False marks this as the module-level variant; NamespaceCyclesSystemMetricsAnalyzer returns
     * true.
     */
    @Override
    protected boolean isSystemLevel()
    {
        return false;
    }
}
