/*
 * Publishes module-level metrics about component cycles, computed by CycleMetricsAnalyzerAdapter
 * from the results of the module component-cycle analyzer. The constructor registers ten
 * descriptors at MODULE level with the core metric provider. Each getter override returns one of
 * them, so the base class knows where to write each value it derives. runOnSystemLevel returns
 * false and keeps the work per module. ComponentCyclesInSystemMetricsAnalyzerAdapter registers the
 * same metric ids at SYSTEM level.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;

import java.util.Collections;

public final class ComponentCyclesInModulesMetricsAnalyzerAdapter extends CycleMetricsAnalyzerAdapter
{
    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.COMPONENT_CYCLES_MODULE_METRICS;

    private final IMetricDescriptor m_numberOfCyclicComponents;
    private final IMetricDescriptor m_numberOfComponentCycleGroups;
    private final IMetricDescriptor m_numberOfCriticalComponentCycleGroups;
    private final IMetricDescriptor m_biggestComponentCycleGroup;
    private final IMetricDescriptor m_ignoredCyclicComponents;
    private final IMetricDescriptor m_referencesToCut;
    private final IMetricDescriptor m_dependenciesToCut;
    private final IMetricDescriptor m_sdi;
    private final IMetricDescriptor m_cyclicity;
    private final IMetricDescriptor m_relativeCyclicity;

    public ComponentCyclesInModulesMetricsAnalyzerAdapter(IAnalyzerController controller)
    {
        // The only input analyzer is the module component-cycle analyzer, whose id equals
        // ComponentCyclesInModulesAnalyzerAdapter.ID. These metrics therefore need that analyzer's
        // cycle groups.
        super(controller, ID, Collections.singletonList(CoreAnalyzerId.COMPONENT_CYCLES_MODULE));

        MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);

        // Fields are assigned in a different order from their declarations. Each call stands
        // alone, and only the metric id and the MODULE level set what gets registered.
        m_numberOfComponentCycleGroups = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_COMPONENT_CYCLE_GROUPS, CoreMetricLevel.MODULE, null);
        m_numberOfCriticalComponentCycleGroups = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CRITICAL_COMPONENT_CYCLE_GROUPS,
                CoreMetricLevel.MODULE, null);
        m_numberOfCyclicComponents = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CYCLIC_COMPONENTS, CoreMetricLevel.MODULE, null);
        m_biggestComponentCycleGroup = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_BIGGEST_COMPONENT_CYCLE_GROUP, CoreMetricLevel.MODULE, null);
        m_ignoredCyclicComponents = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_IGNORED_CYCLIC_COMPONENTS, CoreMetricLevel.MODULE, null);

        // The references-to-cut field is bound to the parser-dependencies-to-remove id. The next
        // field, dependencies-to-cut, uses the component-dependencies-to-remove id.
        m_referencesToCut = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_PARSER_DEPENDENCIES_TO_REMOVE_COMPONENTS, CoreMetricLevel.MODULE, null);
        m_dependenciesToCut = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_COMPONENT_DEPENDENCIES_TO_REMOVE_COMPONENTS, CoreMetricLevel.MODULE,
                null);
        // The structural debt index, cyclicity and relative cyclicity all use the components
        // variant of their metric ids, at MODULE level.
        m_sdi = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_STRUCTURAL_DEBT_INDEX_COMPONENTS, CoreMetricLevel.MODULE, null);
        m_cyclicity = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CYCLICITY_COMPONENTS, CoreMetricLevel.MODULE, null);
        m_relativeCyclicity = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_RELATIVE_CYCLICITY_COMPONENTS, CoreMetricLevel.MODULE, null);
    }

    /**
     * Each override from here down returns the descriptor that the base class writes for that
     * figure. Returning a different field would file the value under the wrong metric.
     */
    @Override
    protected IMetricDescriptor getNumberOfIgnoredCyclicElementsMetric()
    {
        return m_ignoredCyclicComponents;
    }

    @Override
    protected IMetricDescriptor getNumberOfCycleGroupsMetric()
    {
        return m_numberOfComponentCycleGroups;
    }

    @Override
    protected IMetricDescriptor getNumberOfCriticalCycleGroupsMetric()
    {
        return m_numberOfCriticalComponentCycleGroups;
    }

    @Override
    protected IMetricDescriptor getNumberOfCyclicElementsMetric()
    {
        return m_numberOfCyclicComponents;
    }

    @Override
    protected IMetricDescriptor getBiggestCycleGroupMetric()
    {
        return m_biggestComponentCycleGroup;
    }

    @Override
    protected IMetricDescriptor getReferencesToCutMetric()
    {
        return m_referencesToCut;
    }

    /**
     * This getter gets the component-dependencies id, while getReferencesToCutMetric above gets
     * the parser-dependencies id.
     */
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
     * Unlike the getters above, this returns a bare metric id that this adapter never registers.
     * The base class looks up the count of fully analyzed components under it.
     */
    @Override
    protected IMetricId getNumberOfElementsMetricId()
    {
        return CoreMetricId.CORE_COMPONENTS_FULLY_ANALYZED;
    }

    /**
     * Returning false keeps the base class on module level, which matches every descriptor here
     * being registered at MODULE level. The system-level variant returns true.
     */
    @Override
    protected boolean runOnSystemLevel()
    {
        return false;
    }
}
