/*
 * Computes system-wide package-cycle metrics for Python on top of the generic cycle-metrics base.
 * The base constructor receives this adapter's ID together with the IDs of the system-level and
 * module-level package-cycle analyzers. Those two IDs are the ones the sibling adapters declare as
 * their own. The constructor then registers ten system-level metric descriptors from the Python
 * provider, each with a null filter. The overrides supply those descriptors, the metric ID used
 * for the element count and the language, and they answer true to runOnSystemLevel.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.CycleMetricsAnalyzerAdapter;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonLanguage;
import com.landavex.sonargraph.languageprovider.python.model.element.PythonProviderId;
import com.landavex.sonargraph.languageprovider.python.model.system.PythonAnalyzerId;
import com.landavex.sonargraph.languageprovider.python.model.system.PythonMetricId;

import java.util.Arrays;

public final class PythonPackageCyclesInSystemMetricsAnalyzerAdapter extends CycleMetricsAnalyzerAdapter
{
    public static final IConfigurableAnalyzerId ID = PythonAnalyzerId.PYTHON_PACKAGE_CYCLES_SYSTEM_METRICS;

    private final IMetricDescriptor m_numberOfPackageCycleGroups;
    private final IMetricDescriptor m_numberOfCriticalPackageCycleGroups;
    private final IMetricDescriptor m_numberOfCyclicPackages;
    private final IMetricDescriptor m_numberOfIgnoredCyclicPackages;
    private final IMetricDescriptor m_biggestPackageCycleGroup;
    private final IMetricDescriptor m_referencesToCut;
    private final IMetricDescriptor m_dependenciesToCut;
    private final IMetricDescriptor m_sdi;
    private final IMetricDescriptor m_cyclicity;
    private final IMetricDescriptor m_relativeCyclicity;

    public PythonPackageCyclesInSystemMetricsAnalyzerAdapter(IAnalyzerController controller)
    {
        // The array holds the system ID first and the module ID second. Arrays.asList wraps it in
        // a fixed-size list, so the base class cannot add or remove entries from it.
        super(controller, ID, Arrays.asList(new IAnalyzerId[] { PythonAnalyzerId.PYTHON_PACKAGE_CYCLES_SYSTEM, PythonAnalyzerId.PYTHON_PACKAGE_CYCLES_MODULE }));

        // Same lookup chain the two namespace adapters use, so all three adapters draw their
        // descriptors from one Python provider.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(PythonProviderId.INSTANCE);

        // Every descriptor here is registered at CoreMetricLevel.SYSTEM with a null filter. The
        // namespace adapters, by contrast, register at the Python package level and pass an
        // instanceof predicate.
        m_numberOfPackageCycleGroups = addMetricDescriptorIfNotExistent(mp, PythonMetricId.PYTHON_PACKAGE_CYCLE_GROUPS, CoreMetricLevel.SYSTEM, null);
        m_numberOfCriticalPackageCycleGroups = addMetricDescriptorIfNotExistent(mp, PythonMetricId.PYTHON_CRITICAL_PACKAGE_CYCLE_GROUPS,
                CoreMetricLevel.SYSTEM, null);
        m_numberOfCyclicPackages = addMetricDescriptorIfNotExistent(mp, PythonMetricId.PYTHON_CYCLIC_PACKAGES, CoreMetricLevel.SYSTEM, null);
        m_numberOfIgnoredCyclicPackages = addMetricDescriptorIfNotExistent(mp, PythonMetricId.PYTHON_IGNORED_CYCLIC_PACKAGES, CoreMetricLevel.SYSTEM, null);
        m_biggestPackageCycleGroup = addMetricDescriptorIfNotExistent(mp, PythonMetricId.PYTHON_BIGGEST_PACKAGE_CYCLE_GROUP, CoreMetricLevel.SYSTEM, null);
        // Note the mapping of names: the references-to-cut field holds the PARSER dependencies
        // metric, and the next field, dependencies-to-cut, holds the COMPONENT dependencies
        // metric.
        m_referencesToCut = addMetricDescriptorIfNotExistent(mp, PythonMetricId.PYTHON_PARSER_DEPENDENCIES_TO_REMOVE_PACKAGES, CoreMetricLevel.SYSTEM, null);
        m_dependenciesToCut = addMetricDescriptorIfNotExistent(mp, PythonMetricId.PYTHON_COMPONENT_DEPENDENCIES_TO_REMOVE_PACKAGES, CoreMetricLevel.SYSTEM,
                null);
        m_sdi = addMetricDescriptorIfNotExistent(mp, PythonMetricId.PYTHON_STRUCTURAL_DEBT_INDEX_PACKAGES, CoreMetricLevel.SYSTEM, null);
        m_cyclicity = addMetricDescriptorIfNotExistent(mp, PythonMetricId.PYTHON_CYCLICITY_PACKAGES, CoreMetricLevel.SYSTEM, null);
        m_relativeCyclicity = addMetricDescriptorIfNotExistent(mp, PythonMetricId.PYTHON_RELATIVE_CYCLICITY_PACKAGES, CoreMetricLevel.SYSTEM, null);
    }

    /**
     * Each getter below returns the descriptor registered for its counterpart in the constructor.
     * Swapping two fields would make the base class report one metric under the other's name.
     */
    @Override
    protected IMetricDescriptor getNumberOfIgnoredCyclicElementsMetric()
    {
        return m_numberOfIgnoredCyclicPackages;
    }

    @Override
    protected IMetricDescriptor getNumberOfCycleGroupsMetric()
    {
        return m_numberOfPackageCycleGroups;
    }

    @Override
    protected IMetricDescriptor getNumberOfCriticalCycleGroupsMetric()
    {
        return m_numberOfCriticalPackageCycleGroups;
    }

    @Override
    protected IMetricDescriptor getNumberOfCyclicElementsMetric()
    {
        return m_numberOfCyclicPackages;
    }

    @Override
    protected IMetricDescriptor getBiggestCycleGroupMetric()
    {
        return m_biggestPackageCycleGroup;
    }

    @Override
    protected IMetricDescriptor getReferencesToCutMetric()
    {
        return m_referencesToCut;
    }

    @Override
    protected IMetricDescriptor getComponentDependenciesToCutMetric()
    {
        return m_dependenciesToCut;
    }

    @Override
    protected IMetricDescriptor getStructuralDebtIndexMetric()
    {
        return m_sdi;
    }

    @Override
    protected IMetricDescriptor getCyclicityMetric()
    {
        return m_cyclicity;
    }

    @Override
    protected IMetricDescriptor getRelativeCyclicityMetric()
    {
        return m_relativeCyclicity;
    }

    /**
     * Unlike the getters above, this returns a bare metric ID. No descriptor for it is registered
     * in this constructor.
     */
    @Override
    protected IMetricId getNumberOfElementsMetricId()
    {
        return PythonMetricId.PYTHON_PACKAGES_FULLY_ANALYZED;
    }

    /**
     * This base class takes the language through this override rather than as a constructor
     * argument. It returns the same PythonLanguage instance the sibling adapters pass to super.
     */
    @Override
    protected Language getLanguage()
    {
        return PythonLanguage.INSTANCE;
    }

    /**
     * Always true, unconditionally, for this adapter.
     */
    @Override
    protected boolean runOnSystemLevel()
    {
        return true;
    }
}
