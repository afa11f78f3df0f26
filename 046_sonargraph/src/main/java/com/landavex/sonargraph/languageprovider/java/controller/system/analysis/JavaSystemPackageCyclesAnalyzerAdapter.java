/*
 * Supplies the Java-specific metric descriptors for the system-scoped namespace-cycles analysis
 * inherited from SystemNamespaceCyclesAnalyzerAdapter. The base constructor first receives the
 * controller, this adapter's id and the Java language. The Java metric provider is then looked up
 * through the installation, and five package-level descriptors are registered, each with a filter
 * that admits only LogicalSystemNamespace elements. The overrides return those descriptors, which
 * mirrors the module-scoped adapter but uses core system metric ids where that adapter uses module
 * ones.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.SystemNamespaceCyclesAnalyzerAdapter;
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

public final class JavaSystemPackageCyclesAnalyzerAdapter extends SystemNamespaceCyclesAnalyzerAdapter
{
    /**
     * Listed first among the analyzer ids that JavaPackageCyclesInSystemMetricsAnalyzerAdapter
     * hands to its base class.
     */
    public static final IConfigurableAnalyzerId ID = JavaAnalyzerId.PACKAGE_CYCLES_SYSTEM;

    private final IMetricDescriptor m_numberOfIncomingDependencies;
    private final IMetricDescriptor m_numberOfOutgoingDependencies;
    private final IMetricDescriptor m_instability;
    private final IMetricDescriptor m_abstractness;
    private final IMetricDescriptor m_distance;

    public JavaSystemPackageCyclesAnalyzerAdapter(IAnalyzerController controller)
    {
        super(controller, ID, JavaLanguage.INSTANCE);

        // Has to come after super(...), since getInstallation() depends on the base class; the
        // single provider is reused for every descriptor below.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class)
                .getMetricProvider(JavaProviderId.INSTANCE);

        // Admits only LogicalSystemNamespace instances; a null element fails instanceof and is
        // excluded.
        final Predicate<NamedElement> systemFilter = e -> (e instanceof LogicalSystemNamespace);
        // Each registration combines a core system-level metric id with
        // JavaMetricLevel.JAVA_PACKAGE and the system filter, and the returned descriptor becomes
        // the value of the matching getter.
        m_numberOfIncomingDependencies = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM,
                JavaMetricLevel.JAVA_PACKAGE, systemFilter);
        m_numberOfOutgoingDependencies = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM,
                JavaMetricLevel.JAVA_PACKAGE, systemFilter);
        m_instability = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_INSTABILITY_SYSYTEM, JavaMetricLevel.JAVA_PACKAGE, systemFilter);
        m_abstractness = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ABSTRACTNESS_SYSTEM, JavaMetricLevel.JAVA_PACKAGE, systemFilter);
        m_distance = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_DISTANCE_SYSTEM,
                JavaMetricLevel.JAVA_PACKAGE, systemFilter);
    }

    /**
     * Returns the descriptor assigned once in the constructor; because the field is final, every
     * call yields the same object, and the other getters follow this pattern.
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
