/*
 * Adapts the generic module-namespace package-cycle analysis to Python. The constructor passes
 * this analyzer's ID and the Python language to the base class, then fetches the Python metric
 * provider from the installation's metrics extension. It registers five module-scope dependency
 * metrics (incoming, outgoing, instability, abstractness, distance) at the Python package level
 * and keeps each returned descriptor. The overridden getters hand those descriptors back to the
 * base class.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.ModuleNamespaceCyclesAnalyzerAdapter;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonLanguage;
import com.landavex.sonargraph.languageprovider.python.model.element.PythonProviderId;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonMetricLevel;
import com.landavex.sonargraph.languageprovider.python.model.system.PythonAnalyzerId;

import java.util.function.Predicate;

public final class PythonPackageCyclesInModuleAnalyzerAdapter extends ModuleNamespaceCyclesAnalyzerAdapter
{
    /**
     * The system metrics adapter lists this same ID among the two analyzer IDs it passes to its
     * base constructor.
     */
    public static final IConfigurableAnalyzerId ID = PythonAnalyzerId.PYTHON_PACKAGE_CYCLES_MODULE;

    private final IMetricDescriptor m_numberOfIncomingDependencies;
    private final IMetricDescriptor m_numberOfOutgoingDependencies;
    private final IMetricDescriptor m_instability;
    private final IMetricDescriptor m_abstractness;
    private final IMetricDescriptor m_distance;

    public PythonPackageCyclesInModuleAnalyzerAdapter(IAnalyzerController controller)
    {
        super(controller, ID, PythonLanguage.INSTANCE);

        // One provider instance is reused for all five registrations, so every descriptor comes
        // from the Python provider rather than a core one.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(PythonProviderId.INSTANCE);

        // Accepts only LogicalModuleNamespace instances; any other element type yields false, and
        // so does null, because instanceof is false for null.
        final Predicate<NamedElement> moduleFilter = e -> (e instanceof LogicalModuleNamespace);
        // All five calls share the same provider, level and filter and differ only in the
        // CORE_*_MODULE metric ID. Storing each return value lets the getters give the base class
        // the exact descriptor that was registered.
        m_numberOfIncomingDependencies = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_INCOMING_DEPENDENCIES_MODULE, PythonMetricLevel.PYTHON_PACKAGE, moduleFilter);
        m_numberOfOutgoingDependencies = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_MODULE, PythonMetricLevel.PYTHON_PACKAGE, moduleFilter);
        m_instability = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_INSTABILITY_MODULE, PythonMetricLevel.PYTHON_PACKAGE, moduleFilter);
        m_abstractness = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ABSTRACTNESS_MODULE, PythonMetricLevel.PYTHON_PACKAGE, moduleFilter);
        m_distance = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_DISTANCE_MODULE, PythonMetricLevel.PYTHON_PACKAGE, moduleFilter);
    }

    /**
     * The fields are assigned only after super returns, so a call to any of these getters from
     * inside the base constructor would see null.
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
