/*
 * Gives the C# namespace-cycle analysis at system scope five core dependency and design metrics
 * for namespaces. The constructor passes this adapter's id and the C# language to
 * SystemNamespaceCyclesAnalyzerAdapter and fetches the C# MetricProvider. It then obtains each
 * descriptor at the CS_NAMESPACE level, with a filter that admits only LogicalSystemNamespace
 * elements. The getters hand the stored descriptors back to the base class. The code mirrors the
 * module adapter but swaps in the system metric ids and the system filter.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.analysis;

import static com.landavex.sonargraph.core.model.metrics.CoreMetricId.CORE_ABSTRACTNESS_SYSTEM;
import static com.landavex.sonargraph.core.model.metrics.CoreMetricId.CORE_DISTANCE_SYSTEM;
import static com.landavex.sonargraph.core.model.metrics.CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM;
import static com.landavex.sonargraph.core.model.metrics.CoreMetricId.CORE_INSTABILITY_SYSYTEM;
import static com.landavex.sonargraph.core.model.metrics.CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM;
import static com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMetricLevel.CS_NAMESPACE;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.SystemNamespaceCyclesAnalyzerAdapter;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpProviderId;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAnalyzerId;

import java.util.function.Predicate;

public final class CSharpNamespaceCyclesInSystemAnalyzerAdapter extends SystemNamespaceCyclesAnalyzerAdapter
{
    /**
     * This adapter's id, given to the base constructor as its own.
     */
    public static final IConfigurableAnalyzerId ID = CSharpAnalyzerId.NAMESPACE_CYCLES_SYSTEM;

    private final IMetricDescriptor m_numberOfIncomingDependencies;
    private final IMetricDescriptor m_numberOfOutgoingDependencies;
    private final IMetricDescriptor m_instability;
    private final IMetricDescriptor m_abstractness;
    private final IMetricDescriptor m_distance;

    @SuppressWarnings("PMD.TooManyStaticImports")
    public CSharpNamespaceCyclesInSystemAnalyzerAdapter(final IAnalyzerController controller)
    {
        super(controller, ID, CSharpLanguage.INSTANCE);

        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CSharpProviderId.INSTANCE);

        // The level passed alongside is the general C# namespace level, so this filter is what
        // limits each descriptor to system namespaces. A null element fails instanceof and is
        // rejected.
        final Predicate<NamedElement> systemFilter = e -> {
            return e instanceof LogicalSystemNamespace;
        };

        // Each call pairs a SYSTEM variant of a CoreMetricId with the same level and filter. Using
        // a module variant here would attach a module metric to the system namespace filter.
        m_numberOfIncomingDependencies = addMetricDescriptorIfNotExistent(mp, CORE_INCOMING_DEPENDENCIES_SYSTEM, CS_NAMESPACE,
                systemFilter);
        m_numberOfOutgoingDependencies = addMetricDescriptorIfNotExistent(mp, CORE_OUTGOING_DEPENDENCIES_SYSTEM, CS_NAMESPACE,
                systemFilter);
        m_instability = addMetricDescriptorIfNotExistent(mp, CORE_INSTABILITY_SYSYTEM, CS_NAMESPACE, systemFilter);
        m_abstractness = addMetricDescriptorIfNotExistent(mp, CORE_ABSTRACTNESS_SYSTEM, CS_NAMESPACE, systemFilter);
        m_distance = addMetricDescriptorIfNotExistent(mp, CORE_DISTANCE_SYSTEM, CS_NAMESPACE, systemFilter);
    }

    /**
     * These overrides return the constructor's fields unchanged, so the descriptor the base class
     * gets for each metric is set by the matching constructor call.
     */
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
        return m_abstractness;
    }

    @Override
    protected IMetricDescriptor getDistanceMetric()
    {
        return m_distance;
    }
}
