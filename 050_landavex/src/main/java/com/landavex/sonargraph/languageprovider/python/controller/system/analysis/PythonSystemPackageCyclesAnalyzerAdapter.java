/*
 * Adapts the generic system-namespace package-cycle analysis to Python and mirrors the
 * module-level adapter, using system-scope metric IDs instead. The constructor passes this
 * analyzer's ID and the Python language to the base class, then looks up the Python metric
 * provider through the installation's metrics extension. It registers five dependency metrics at
 * the Python package level and stores each resulting descriptor. The getters return those
 * descriptors to the base class.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.SystemNamespaceCyclesAnalyzerAdapter;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonLanguage;
import com.landavex.sonargraph.languageprovider.python.model.element.PythonProviderId;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonMetricLevel;
import com.landavex.sonargraph.languageprovider.python.model.system.PythonAnalyzerId;

import java.util.function.Predicate;

public final class PythonSystemPackageCyclesAnalyzerAdapter extends SystemNamespaceCyclesAnalyzerAdapter
{
    /**
     * This ID appears first in the list the system metrics adapter passes to its base constructor.
     */
    public static final IConfigurableAnalyzerId ID = PythonAnalyzerId.PYTHON_PACKAGE_CYCLES_SYSTEM;

    private final IMetricDescriptor m_numberOfIncomingDependencies;
    private final IMetricDescriptor m_numberOfOutgoingDependencies;
    private final IMetricDescriptor m_instability;
    private final IMetricDescriptor m_abstractness;
    private final IMetricDescriptor m_distance;

    public PythonSystemPackageCyclesAnalyzerAdapter(IAnalyzerController controller)
    {
        super(controller, ID, PythonLanguage.INSTANCE);

        // A single provider is used for every registration below.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(PythonProviderId.INSTANCE);

        // Accepts only LogicalSystemNamespace instances. Module namespaces and null therefore
        // yield false, which keeps these metrics separate from those the module adapter registers.
        final Predicate<NamedElement> systemFilter = e -> (e instanceof LogicalSystemNamespace);
        // The five calls differ only in the CORE_*_SYSTEM metric ID. The level and filter stay
        // fixed, so editing one without the others would give the metrics inconsistent scopes.
        m_numberOfIncomingDependencies = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM, PythonMetricLevel.PYTHON_PACKAGE,
                systemFilter);
        m_numberOfOutgoingDependencies = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM, PythonMetricLevel.PYTHON_PACKAGE,
                systemFilter);
        m_instability = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_INSTABILITY_SYSYTEM, PythonMetricLevel.PYTHON_PACKAGE, systemFilter);
        m_abstractness = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ABSTRACTNESS_SYSTEM, PythonMetricLevel.PYTHON_PACKAGE, systemFilter);
        m_distance = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_DISTANCE_SYSTEM, PythonMetricLevel.PYTHON_PACKAGE, systemFilter);
    }

    /**
     * The fields are set after super returns, so these getters return null if invoked during the
     * base constructor.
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
