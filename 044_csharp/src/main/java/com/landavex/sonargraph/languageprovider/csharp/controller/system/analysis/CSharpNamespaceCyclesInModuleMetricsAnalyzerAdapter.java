/*
 * Supplies the C# namespace-cycle metric descriptors that CycleMetricsAnalyzerAdapter requests
 * through its abstract getters, at module scope. The constructor gives the base class this
 * adapter's id and a one-element list holding the module namespace-cycles analyzer id. It then
 * obtains eleven descriptors from the C# MetricProvider and stores each one in a final field. Ten
 * of them are registered at CoreMetricLevel.MODULE, and only the average relative cyclicity
 * descriptor is registered at SYSTEM level. The getters return the stored fields, and
 * runOnSystemLevel returns false.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.analysis;

import static com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId.CS_AVERAGE_RELATIVE_CYCLICITY_NAMESPACES;
import static com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId.CS_BIGGEST_NAMESPACE_CYCLE_GROUP;
import static com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId.CS_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES;
import static com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId.CS_CRITICAL_NAMESPACE_CYCLE_GROUPS;
import static com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId.CS_CYCLICITY_NAMESPACES;
import static com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId.CS_CYCLIC_NAMESPACES;
import static com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId.CS_IGNORED_CYCLIC_NAMESPACES;
import static com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId.CS_NAMESPACES_FULLY_ANALYZED;
import static com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId.CS_NAMESPACE_CYCLE_GROUPS;
import static com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId.CS_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES;
import static com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId.CS_RELATIVE_CYCLICITY_NAMESPACES;
import static com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId.CS_STRUCTURAL_DEBT_INDEX_NAMESPACES;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.CycleMetricsAnalyzerAdapter;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpProviderId;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAnalyzerId;

import java.util.Collections;

public final class CSharpNamespaceCyclesInModuleMetricsAnalyzerAdapter extends CycleMetricsAnalyzerAdapter
{

    /**
     * Id handed to the base constructor as this adapter's own.
     */
    public static final IConfigurableAnalyzerId ID = CSharpAnalyzerId.NAMESPACE_CYCLES_MODULE_METRICS;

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
    private final IMetricDescriptor m_averageRelativeCyclicity;

    public CSharpNamespaceCyclesInModuleMetricsAnalyzerAdapter(final IAnalyzerController controller)
    {
        // Collections.singletonList gives an immutable list holding only NAMESPACE_CYCLES_MODULE,
        // the id that CSharpNamespaceCyclesInModuleAnalyzerAdapter declares. The directory adapter
        // passes two ids in this place instead.
        super(controller, ID, Collections.singletonList(CSharpAnalyzerId.NAMESPACE_CYCLES_MODULE));

        // All eleven descriptors come from this single provider for CSharpProviderId.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CSharpProviderId.INSTANCE);

        // Each call passes null as the fourth argument, where the module namespace adapter passes
        // a LogicalModuleNamespace filter. The result is kept in a field so that its getter
        // returns it directly.
        m_numberOfNamespaceCycleGroups = addMetricDescriptorIfNotExistent(mp, CS_NAMESPACE_CYCLE_GROUPS, CoreMetricLevel.MODULE, null);
        m_numberOfCriticalNamespaceCycleGroups = addMetricDescriptorIfNotExistent(mp, CS_CRITICAL_NAMESPACE_CYCLE_GROUPS,
                CoreMetricLevel.MODULE,
                null);
        m_numberOfCyclicNamespaces = addMetricDescriptorIfNotExistent(mp, CS_CYCLIC_NAMESPACES, CoreMetricLevel.MODULE, null);
        m_numberOfIgnoredCyclicNamespaces = addMetricDescriptorIfNotExistent(mp, CS_IGNORED_CYCLIC_NAMESPACES, CoreMetricLevel.MODULE,
                null);
        m_biggestNamespaceCycleGroup = addMetricDescriptorIfNotExistent(mp, CS_BIGGEST_NAMESPACE_CYCLE_GROUP, CoreMetricLevel.MODULE,
                null);
        // As in the directory adapter, references-to-cut is backed by the parser-dependencies id
        // and dependencies-to-cut by the component-dependencies id.
        m_referencesToCut = addMetricDescriptorIfNotExistent(mp, CS_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES, CoreMetricLevel.MODULE,
                null);
        m_dependenciesToCut = addMetricDescriptorIfNotExistent(mp, CS_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES,
                CoreMetricLevel.MODULE, null);
        m_sdi = addMetricDescriptorIfNotExistent(mp, CS_STRUCTURAL_DEBT_INDEX_NAMESPACES, CoreMetricLevel.MODULE, null);
        m_cyclicity = addMetricDescriptorIfNotExistent(mp, CS_CYCLICITY_NAMESPACES, CoreMetricLevel.MODULE, null);
        m_relativeCyclicity = addMetricDescriptorIfNotExistent(mp, CS_RELATIVE_CYCLICITY_NAMESPACES, CoreMetricLevel.MODULE, null);
        // This is the only descriptor here registered at CoreMetricLevel.SYSTEM, although every
        // other metric in this adapter is module level and runOnSystemLevel returns false.
        m_averageRelativeCyclicity = addMetricDescriptorIfNotExistent(mp, CS_AVERAGE_RELATIVE_CYCLICITY_NAMESPACES, CoreMetricLevel.SYSTEM, null);
    }

    /**
     * Returns an id rather than a descriptor; the constructor adds no descriptor for
     * CS_NAMESPACES_FULLY_ANALYZED.
     */
    @SuppressWarnings("PMD.TooManyStaticImports")
    @Override
    protected IMetricId getNumberOfElementsMetricId()
    {
        return CS_NAMESPACES_FULLY_ANALYZED;
    }

    @Override
    protected Language getLanguage()
    {
        return CSharpLanguage.INSTANCE;
    }

    /**
     * These overrides return the constructor's fields, so the metric that fills each slot is fixed
     * by the matching constructor call.
     */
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
     * Overridden here but not in the directory system adapter, which registers no average relative
     * cyclicity descriptor.
     */
    @Override
    protected IMetricDescriptor getAverageRelativeCyclicityMetric()
    {
        return m_averageRelativeCyclicity;
    }

    /**
     * False, in line with the module-level registration of every descriptor here except average
     * relative cyclicity.
     */
    @Override
    protected boolean runOnSystemLevel()
    {
        return false;
    }
}
