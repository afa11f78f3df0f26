/*
 * Sets up the system-wide C++ namespace analysis by creating metric descriptors and returning them
 * through overrides of CycleAnalyzerAdapter. The constructor fetches the C++ metric provider, then
 * builds one namespace-count descriptor at system level and six per-namespace descriptors at
 * CppMetricLevel.CPP_NAMESPACE. Those six use a predicate that admits only LogicalSystemNamespace
 * elements. After construction each getter returns its stored descriptor.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.CycleAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.IAnalyzerController;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.analysis.CPlusPlusAnalyzerId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusProviderId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.metrics.CppMetricId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.metrics.CppMetricLevel;

import java.util.function.Predicate;

public final class CppNamespaceCyclesSystemAnalyzer extends CycleAnalyzerAdapter
{
    /**
     * Passed to super, and also the parent id that CppNamespaceCyclesSystemMetricsAnalyzer gives
     * its own super call.
     */
    public static final IConfigurableAnalyzerId systemAnalyzerId = CPlusPlusAnalyzerId.NAMESPACE_CYCLES_SYSTEM;
    private final IMetricDescriptor namespacesMetric;
    private final IMetricDescriptor incomingDependenciesMetric;
    private final IMetricDescriptor outgoingDependenciesMetric;
    private final IMetricDescriptor typesMetric;

    /**
     * Declared on one line, but each of the three is set once in the constructor.
     */
    private final IMetricDescriptor instabilityMetric, abstractnessMetric, distanceMetric;

    public CppNamespaceCyclesSystemAnalyzer(IAnalyzerController controller)
    {
        // Unlike the two metrics analyzers, super receives the language directly instead of a
        // second analyzer id.
        super(controller, systemAnalyzerId, CPlusPlusLanguage.INSTANCE);
        final MetricProvider mp = getSoftwareSystem().getExtension(IMetricsProvider.class).getMetricProvider(CPlusPlusProviderId.INSTANCE);
        // Accepts an element only if it is a LogicalSystemNamespace; a null element yields false
        // because instanceof is false for null.
        final Predicate<NamedElement> systemFilter = element -> element instanceof LogicalSystemNamespace;

        //system metrics
        namespacesMetric = createMetricDescriptor(mp, CppMetricId.CPP_NAMESPACES, CoreMetricLevel.SYSTEM, null);
        // These use the core _SYSTEM metric ids but attach values per C++ namespace, narrowed by
        // systemFilter to system namespaces.
        incomingDependenciesMetric = createMetricDescriptor(mp, CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM, CppMetricLevel.CPP_NAMESPACE, systemFilter);
        outgoingDependenciesMetric = createMetricDescriptor(mp, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM, CppMetricLevel.CPP_NAMESPACE, systemFilter);
        typesMetric = createMetricDescriptor(mp, CoreMetricId.CORE_TYPES_SYSTEM, CppMetricLevel.CPP_NAMESPACE, systemFilter);

        // Instability, abstractness and distance share the same namespace level and filter as the
        // dependency and type counts above.
        instabilityMetric = createMetricDescriptor(mp, CoreMetricId.CORE_INSTABILITY_SYSYTEM, CppMetricLevel.CPP_NAMESPACE, systemFilter);
        abstractnessMetric = createMetricDescriptor(mp, CoreMetricId.CORE_ABSTRACTNESS_SYSTEM, CppMetricLevel.CPP_NAMESPACE, systemFilter);
        distanceMetric = createMetricDescriptor(mp, CoreMetricId.CORE_DISTANCE_SYSTEM, CppMetricLevel.CPP_NAMESPACE, systemFilter);
    }

    /**
     * Each getter returns the descriptor created in the constructor, with no computation when
     * called.
     */
    @Override
    protected IMetricDescriptor getNamespacesMetric()
    {
        return namespacesMetric;
    }

    @Override
    protected IMetricDescriptor getIncomingDependenciesMetric()
    {
        return incomingDependenciesMetric;
    }

    @Override
    protected IMetricDescriptor getOutgoingDependenciesMetric()
    {
        return outgoingDependenciesMetric;
    }

    @Override
    protected IMetricDescriptor getInstabilityMetric()
    {
        return instabilityMetric;
    }

    @Override
    protected IMetricDescriptor getAbstractnessMetric()
    {
        return abstractnessMetric;
    }

    @Override
    protected IMetricDescriptor getDistanceMetric()
    {
        return distanceMetric;
    }

    @Override
    protected IMetricDescriptor getTypesMetric()
    {
        return typesMetric;
    }
}
