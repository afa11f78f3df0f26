/*
 * Supplies the metric descriptors that summarise directory cycles within modules of a C# system:
 * counts of cyclic directories and of cycle groups, the biggest group, the references and
 * dependencies to cut, structural debt, and cyclicity. The base CycleMetricsAnalyzerAdapter is
 * given the module directory cycle analyzer id and calls the getters below to learn which
 * descriptor to fill for each figure. The constructor registers eleven descriptors with the C#
 * metric provider. Ten of them are at module level and one is at system level. The element count
 * is identified by a metric id rather than a descriptor. Because runOnSystemLevel returns false,
 * the base works at module level rather than at system level.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.CycleMetricsAnalyzerAdapter;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpProviderId;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAnalyzerId;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId;

import java.util.Collections;

public final class CSharpDirectoryCyclesInModulesMetricAnalyzerAdapter extends CycleMetricsAnalyzerAdapter
{
    public static final IConfigurableAnalyzerId ID = CSharpAnalyzerId.CS_DIRECTORY_CYCLES_MODULE_METRICS;

    private final IMetricDescriptor m_numberOfCyclicDirectories;
    private final IMetricDescriptor m_numberOfDirectoryCycleGroups;
    private final IMetricDescriptor m_numberOfCriticalDirectoryCycleGroups;
    private final IMetricDescriptor m_biggestDirectoryCycleGroup;
    private final IMetricDescriptor m_ignoredCyclicDirectories;
    private final IMetricDescriptor m_referencesToCut;
    private final IMetricDescriptor m_dependenciesToCut;
    private final IMetricDescriptor m_sdi;
    private final IMetricDescriptor m_cyclicity;
    private final IMetricDescriptor m_relativeCyclicity;
    private final IMetricDescriptor m_averageRelativeCyclicity;

    public CSharpDirectoryCyclesInModulesMetricAnalyzerAdapter(IAnalyzerController controller)
    {
        // The module directory cycle analyzer id is the only entry in the list given to the base,
        // so the metrics here are tied to that analyzer and to no other.
        super(controller, ID, Collections.singletonList(CSharpAnalyzerId.CS_DIRECTORY_CYCLES_MODULE));
        // Every descriptor comes from the C# provider's metric provider, so a maintainer adding a
        // metric must register it here and return it from the matching getter.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CSharpProviderId.INSTANCE);
        this.m_numberOfCyclicDirectories = addMetricDescriptorIfNotExistent(mp, CSharpMetricId.CS_CYCLIC_DIRECTORIES, CoreMetricLevel.MODULE);
        this.m_numberOfDirectoryCycleGroups = addMetricDescriptorIfNotExistent(mp, CSharpMetricId.CS_DIRECTORY_CYCLE_GROUPS,
                CoreMetricLevel.MODULE);
        this.m_numberOfCriticalDirectoryCycleGroups = addMetricDescriptorIfNotExistent(mp, CSharpMetricId.CS_CRITICAL_DIRECTORY_CYCLE_GROUPS,
                CoreMetricLevel.MODULE);
        this.m_biggestDirectoryCycleGroup = addMetricDescriptorIfNotExistent(mp, CSharpMetricId.CS_BIGGEST_DIRECTORY_CYCLE_GROUP,
                CoreMetricLevel.MODULE);
        this.m_ignoredCyclicDirectories = addMetricDescriptorIfNotExistent(mp, CSharpMetricId.CS_IGNORED_CYCLIC_DIRECTORIES,
                CoreMetricLevel.MODULE);
        this.m_referencesToCut = addMetricDescriptorIfNotExistent(mp, CSharpMetricId.CS_PARSER_DEPENDENCIES_TO_REMOVE_DIRECTORIES,
                CoreMetricLevel.MODULE);
        this.m_dependenciesToCut = addMetricDescriptorIfNotExistent(mp, CSharpMetricId.CS_COMPONENT_DEPENDENCIES_TO_REMOVE_DIRECTORIES,
                CoreMetricLevel.MODULE);
        this.m_sdi = addMetricDescriptorIfNotExistent(mp, CSharpMetricId.CS_STRUCTURAL_DEBT_INDEX_DIRECTORIES, CoreMetricLevel.MODULE);
        this.m_cyclicity = addMetricDescriptorIfNotExistent(mp, CSharpMetricId.CS_CYCLICITY_DIRECTORIES, CoreMetricLevel.MODULE);
        this.m_relativeCyclicity = addMetricDescriptorIfNotExistent(mp, CSharpMetricId.CS_RELATIVE_CYCLICITY_DIRECTORIES, CoreMetricLevel.MODULE);
        // The average relative cyclicity is the only descriptor registered at system level, since
        // it is a single figure for the system rather than one value per module.
        this.m_averageRelativeCyclicity = addMetricDescriptorIfNotExistent(mp, CSharpMetricId.CS_AVERAGE_RELATIVE_CYCLICITY_DIRECTORIES,
                CoreMetricLevel.SYSTEM);
    }

    @Override
    protected IMetricDescriptor getNumberOfIgnoredCyclicElementsMetric()
    {
        return m_ignoredCyclicDirectories;
    }

    @Override
    protected IMetricDescriptor getNumberOfCycleGroupsMetric()
    {
        return m_numberOfDirectoryCycleGroups;
    }

    @Override
    protected IMetricDescriptor getNumberOfCriticalCycleGroupsMetric()
    {
        return m_numberOfCriticalDirectoryCycleGroups;
    }

    @Override
    protected IMetricDescriptor getNumberOfCyclicElementsMetric()
    {
        return m_numberOfCyclicDirectories;
    }

    @Override
    protected IMetricDescriptor getBiggestCycleGroupMetric()
    {
        return m_biggestDirectoryCycleGroup;
    }

    /**
     * The base calls this getter "references to cut", but the descriptor it returns is the C#
     * metric for parser dependencies to remove between directories.
     */
    @Override
    protected IMetricDescriptor getReferencesToCutMetric()
    {
        return m_referencesToCut;
    }

    /**
     * The base calls this getter "component dependencies to cut", and it pairs with the C# metric
     * for component dependencies to remove between directories.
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

    @Override
    protected IMetricDescriptor getAverageRelativeCyclicityMetric()
    {
        return m_averageRelativeCyclicity;
    }

    /**
     * This returns a metric id and not a descriptor, because it names the existing count of fully
     * analyzed directories instead of registering a new metric.
     */
    @Override
    protected IMetricId getNumberOfElementsMetricId()
    {
        return CSharpMetricId.CS_DIRECTORIES_FULLY_ANALYZED;
    }

    @Override
    protected Language getLanguage()
    {
        return CSharpLanguage.INSTANCE;
    }

    /**
     * Returning false makes the base work at module level instead of at system level, which
     * matches the module-level descriptors registered above.
     */
    @Override
    protected boolean runOnSystemLevel()
    {
        return false;
    }
}
