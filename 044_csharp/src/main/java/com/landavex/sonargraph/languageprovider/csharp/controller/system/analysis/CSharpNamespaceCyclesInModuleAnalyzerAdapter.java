/*
 * Gives the C# namespace-cycle analysis at module scope five core dependency and design metrics
 * for namespaces. The constructor passes this adapter's id and the C# language to the
 * ModuleNamespaceCyclesAnalyzerAdapter base and fetches the C# MetricProvider. It then obtains
 * each descriptor at the CS_NAMESPACE level, with a filter that accepts only
 * LogicalModuleNamespace elements. The getters hand those stored descriptors to the base class.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.analysis;

import static com.landavex.sonargraph.core.model.metrics.CoreMetricId.CORE_ABSTRACTNESS_MODULE;
import static com.landavex.sonargraph.core.model.metrics.CoreMetricId.CORE_DISTANCE_MODULE;
import static com.landavex.sonargraph.core.model.metrics.CoreMetricId.CORE_INCOMING_DEPENDENCIES_MODULE;
import static com.landavex.sonargraph.core.model.metrics.CoreMetricId.CORE_INSTABILITY_MODULE;
import static com.landavex.sonargraph.core.model.metrics.CoreMetricId.CORE_OUTGOING_DEPENDENCIES_MODULE;
import static com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMetricLevel.CS_NAMESPACE;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.ModuleNamespaceCyclesAnalyzerAdapter;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpProviderId;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAnalyzerId;

import java.util.function.Predicate;

public final class CSharpNamespaceCyclesInModuleAnalyzerAdapter extends ModuleNamespaceCyclesAnalyzerAdapter
{
    /**
     * Used as this adapter's id in the base constructor.
     * CSharpNamespaceCyclesInModuleMetricsAnalyzerAdapter also puts this id in the single-element
     * list it gives to its own base constructor.
     */
    public static final IConfigurableAnalyzerId ID = CSharpAnalyzerId.NAMESPACE_CYCLES_MODULE;

    private final IMetricDescriptor m_numberOfIncomingDependencies;
    private final IMetricDescriptor m_numberOfOutgoingDependencies;
    private final IMetricDescriptor m_abstractness;
    private final IMetricDescriptor m_instability;
    private final IMetricDescriptor m_distance;

    @SuppressWarnings("PMD.TooManyStaticImports")
    public CSharpNamespaceCyclesInModuleAnalyzerAdapter(final IAnalyzerController controller)
    {
        super(controller, ID, CSharpLanguage.INSTANCE);

        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CSharpProviderId.INSTANCE);

        // The metric level passed alongside is the general C# namespace level, so this filter
        // narrows each descriptor to module namespaces. instanceof is false for null, so a null
        // element is rejected as well.
        final Predicate<NamedElement> moduleFilter = e -> {
            return e instanceof LogicalModuleNamespace;
        };

        // The module variants of the core ids are used here to match the LogicalModuleNamespace
        // filter. The system adapter pairs the SYSTEM variants with a LogicalSystemNamespace
        // filter instead.
        m_numberOfIncomingDependencies = addMetricDescriptorIfNotExistent(mp, CORE_INCOMING_DEPENDENCIES_MODULE, CS_NAMESPACE,
                moduleFilter);
        m_numberOfOutgoingDependencies = addMetricDescriptorIfNotExistent(mp, CORE_OUTGOING_DEPENDENCIES_MODULE, CS_NAMESPACE,
                moduleFilter);
        m_abstractness = addMetricDescriptorIfNotExistent(mp, CORE_ABSTRACTNESS_MODULE, CS_NAMESPACE, moduleFilter);
        m_instability = addMetricDescriptorIfNotExistent(mp, CORE_INSTABILITY_MODULE, CS_NAMESPACE, moduleFilter);
        m_distance = addMetricDescriptorIfNotExistent(mp, CORE_DISTANCE_MODULE, CS_NAMESPACE, moduleFilter);
    }

    /**
     * These overrides return the constructor's fields unchanged, so the descriptor the base class
     * gets for each metric is decided by the matching constructor call.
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
