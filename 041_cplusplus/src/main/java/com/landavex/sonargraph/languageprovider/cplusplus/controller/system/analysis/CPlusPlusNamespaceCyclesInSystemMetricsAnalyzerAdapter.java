/*
 * Supplies the generic CycleMetricsAnalyzerAdapter with C++ namespace-specific metric descriptors
 * for system-level cycle metrics. The constructor looks up the C++ metric provider through the
 * installation's IMetricsProvider extension. It obtains ten system-level descriptors from it, one
 * per cycle measure, and keeps them in final fields. The overridden hooks return those fields one
 * to one, together with the fully analysed namespace count metric id, the C++ language and a true
 * system-level flag. No state changes after construction.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.analysis;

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
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.analysis.CPlusPlusAnalyzerId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusProviderId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusMetricId;

import java.util.Arrays;

public final class CPlusPlusNamespaceCyclesInSystemMetricsAnalyzerAdapter extends CycleMetricsAnalyzerAdapter
{
    /**
     * Configurable analyzer id passed to the base constructor, so it is the id this adapter is
     * registered under.
     */
    public static final IConfigurableAnalyzerId ID = CPlusPlusAnalyzerId.CPP_NAMESPACE_CYCLES_SYSTEM_METRICS;

    /**
     * Each descriptor field is assigned exactly once in the constructor and is only read
     * afterwards by the matching override below.
     */
    private final IMetricDescriptor m_numberOfNamespaceCycleGroups;
    private final IMetricDescriptor m_numberOfCriticalNamespaceCycleGroups;
    private final IMetricDescriptor m_numberOfCyclicNamespaces;
    private final IMetricDescriptor m_numberOfIgnoredCyclicNamespaces;
    private final IMetricDescriptor m_biggestNamespaceCycleGroup;
    private final IMetricDescriptor m_referencesToCut;
    private final IMetricDescriptor m_dependenciesToCut;
    private final IMetricDescriptor m_sdi;
    private final IMetricDescriptor m_cyclicity;
    private final IMetricDescriptor m_relativeCyclicity;

    public CPlusPlusNamespaceCyclesInSystemMetricsAnalyzerAdapter(IAnalyzerController controller)
    {
        // Besides its own ID, the base class receives a list of exactly two analyzer ids, the
        // namespace cycle analyzers at system and at module level.
        super(controller, ID, Arrays.asList(new IAnalyzerId[] {
        CPlusPlusAnalyzerId.CPP_NAMESPACE_CYCLES_SYSTEM,
        CPlusPlusAnalyzerId.CPP_NAMESPACE_CYCLES_MODULE }));

        // The installation is reached through getInstallation(), which Java only allows after the
        // super call has run. All ten descriptors below come from the C++ provider at
        // CoreMetricLevel.SYSTEM, and each call passes null as the last argument.
        final IMetricsProvider extension = getInstallation().getExtension(IMetricsProvider.class);
        final MetricProvider mp = extension.getMetricProvider(CPlusPlusProviderId.INSTANCE);
        m_numberOfNamespaceCycleGroups = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_NAMESPACE_CYCLE_GROUPS, CoreMetricLevel.SYSTEM, null);
        m_numberOfCriticalNamespaceCycleGroups = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_CRITICAL_NAMESPACE_CYCLE_GROUPS, CoreMetricLevel.SYSTEM,
                null);
        m_numberOfCyclicNamespaces = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_CYCLIC_NAMESPACES, CoreMetricLevel.SYSTEM, null);
        m_numberOfIgnoredCyclicNamespaces = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_IGNORED_CYCLIC_NAMESPACES, CoreMetricLevel.SYSTEM, null);
        m_biggestNamespaceCycleGroup = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_BIGGEST_NAMESPACE_CYCLE_GROUP, CoreMetricLevel.SYSTEM, null);
        // The references-to-cut hook is served by the parser-dependency removal metric. The
        // component-dependencies hook on the next line uses the component-dependency removal
        // metric, so the two ids must not be swapped.
        m_referencesToCut = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES, CoreMetricLevel.SYSTEM, null);
        m_dependenciesToCut = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES, CoreMetricLevel.SYSTEM, null);
        m_sdi = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_STRUCTURAL_DEBT_INDEX_NAMESPACES, CoreMetricLevel.SYSTEM, null);
        m_cyclicity = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_CYCLICITY_NAMESPACES, CoreMetricLevel.SYSTEM, null);
        m_relativeCyclicity = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_RELATIVE_CYCLICITY_NAMESPACES, CoreMetricLevel.SYSTEM, null);
    }

    /**
     * Each of the ten descriptor overrides returns the field that the constructor filled for the
     * corresponding measure.
     */
    @Override
    protected IMetricDescriptor getNumberOfIgnoredCyclicElementsMetric()
    {
        return m_numberOfIgnoredCyclicNamespaces;
    }

    @Override
    protected IMetricDescriptor getNumberOfCycleGroupsMetric()
    {
        return m_numberOfNamespaceCycleGroups;
    }

    @Override
    protected IMetricDescriptor getNumberOfCriticalCycleGroupsMetric()
    {
        return m_numberOfCriticalNamespaceCycleGroups;
    }

    @Override
    protected IMetricDescriptor getNumberOfCyclicElementsMetric()
    {
        return m_numberOfCyclicNamespaces;
    }

    @Override
    protected IMetricDescriptor getBiggestCycleGroupMetric()
    {
        return m_biggestNamespaceCycleGroup;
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
     * Unlike the other hooks, this one returns a bare metric id, the count of fully analysed
     * namespaces, rather than a descriptor created in the constructor.
     */
    @Override
    protected IMetricId getNumberOfElementsMetricId()
    {
        return CPlusPlusMetricId.CPP_NAMESPACES_FULLY_ANALYZED;
    }

    /**
     * Ties the analysis to the C++ language singleton.
     */
    @Override
    protected Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }

    /**
     * Always true, so this adapter is marked for the system level only.
     */
    @Override
    protected boolean runOnSystemLevel()
    {
        return true;
    }
}
