/*
 * Registers directory cycle metrics for a whole C++ system and exposes them to the base
 * cycle-metrics class. The constructor obtains ten descriptors from the C++ metric provider, and
 * every one of them is at CoreMetricLevel.SYSTEM. They reuse the metric ids of the module-scope
 * directory adapter, but at a different level. Unlike the two module adapters, this class has no
 * average relative cyclicity field, and getAverageRelativeCyclicityMetric is not overridden here.
 * The base constructor gets both the system and the module directory cycle analyzer ids, and
 * runOnSystemLevel returns true.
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

public final class CPlusPlusDirectoryCyclesInSystemMetricsAnalyzerAdapter extends CycleMetricsAnalyzerAdapter
{
    /**
     * The system-scope directory cycle metrics analyzer id, public for outside reference and
     * passed to the base constructor.
     */
    public static final IConfigurableAnalyzerId ID = CPlusPlusAnalyzerId.CPP_DIRECTORY_CYCLES_SYSTEM_METRICS;

    /**
     * Ten final descriptor fields, each set once in the constructor and returned by one getter.
     */
    private final IMetricDescriptor m_numberOfDirectoryCycleGroups;
    private final IMetricDescriptor m_numberOfCriticalDirectoryCycleGroups;
    private final IMetricDescriptor m_numberOfCyclicDirectories;
    private final IMetricDescriptor m_ignoredCyclicDirectories;
    private final IMetricDescriptor m_biggestDirectoryCycleGroup;
    private final IMetricDescriptor m_referencesToCut;
    private final IMetricDescriptor m_dependenciesToCut;
    private final IMetricDescriptor m_sdi;
    private final IMetricDescriptor m_cyclicity;
    private final IMetricDescriptor m_relativeCyclicity;

    public CPlusPlusDirectoryCyclesInSystemMetricsAnalyzerAdapter(IAnalyzerController controller)
    {
        // Arrays.asList over this two-element array gives a fixed-size list holding the
        // system-level and then the module-level directory cycle analyzer ids. The base
        // constructor must finish before getInstallation() can be called.
        super(controller, ID, Arrays.asList(new IAnalyzerId[] { CPlusPlusAnalyzerId.CPP_DIRECTORY_CYCLES_SYSTEM, CPlusPlusAnalyzerId.CPP_DIRECTORY_CYCLES_MODULE }));

        // The single C++ metric provider that all ten descriptors below are drawn from.
        MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CPlusPlusProviderId.INSTANCE);
        // The same CPP_DIRECTORY_CYCLE_GROUPS id is used by the module adapter with
        // CoreMetricLevel.MODULE. Here it is requested at SYSTEM level, and null is again the last
        // argument.
        m_numberOfDirectoryCycleGroups = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_DIRECTORY_CYCLE_GROUPS, CoreMetricLevel.SYSTEM, null);
        m_numberOfCriticalDirectoryCycleGroups = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_CRITICAL_DIRECTORY_CYCLE_GROUPS,
                CoreMetricLevel.SYSTEM, null);
        m_numberOfCyclicDirectories = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_CYCLIC_DIRECTORIES, CoreMetricLevel.SYSTEM, null);
        m_ignoredCyclicDirectories = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_IGNORED_CYCLIC_DIRECTORIES, CoreMetricLevel.SYSTEM, null);
        m_biggestDirectoryCycleGroup = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_BIGGEST_DIRECTORY_CYCLE_GROUP, CoreMetricLevel.SYSTEM,
                null);
        // As in the module adapter, the parser-dependencies id backs references to cut and the
        // component-dependencies id backs component dependencies to cut.
        m_referencesToCut = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_PARSER_DEPENDENCIES_TO_REMOVE_DIRECTORIES, CoreMetricLevel.SYSTEM,
                null);
        m_dependenciesToCut = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_DIRECTORIES, CoreMetricLevel.SYSTEM,
                null);
        m_sdi = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_STRUCTURAL_DEBT_INDEX_DIRECTORIES, CoreMetricLevel.SYSTEM, null);
        m_cyclicity = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_CYCLICITY_DIRECTORIES, CoreMetricLevel.SYSTEM, null);
        // This is the last descriptor. No average relative cyclicity descriptor is requested here,
        // so the base class's own getAverageRelativeCyclicityMetric applies for this adapter.
        m_relativeCyclicity = addMetricDescriptorIfNotExistent(mp, CPlusPlusMetricId.CPP_RELATIVE_CYCLICITY_DIRECTORIES, CoreMetricLevel.SYSTEM, null);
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

    /**
     * This shares the fully analyzed directories id with the module adapter. It is returned as an
     * id because no descriptor for it is created here.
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
     * True marks this adapter as system-scoped, where both module adapters return false.
     */
    @Override
    protected boolean runOnSystemLevel()
    {
        return true;
    }
}
