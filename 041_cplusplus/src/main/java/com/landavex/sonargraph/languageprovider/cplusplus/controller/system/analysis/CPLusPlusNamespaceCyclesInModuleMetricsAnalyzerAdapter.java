/*
 * Registers the metric descriptors for namespace cycles inside C++ modules and hands them to the
 * shared cycle-metrics base class through a fixed set of overridden getters. The constructor looks
 * up the C++ metric provider once and obtains eleven descriptors from it. Ten are at module level,
 * and one, average relative cyclicity, is at system level. Each getter returns the descriptor
 * stored in its final field, so the base class sees the same objects on every call. Returning
 * false from runOnSystemLevel, and passing only the module-level analyzer id to the base
 * constructor, keeps this adapter to the per-module case.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.CycleMetricsAnalyzerAdapter;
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
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusMetricId;

import java.util.Collections;

public final class CPLusPlusNamespaceCyclesInModuleMetricsAnalyzerAdapter extends CycleMetricsAnalyzerAdapter
{
    /**
     * Public so that other code can refer to this configurable analyzer id; the same value is also
     * passed to the base constructor.
     */
    public static final IConfigurableAnalyzerId ID = CPlusPlusAnalyzerId.CPP_NAMESPACE_CYCLES_MODULE_METRICS;

    /**
     * The descriptor fields are final and set only in the constructor, so each getter below
     * returns the value fixed at construction.
     */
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

    public CPLusPlusNamespaceCyclesInModuleMetricsAnalyzerAdapter(IAnalyzerController controller)
    {
        // The base constructor runs first, as Java requires, and only after it can
        // getInstallation() be used below. The list passed here holds only the module-level
        // namespace cycle analyzer id.
        super(controller, ID, Collections.singletonList(CPlusPlusAnalyzerId.CPP_NAMESPACE_CYCLES_MODULE));

        // Every descriptor is drawn from the single C++ metric provider found here; using a
        // different provider id would draw all eleven from that provider instead.
        MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CPlusPlusProviderId.INSTANCE);
        // Each call passes the metric id, the level it applies to and null as the last argument,
        // and the returned descriptor is kept for the matching getter.
        m_numberOfNamespaceCycleGroups = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_NAMESPACE_CYCLE_GROUPS, CoreMetricLevel.MODULE, null);
        m_numberOfCriticalNamespaceCycleGroups = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_CRITICAL_NAMESPACE_CYCLE_GROUPS,
                CoreMetricLevel.MODULE, null);
        m_numberOfCyclicNamespaces = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_CYCLIC_NAMESPACES, CoreMetricLevel.MODULE, null);
        m_numberOfIgnoredCyclicNamespaces = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_IGNORED_CYCLIC_NAMESPACES,
                CoreMetricLevel.MODULE, null);
        m_biggestNamespaceCycleGroup = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_BIGGEST_NAMESPACE_CYCLE_GROUP, CoreMetricLevel.MODULE,
                null);
        // This descriptor uses the parser-dependencies id and the next one uses the
        // component-dependencies id, so getReferencesToCutMetric and
        // getComponentDependenciesToCutMetric report two separate metrics.
        m_referencesToCut = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES, CoreMetricLevel.MODULE,
                null);
        m_dependenciesToCut = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES, CoreMetricLevel.MODULE,
                null);
        m_sdi = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_STRUCTURAL_DEBT_INDEX_NAMESPACES, CoreMetricLevel.MODULE, null);
        m_cyclicity = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_CYCLICITY_NAMESPACES, CoreMetricLevel.MODULE, null);
        m_relativeCyclicity = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_RELATIVE_CYCLICITY_NAMESPACES, CoreMetricLevel.MODULE, null);
        // Unlike the ten descriptors above it, this one is created at CoreMetricLevel.SYSTEM, even
        // though runOnSystemLevel returns false.
        m_averageRelativeCyclicity = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_AVERAGE_RELATIVE_CYCLICITY_NAMESPACES,
                CoreMetricLevel.SYSTEM, null);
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

    @Override
    protected IMetricDescriptor getAverageRelativeCyclicityMetric()
    {
        return m_averageRelativeCyclicity;
    }

    /**
     * Returns an id, not a descriptor: the fully analyzed namespaces metric is not created in this
     * constructor and is only named here for the base class.
     */
    @Override
    protected IMetricId getNumberOfElementsMetricId()
    {
        return CPlusPlusMetricId.CPP_NAMESPACES_FULLY_ANALYZED;
    }

    @Override
    protected Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }

    /**
     * False marks this adapter as module-scoped. The directory system adapter in this package
     * returns true from the same hook.
     */
    @Override
    protected boolean runOnSystemLevel()
    {
        return false;
    }
}
