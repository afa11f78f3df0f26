/*
 * Supplies the Java-specific metric descriptors for the module-scoped namespace-cycles analysis
 * inherited from ModuleNamespaceCyclesAnalyzerAdapter. The constructor first hands the controller,
 * this adapter's id and the Java language to the base class. It then looks up the Java metric
 * provider through the installation and registers five package-level descriptors, each limited by
 * a filter to LogicalModuleNamespace elements. The five protected overrides return only the stored
 * descriptors, which are final and do not change after construction.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.ModuleNamespaceCyclesAnalyzerAdapter;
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

public final class JavaPackageCyclesInModuleAnalyzerAdapter extends ModuleNamespaceCyclesAnalyzerAdapter
{
    /**
     * The same constant is the second entry in the analyzer-id list that
     * JavaPackageCyclesInSystemMetricsAnalyzerAdapter passes to its base class.
     */
    public static final IConfigurableAnalyzerId ID = JavaAnalyzerId.PACKAGE_CYCLES_MODULE;

    private final IMetricDescriptor m_numberOfIncomingDependencies;
    private final IMetricDescriptor m_numberOfOutgoingDependencies;
    private final IMetricDescriptor m_instability;
    private final IMetricDescriptor m_abstractness;
    private final IMetricDescriptor m_distance;

    public JavaPackageCyclesInModuleAnalyzerAdapter(IAnalyzerController controller)
    {
        super(controller, ID,
                JavaLanguage.INSTANCE);

        // getInstallation() is reached only after super(...) has run, so it uses state set up by
        // the base constructor; one provider instance serves all five registrations.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class)
                .getMetricProvider(JavaProviderId.INSTANCE);

        // Accepts only LogicalModuleNamespace instances; instanceof yields false for null, so a
        // null element is rejected instead of throwing.
        final Predicate<NamedElement> moduleFilter = e -> (e instanceof LogicalModuleNamespace);
        // Each call pairs a core module-level metric id with JavaMetricLevel.JAVA_PACKAGE and the
        // module filter, and keeps the returned descriptor in the matching final field.
        m_numberOfIncomingDependencies = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_INCOMING_DEPENDENCIES_MODULE, JavaMetricLevel.JAVA_PACKAGE, moduleFilter);
        m_numberOfOutgoingDependencies = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_MODULE, JavaMetricLevel.JAVA_PACKAGE, moduleFilter);
        m_instability = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_INSTABILITY_MODULE, JavaMetricLevel.JAVA_PACKAGE, moduleFilter);
        m_abstractness = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ABSTRACTNESS_MODULE, JavaMetricLevel.JAVA_PACKAGE, moduleFilter);
        m_distance = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_DISTANCE_MODULE, JavaMetricLevel.JAVA_PACKAGE, moduleFilter);
    }

    /**
     * Returns the descriptor assigned once in the constructor; the other getters below behave the
     * same way for their own fields.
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
