/*
 * Supplies the Java package-level metric descriptors that the system-scope cycle analysis
 * inherited from SystemCyclesAnalyzer works with. The constructor resolves the Java metric
 * provider from the software system's metrics extension and builds five descriptors once:
 * incoming, outgoing, instability, abstractness and distance. The getters return those same final
 * instances. Each descriptor pairs a core system metric id with the Java package level and a
 * filter that admits only LogicalSystemNamespace elements, which mirrors the module variant.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.analyzers;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.SystemCyclesAnalyzer;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.model.element.JavaProviderId;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMetricLevel;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaAnalyzerId;

import java.util.function.Predicate;

public final class PackageCyclesSystemAnalyzer extends SystemCyclesAnalyzer
{
    /**
     * The constructor passes this same id to the base class, so the analyzer is registered under
     * the system package-cycles id.
     */
    public static final IConfigurableAnalyzerId analyzerId = JavaAnalyzerId.PACKAGE_CYCLES_SYSTEM;

    private final IMetricDescriptor incomingMetric;
    private final IMetricDescriptor outgoingMetric;
    private final IMetricDescriptor instabilityMetric;
    private final IMetricDescriptor abstractnessMetric;
    private final IMetricDescriptor distanceMetric;

    public PackageCyclesSystemAnalyzer(AnalyzerController controller)
    {
        super(controller, analyzerId, JavaLanguage.INSTANCE);
        // The cast assumes that the extension registered for IMetricsProvider has that type. One
        // provider, looked up by the Java provider id, serves all five descriptors.
        final MetricProvider metricProvider = ((IMetricsProvider) getSoftwareSystem().getExtension(IMetricsProvider.class)).getMetricProvider(JavaProviderId.INSTANCE);

        // The filter admits only logical system namespaces, where the module variant admits module
        // namespaces. One instance is shared by every descriptor, so all five apply the same
        // element test.
        final Predicate<NamedElement> systemFilter = (element) -> element instanceof LogicalSystemNamespace;

        // Each core system-scope metric id is paired with JavaMetricLevel.JAVA_PACKAGE, so the
        // element level stays at packages while the id and the filter select system scope.
        incomingMetric = createMetricDescriptor(metricProvider, CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM, JavaMetricLevel.JAVA_PACKAGE, systemFilter);
        outgoingMetric = createMetricDescriptor(metricProvider, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM, JavaMetricLevel.JAVA_PACKAGE, systemFilter);
        instabilityMetric = createMetricDescriptor(metricProvider, CoreMetricId.CORE_INSTABILITY_SYSYTEM, JavaMetricLevel.JAVA_PACKAGE, systemFilter);
        abstractnessMetric = createMetricDescriptor(metricProvider, CoreMetricId.CORE_ABSTRACTNESS_SYSTEM, JavaMetricLevel.JAVA_PACKAGE, systemFilter);
        distanceMetric = createMetricDescriptor(metricProvider, CoreMetricId.CORE_DISTANCE_SYSTEM, JavaMetricLevel.JAVA_PACKAGE, systemFilter);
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
