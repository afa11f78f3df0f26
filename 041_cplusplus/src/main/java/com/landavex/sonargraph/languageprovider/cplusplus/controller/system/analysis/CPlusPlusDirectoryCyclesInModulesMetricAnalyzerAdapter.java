/*
 * Supplies the base cycle-metrics class with the descriptors for directory cycles measured per C++
 * module. The constructor fetches the C++ metric provider once and obtains eleven descriptors from
 * it. All of them are at module level except average relative cyclicity, which is at system level.
 * Each overridden getter returns the final field set at construction, so the values never change
 * afterwards. The directory system adapter in this package covers the same metric ids at system
 * level, while this class returns false from runOnSystemLevel.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.CycleMetricsAnalyzerAdapter;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.analysis.CPlusPlusAnalyzerId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusProviderId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusMetricId;

import java.util.Collections;

public final class CPlusPlusDirectoryCyclesInModulesMetricAnalyzerAdapter extends CycleMetricsAnalyzerAdapter
{
    /**
     * The module-scope directory cycle metrics analyzer id. It is public for outside reference and
     * is also handed to the base constructor.
     */
    public static final IConfigurableAnalyzerId ID = CPlusPlusAnalyzerId.CPP_DIRECTORY_CYCLES_MODULE_METRICS;
    /**
     * Each descriptor field is assigned exactly once in the constructor and returned unchanged by
     * one getter.
     */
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

    public CPlusPlusDirectoryCyclesInModulesMetricAnalyzerAdapter(IAnalyzerController controller)
    {
        // The single-element list names only the module-level directory cycle analyzer, whereas
        // the system adapter passes both the system and module ids. The base constructor must run
        // before getInstallation() is used.
        super(controller, ID, Collections.singletonList(CPlusPlusAnalyzerId.CPP_DIRECTORY_CYCLES_MODULE));

        // All eleven descriptors come from this one provider lookup, keyed by the C++ provider id.
        MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CPlusPlusProviderId.INSTANCE);
        // Every call passes the directory metric id, CoreMetricLevel.MODULE and null. The fields
        // are filled in a different order than in the namespace adapter, and each getter below is
        // matched to its field by name.
        m_numberOfCyclicDirectories = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_CYCLIC_DIRECTORIES, CoreMetricLevel.MODULE, null);
        m_numberOfDirectoryCycleGroups = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_DIRECTORY_CYCLE_GROUPS, CoreMetricLevel.MODULE, null);
        m_numberOfCriticalDirectoryCycleGroups = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_CRITICAL_DIRECTORY_CYCLE_GROUPS,
                CoreMetricLevel.MODULE, null);
        m_biggestDirectoryCycleGroup = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_BIGGEST_DIRECTORY_CYCLE_GROUP, CoreMetricLevel.MODULE,
                null);
        m_ignoredCyclicDirectories = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_IGNORED_CYCLIC_DIRECTORIES, CoreMetricLevel.MODULE, null);
        // The parser-dependencies id feeds getReferencesToCutMetric and the component-dependencies
        // id below feeds getComponentDependenciesToCutMetric, so the two must not be swapped.
        m_referencesToCut = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_PARSER_DEPENDENCIES_TO_REMOVE_DIRECTORIES, CoreMetricLevel.MODULE,
                null);
        m_dependenciesToCut = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_DIRECTORIES, CoreMetricLevel.MODULE,
                null);
        m_sdi = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_STRUCTURAL_DEBT_INDEX_DIRECTORIES, CoreMetricLevel.MODULE, null);
        m_cyclicity = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_CYCLICITY_DIRECTORIES, CoreMetricLevel.MODULE, null);
        m_relativeCyclicity = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_RELATIVE_CYCLICITY_DIRECTORIES, CoreMetricLevel.MODULE, null);
        // Average relative cyclicity is the one descriptor here created at CoreMetricLevel.SYSTEM
        // rather than MODULE.
        m_averageRelativeCyclicity = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_AVERAGE_RELATIVE_CYCLICITY_DIRECTORIES,
                CoreMetricLevel.SYSTEM, null);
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
     * The same fully analyzed directories id is returned by the system adapter. It is given as a
     * bare id because no descriptor for it is created in this class.
     */
    @Override
    protected IMetricId getNumberOfElementsMetricId()
    {
        return CPlusPlusMetricId.CPP_DIRECTORIES_FULLY_ANALYZED;
    }

    @Override
    protected Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }

    /**
     * False keeps this adapter on the module path.
     */
    @Override
    protected boolean runOnSystemLevel()
    {
        return false;
    }
}
