/*
 * Registers the system-wide C# namespace cycle metrics and hands them to the inherited cycle
 * metrics adapter, which fills them in. The constructor registers ten system-level metric
 * descriptors with the C# metric provider and keeps each one in a final field. Each getter
 * override returns one of those fields, or a fixed id, language or flag, to the base class, which
 * decides when to call them. The constructor also passes the base class a list with the ids of the
 * system and module namespace cycle analyzers.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.CycleMetricsAnalyzerAdapter;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpProviderId;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAnalyzerId;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId;

import java.util.Arrays;

public final class CSharpNamespaceCyclesInSystemMetricsAnalyzerAdapter extends CycleMetricsAnalyzerAdapter
{
    /**
     * Passed to the superclass constructor as this adapter's own analyzer id.
     */
    public static final IConfigurableAnalyzerId ID = CSharpAnalyzerId.NAMESPACE_CYCLES_SYSTEM_METRICS;

    private final IMetricDescriptor m_numberOfNamespaceCycleGroups;
    private final IMetricDescriptor m_numberOfCriticalNamespaceCycleGroups;
    private final IMetricDescriptor m_numberOfCyclicNamespaces;
    private final IMetricDescriptor m_numberOfIgnoredCyclicNamespaces;
    private final IMetricDescriptor m_biggestNamespaceCycleGroup;
    private final IMetricDescriptor m_referencesToCut;
    private final IMetricDescriptor m_dependenciesToCut;
    private final IMetricDescriptor m_sdi;
    private final IMetricDescriptor m_cyclicity;
    private final IMetricDescriptor m_relativeCyclicity;

    public CSharpNamespaceCyclesInSystemMetricsAnalyzerAdapter(IAnalyzerController analyzerController)
    {
        // Arrays.asList returns a fixed-size list backed by the array, so the base class receives
        // exactly these two analyzer ids, system scope first and module scope second.
        super(analyzerController, ID, Arrays.asList(new IAnalyzerId[] { CSharpAnalyzerId.NAMESPACE_CYCLES_SYSTEM, CSharpAnalyzerId.NAMESPACE_CYCLES_MODULE }));

        // getInstallation() is called here, after super(...) has run. The C# provider id selects
        // the metric provider that every descriptor below is added to.
        final MetricProvider mp = ((getInstallation().getExtension(IMetricsProvider.class)))
                .getMetricProvider(CSharpProviderId.INSTANCE);

        // Every descriptor in this constructor is added at CoreMetricLevel.SYSTEM with null as the
        // last argument. Each result goes into a final field, so the set of descriptors is fixed
        // once construction ends.
        m_numberOfNamespaceCycleGroups = addMetricDescriptorIfNotExistent(mp, CSharpMetricId.CS_NAMESPACE_CYCLE_GROUPS, CoreMetricLevel.SYSTEM,
                null);

        m_numberOfCriticalNamespaceCycleGroups = addMetricDescriptorIfNotExistent(mp, CSharpMetricId.CS_CRITICAL_NAMESPACE_CYCLE_GROUPS,
                CoreMetricLevel.SYSTEM, null);

        m_numberOfCyclicNamespaces = addMetricDescriptorIfNotExistent(mp, CSharpMetricId.CS_CYCLIC_NAMESPACES, CoreMetricLevel.SYSTEM, null);

        m_numberOfIgnoredCyclicNamespaces = addMetricDescriptorIfNotExistent(mp, CSharpMetricId.CS_IGNORED_CYCLIC_NAMESPACES,
                CoreMetricLevel.SYSTEM, null);

        m_biggestNamespaceCycleGroup = addMetricDescriptorIfNotExistent(mp, CSharpMetricId.CS_BIGGEST_NAMESPACE_CYCLE_GROUP,
                CoreMetricLevel.SYSTEM, null);

        // The base class's "references to cut" hook is backed by the parser-dependencies-to-remove
        // metric for namespaces.
        m_referencesToCut = addMetricDescriptorIfNotExistent(mp, CSharpMetricId.CS_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES,
                CoreMetricLevel.SYSTEM, null);

        // The base class's "component dependencies to cut" hook is backed by the
        // component-dependencies-to-remove metric for namespaces.
        m_dependenciesToCut = addMetricDescriptorIfNotExistent(mp, CSharpMetricId.CS_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES,
                CoreMetricLevel.SYSTEM, null);

        // The structural debt index, cyclicity and relative cyclicity descriptors all use the
        // namespace-specific C# metric ids.
        m_sdi = addMetricDescriptorIfNotExistent(mp, CSharpMetricId.CS_STRUCTURAL_DEBT_INDEX_NAMESPACES, CoreMetricLevel.SYSTEM, null);
        m_cyclicity = addMetricDescriptorIfNotExistent(mp, CSharpMetricId.CS_CYCLICITY_NAMESPACES, CoreMetricLevel.SYSTEM, null);
        m_relativeCyclicity = addMetricDescriptorIfNotExistent(mp, CSharpMetricId.CS_RELATIVE_CYCLICITY_NAMESPACES, CoreMetricLevel.SYSTEM,
                null);
    }

    @Override
    protected IMetricDescriptor getNumberOfIgnoredCyclicElementsMetric()
    {
        return m_numberOfIgnoredCyclicNamespaces;
    }

    @Override
    protected IMetricDescriptor getNumberOfCycleGroupsMetric()
    {
        return m_numberOfNamespaceCycleGroups;
    }

    @Override
    protected IMetricDescriptor getNumberOfCriticalCycleGroupsMetric()
    {
        return m_numberOfCriticalNamespaceCycleGroups;
    }

    @Override
    protected IMetricDescriptor getNumberOfCyclicElementsMetric()
    {
        return m_numberOfCyclicNamespaces;
    }

    @Override
    protected IMetricDescriptor getBiggestCycleGroupMetric()
    {
        return m_biggestNamespaceCycleGroup;
    }

    @Override
    protected IMetricDescriptor getReferencesToCutMetric()
    {
        return m_referencesToCut;
    }

    @Override
    protected IMetricDescriptor getComponentDependenciesToCutMetric()
    {
        return m_dependenciesToCut;
    }

    @Override
    protected IMetricDescriptor getStructuralDebtIndexMetric()
    {
        return m_sdi;
    }

    @Override
    protected IMetricDescriptor getCyclicityMetric()
    {
        return m_cyclicity;
    }

    @Override
    protected IMetricDescriptor getRelativeCyclicityMetric()
    {
        return m_relativeCyclicity;
    }

    /**
     * Unlike the other metric hooks, this one returns a bare metric id and not a descriptor. The
     * constructor never registers this id; it names the fully-analyzed-namespaces count.
     */
    @Override
    protected IMetricId getNumberOfElementsMetricId()
    {
        return CSharpMetricId.CS_NAMESPACES_FULLY_ANALYZED;
    }

    /**
     * Ties this adapter to the C# language singleton.
     */
    @Override
    protected Language getLanguage()
    {
        return CSharpLanguage.INSTANCE;
    }

    /**
     * Answers true unconditionally to the base class's system-level query, which matches the
     * SYSTEM level used for every descriptor above.
     */
    @Override
    protected boolean runOnSystemLevel()
    {
        return true;
    }
}
