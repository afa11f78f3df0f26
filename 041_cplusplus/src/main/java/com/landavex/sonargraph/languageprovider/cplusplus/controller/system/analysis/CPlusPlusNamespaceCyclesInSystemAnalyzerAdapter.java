/*
 * Supplies the C++ namespace-level metric descriptors for system-wide namespace cycle analysis to
 * the inherited system namespace cycles adapter. The constructor fetches five descriptors from the
 * C++ metric provider, each limited by a predicate to LogicalSystemNamespace elements. The getter
 * overrides return those same instances for the base adapter to use. It mirrors the module-scoped
 * adapter but uses system-scoped metric ids and filter.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.SystemNamespaceCyclesAnalyzerAdapter;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.analysis.CPlusPlusAnalyzerId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusProviderId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CPlusPlusMetricLevel;

import java.util.function.Predicate;

public final class CPlusPlusNamespaceCyclesInSystemAnalyzerAdapter extends SystemNamespaceCyclesAnalyzerAdapter

{
    public static final IConfigurableAnalyzerId ID = CPlusPlusAnalyzerId.CPP_NAMESPACE_CYCLES_SYSTEM;

    /**
     * Each is set once in the constructor, and its getter returns it unchanged, so repeated calls
     * give the same descriptor.
     */
    private final IMetricDescriptor m_numberOfIncomingDependencies;
    private final IMetricDescriptor m_numberOfOutgoingDependencies;
    private final IMetricDescriptor m_instability;
    private final IMetricDescriptor m_abstractness;
    private final IMetricDescriptor m_distance;

    public CPlusPlusNamespaceCyclesInSystemAnalyzerAdapter(IAnalyzerController controller)
    {
        super(controller, ID, CPlusPlusLanguage.INSTANCE);

        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CPlusPlusProviderId.INSTANCE);

        // Accepts only LogicalSystemNamespace instances; module namespaces and null fail the
        // instanceof test, so the predicate returns false for them.
        final Predicate<NamedElement> systemFilter = e -> {
            return (e instanceof LogicalSystemNamespace);
        };

        // All five descriptors use the system-scoped core metric ids at the C++ namespace level
        // and share the same filter.
        m_numberOfIncomingDependencies = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM,
                CPlusPlusMetricLevel.CPP_NAMESPACE, systemFilter);
        m_numberOfOutgoingDependencies = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM,
                CPlusPlusMetricLevel.CPP_NAMESPACE, systemFilter);

        m_instability = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_INSTABILITY_SYSYTEM, CPlusPlusMetricLevel.CPP_NAMESPACE, systemFilter);

        m_abstractness = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ABSTRACTNESS_SYSTEM, CPlusPlusMetricLevel.CPP_NAMESPACE, systemFilter);
        m_distance = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_DISTANCE_SYSTEM, CPlusPlusMetricLevel.CPP_NAMESPACE, systemFilter);
    }

    @Override
    protected IMetricDescriptor getNumberOfIncomingDependenciesMetric()
    {
        return m_numberOfIncomingDependencies;
    }

    @Override
    protected IMetricDescriptor getNumberOfOutgoingDependenciesMetric()
    {
        return m_numberOfOutgoingDependencies;
    }

    @Override
    protected IMetricDescriptor getInstabilityMetric()
    {
        return m_instability;
    }

    @Override
    protected IMetricDescriptor getAbstractnessMetric()
    {
        // Abstractness and distance are exposed here only as descriptors, while the directory
        // adapter keeps its own value lists for them.
        return m_abstractness;
    }

    @Override
    protected IMetricDescriptor getDistanceMetric()
    {
        return m_distance;
    }
}
