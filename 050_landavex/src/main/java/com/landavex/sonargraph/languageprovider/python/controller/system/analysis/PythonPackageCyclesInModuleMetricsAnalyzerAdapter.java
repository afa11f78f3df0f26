/*
 * Defines the module-level metrics for cycles among Python packages and hands them to the generic
 * cycle-metrics logic of its base class. The constructor fetches the Python metric provider from
 * the installation and registers one descriptor per metric. All of them are at module level except
 * average relative cyclicity, which is registered at system level. The base class reads each
 * descriptor back through the protected getters, so each getter must keep returning the field
 * created for its matching metric id. Language is fixed to Python, and runOnSystemLevel answers
 * false.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.CycleMetricsAnalyzerAdapter;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonLanguage;
import com.landavex.sonargraph.languageprovider.python.model.element.PythonProviderId;
import com.landavex.sonargraph.languageprovider.python.model.system.PythonAnalyzerId;
import com.landavex.sonargraph.languageprovider.python.model.system.PythonMetricId;

import java.util.Collections;

public final class PythonPackageCyclesInModuleMetricsAnalyzerAdapter extends CycleMetricsAnalyzerAdapter
{
    /**
     * Public id under which this adapter is configured; the constructor also passes it to the
     * superclass.
     */
    public static final IConfigurableAnalyzerId ID = PythonAnalyzerId.PYTHON_PACKAGE_CYCLES_MODULE_METRICS;

    /**
     * The descriptors are assigned once in the constructor and never changed; the base class
     * reaches them only through the getters below.
     */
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
    private final IMetricDescriptor m_averageRelativeCyclicity;

    public PythonPackageCyclesInModuleMetricsAnalyzerAdapter(IAnalyzerController controller)
    {
        // Hands the base class this adapter's id and a one-element list naming the module-scoped
        // Python package-cycles analyzer.
        super(controller, ID, Collections.singletonList(PythonAnalyzerId.PYTHON_PACKAGE_CYCLES_MODULE));
        // Every descriptor below is added to this Python metric provider, taken from the
        // installation's IMetricsProvider extension.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(PythonProviderId.INSTANCE);

        // @formatter:off
        m_numberOfPackageCycleGroups = addMetricDescriptorIfNotExistent(mp, 
                                                                        PythonMetricId.PYTHON_PACKAGE_CYCLE_GROUPS, 
                                                                        CoreMetricLevel.MODULE, 
                                                                        null);
        
        m_numberOfCriticalPackageCycleGroups = addMetricDescriptorIfNotExistent(mp, 
                                                                                PythonMetricId.PYTHON_CRITICAL_PACKAGE_CYCLE_GROUPS, 
                                                                                CoreMetricLevel.MODULE, 
                                                                                null);
        
        m_numberOfCyclicPackages = addMetricDescriptorIfNotExistent(mp, 
                                                                    PythonMetricId.PYTHON_CYCLIC_PACKAGES, 
                                                                    CoreMetricLevel.MODULE, 
                                                                    null);

        m_numberOfIgnoredCyclicPackages = addMetricDescriptorIfNotExistent(mp, 
                                                                           PythonMetricId.PYTHON_IGNORED_CYCLIC_PACKAGES, 
                                                                           CoreMetricLevel.MODULE, 
                                                                           null);
        
        m_biggestPackageCycleGroup = addMetricDescriptorIfNotExistent(mp, 
                                                                      PythonMetricId.PYTHON_BIGGEST_PACKAGE_CYCLE_GROUP, 
                                                                      CoreMetricLevel.MODULE, 
                                                                      null);
        
        // References to cut uses the parser-dependency id, while dependencies to cut uses the
        // component-dependency id. Keep each one paired with getReferencesToCutMetric and
        // getComponentDependenciesToCutMetric respectively.
        m_referencesToCut = addMetricDescriptorIfNotExistent(mp, 
                                                             PythonMetricId.PYTHON_PARSER_DEPENDENCIES_TO_REMOVE_PACKAGES, 
                                                             CoreMetricLevel.MODULE, 
                                                             null);
        
        m_dependenciesToCut = addMetricDescriptorIfNotExistent(mp, 
                                                               PythonMetricId.PYTHON_COMPONENT_DEPENDENCIES_TO_REMOVE_PACKAGES, 
                                                               CoreMetricLevel.MODULE, 
                                                               null);
        
        m_sdi = addMetricDescriptorIfNotExistent(mp, 
                                                 PythonMetricId.PYTHON_STRUCTURAL_DEBT_INDEX_PACKAGES, 
                                                 CoreMetricLevel.MODULE, 
                                                 null);
        
        m_cyclicity = addMetricDescriptorIfNotExistent(mp, 
                                                       PythonMetricId.PYTHON_CYCLICITY_PACKAGES, 
                                                       CoreMetricLevel.MODULE, 
                                                       null);

        m_relativeCyclicity = addMetricDescriptorIfNotExistent(mp, 
                                                               PythonMetricId.PYTHON_RELATIVE_CYCLICITY_PACKAGES, 
                                                               CoreMetricLevel.MODULE, 
                                                               null);
         
        // This is the only descriptor registered at SYSTEM level; the ten above are registered at
        // MODULE level.
        m_averageRelativeCyclicity = addMetricDescriptorIfNotExistent(mp, 
                                                                      PythonMetricId.PYTHON_AVERAGE_RELATIVE_CYCLICITY_PACKAGES, 
                                                                      CoreMetricLevel.SYSTEM, 
                                                                      null);
        // @formatter:on
    }

    /**
     * Each getter fills one abstract metric slot of the base class with its matching Python
     * package descriptor. Swapping two of them would report values under the wrong metric.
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

    @Override
    protected IMetricDescriptor getAverageRelativeCyclicityMetric()
    {
        return m_averageRelativeCyclicity;
    }

    /**
     * Unlike the other slots, this one returns a metric id rather than a descriptor, and this
     * class registers no descriptor for that id.
     */
    @Override
    protected IMetricId getNumberOfElementsMetricId()
    {
        return PythonMetricId.PYTHON_PACKAGES_FULLY_ANALYZED;
    }

    /**
     * Language the base class works with, fixed to Python to match the metric provider used in the
     * constructor.
     */
    @Override
    protected Language getLanguage()
    {
        return PythonLanguage.INSTANCE;
    }

    /**
     * Answers false even though the average relative cyclicity descriptor above is registered at
     * system level.
     */
    @Override
    protected boolean runOnSystemLevel()
    {
        return false;
    }
}
