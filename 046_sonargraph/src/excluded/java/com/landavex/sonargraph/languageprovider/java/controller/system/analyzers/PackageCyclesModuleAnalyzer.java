/*
 * Supplies the Java package-level metric descriptors that the module-scope cycle analysis
 * inherited from ModuleCyclesAnalyzer works with. The constructor resolves the Java metric
 * provider from the software system's metrics extension and builds five descriptors once:
 * incoming, outgoing, instability, abstractness and distance. The overridden getters then return
 * those same final instances to the inherited code. Each descriptor pairs a core module metric id
 * with the Java package level and a filter that admits only LogicalModuleNamespace elements.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.analyzers;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.ModuleCyclesAnalyzer;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.model.element.JavaProviderId;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMetricLevel;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaAnalyzerId;

import java.util.function.Predicate;

public final class PackageCyclesModuleAnalyzer extends ModuleCyclesAnalyzer
{
    /**
     * The constructor passes this same id to the base class, so the analyzer is registered under
     * the module package-cycles id.
     */
    public static final IConfigurableAnalyzerId analyzerId = JavaAnalyzerId.PACKAGE_CYCLES_MODULE;

    private final IMetricDescriptor incomingMetric;
    private final IMetricDescriptor outgoingMetric;
    private final IMetricDescriptor instabilityMetric;
    private final IMetricDescriptor abstractnessMetric;
    private final IMetricDescriptor distanceMetric;

    public PackageCyclesModuleAnalyzer(AnalyzerController context)
    {
        super(context, analyzerId, JavaLanguage.INSTANCE);
        // The cast assumes that the extension registered for IMetricsProvider has that type. All
        // five descriptors below share this one provider, looked up by the Java provider id.
        final MetricProvider metricProvider = ((IMetricsProvider) getSoftwareSystem().getExtension(IMetricsProvider.class)).getMetricProvider(JavaProviderId.INSTANCE);

        // The filter admits only logical module namespaces. One instance is reused for every
        // descriptor, so all five apply the same element test.
        final Predicate<NamedElement> moduleFilter = (element) -> element instanceof LogicalModuleNamespace;

        // Each core module-scope metric id is paired with JavaMetricLevel.JAVA_PACKAGE rather than
        // a core level. The system analyzer uses the same pattern with system ids and a
        // system-namespace filter.
        incomingMetric = createMetricDescriptor(metricProvider, CoreMetricId.CORE_INCOMING_DEPENDENCIES_MODULE, JavaMetricLevel.JAVA_PACKAGE, moduleFilter);
        outgoingMetric = createMetricDescriptor(metricProvider, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_MODULE, JavaMetricLevel.JAVA_PACKAGE, moduleFilter);
        instabilityMetric = createMetricDescriptor(metricProvider, CoreMetricId.CORE_INSTABILITY_MODULE, JavaMetricLevel.JAVA_PACKAGE, moduleFilter);
        abstractnessMetric = createMetricDescriptor(metricProvider, CoreMetricId.CORE_ABSTRACTNESS_MODULE, JavaMetricLevel.JAVA_PACKAGE, moduleFilter);
        distanceMetric = createMetricDescriptor(metricProvider, CoreMetricId.CORE_DISTANCE_MODULE, JavaMetricLevel.JAVA_PACKAGE, moduleFilter);
    }

    /**
     * Each getter only returns the descriptor fixed in the constructor, so the inherited code
     * receives the same instance on every call.
     */
    @Override
    protected IMetricDescriptor getIncomingMetric()
    {
        return incomingMetric;
    }

    @Override
    protected IMetricDescriptor getOutgoingMetric()
    {
        return outgoingMetric;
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
}
