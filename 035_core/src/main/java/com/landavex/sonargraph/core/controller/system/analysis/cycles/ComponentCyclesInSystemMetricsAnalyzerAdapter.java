/*
 * Publishes system-level metrics about component cycles, computed by CycleMetricsAnalyzerAdapter
 * from two inputs: the system and the module component-cycle analyzers. The constructor registers
 * ten descriptors at SYSTEM level, using the same metric ids that the module metrics adapter
 * registers at MODULE level. Each getter override hands one descriptor to the base class as the
 * target for one figure. runOnSystemLevel returns true, so the base class computes these once for
 * the whole system rather than per module.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;

import java.util.Arrays;

public final class ComponentCyclesInSystemMetricsAnalyzerAdapter extends CycleMetricsAnalyzerAdapter
{
    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.COMPONENT_CYCLES_SYSTEM_METRICS;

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

    public ComponentCyclesInSystemMetricsAnalyzerAdapter(IAnalyzerController controller)
    {
        // Both cycle analyzers are inputs. The system one discards cycles contained in one module,
        // while the module one keeps them, so between them the base class has cycle groups of both
        // kinds.
        super(controller, ID, Arrays.asList(new IAnalyzerId[]
                { CoreAnalyzerId.COMPONENT_CYCLES_SYSTEM, CoreAnalyzerId.COMPONENT_CYCLES_MODULE }));

        MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);

        // Ten descriptors, each at SYSTEM level. Changing the level here would put them among the
        // module-level values of ComponentCyclesInModulesMetricsAnalyzerAdapter, which uses the
        // same ids.
        m_numberOfCyclicComponents = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CYCLIC_COMPONENTS, CoreMetricLevel.SYSTEM, null);
        m_numberOfComponentCycleGroups = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_COMPONENT_CYCLE_GROUPS, CoreMetricLevel.SYSTEM, null);
        m_numberOfCriticalComponentCycleGroups = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CRITICAL_COMPONENT_CYCLE_GROUPS,
                CoreMetricLevel.SYSTEM, null);
        m_biggestComponentCycleGroup = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_BIGGEST_COMPONENT_CYCLE_GROUP, CoreMetricLevel.SYSTEM, null);
        m_ignoredCyclicComponents = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_IGNORED_CYCLIC_COMPONENTS, CoreMetricLevel.SYSTEM, null);

        // As in the module metrics adapter, references-to-cut uses the
        // parser-dependencies-to-remove id and dependencies-to-cut uses the
        // component-dependencies-to-remove id.
        m_referencesToCut = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_PARSER_DEPENDENCIES_TO_REMOVE_COMPONENTS, CoreMetricLevel.SYSTEM, null);
        m_dependenciesToCut = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_COMPONENT_DEPENDENCIES_TO_REMOVE_COMPONENTS, CoreMetricLevel.SYSTEM,
                null);
        // The structural debt index, cyclicity and relative cyclicity all use the components
        // variant of their metric ids.
        m_sdi = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_STRUCTURAL_DEBT_INDEX_COMPONENTS, CoreMetricLevel.SYSTEM, null);
        m_cyclicity = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CYCLICITY_COMPONENTS, CoreMetricLevel.SYSTEM, null);
        m_relativeCyclicity = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_RELATIVE_CYCLICITY_COMPONENTS, CoreMetricLevel.SYSTEM, null);
    }

    /**
     * Each override from here down returns the matching SYSTEM-level descriptor, which the base
     * class fills with that figure.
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
     * Returns a bare metric id, not a descriptor registered here. It is the same fully analyzed
     * components id that the module metrics adapter gives.
     */
    @Override
    protected IMetricId getNumberOfElementsMetricId()
    {
        return CoreMetricId.CORE_COMPONENTS_FULLY_ANALYZED;
    }

    /**
     * True makes the base class work at system level, which matches the SYSTEM-level descriptors.
     * The module metrics adapter returns false.
     */
    @Override
    protected boolean runOnSystemLevel()
    {
        return true;
    }
}
