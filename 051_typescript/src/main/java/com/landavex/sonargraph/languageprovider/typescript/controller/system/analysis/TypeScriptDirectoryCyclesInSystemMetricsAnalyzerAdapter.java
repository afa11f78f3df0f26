/*
 * Provides the system-level summary metrics for TypeScript directory cycles. Its base constructor
 * is given two prerequisite analyzer ids, the system-scope and module-scope directory cycle
 * analyzers. The constructor resolves ten system-level descriptors from the TypeScript metric
 * provider. Each getter returns one of them to the base CycleMetricsAnalyzerAdapter when asked for
 * that metric. The remaining overrides tell the base class to use the fully analyzed directory
 * count as the element count, the TypeScript language, and system-level execution.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system.analysis;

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
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptLanguage;
import com.landavex.sonargraph.languageprovider.typescript.model.element.TypescriptProviderId;
import com.landavex.sonargraph.languageprovider.typescript.model.system.TypescriptAnalyzerId;
import com.landavex.sonargraph.languageprovider.typescript.model.system.TypescriptMetricId;

import java.util.Arrays;

public final class TypeScriptDirectoryCyclesInSystemMetricsAnalyzerAdapter extends CycleMetricsAnalyzerAdapter
{
    public static final IConfigurableAnalyzerId ID = TypescriptAnalyzerId.TYPESCRIPT_DIRECTORY_CYCLES_SYSTEM_METRICS;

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

    public TypeScriptDirectoryCyclesInSystemMetricsAnalyzerAdapter(final IAnalyzerController controller)
    {
        // The list names both directory cycle analyzers, so this metrics adapter is tied to the
        // system-scope and the module-scope cycle results.
        super(controller, ID, Arrays.asList(new IAnalyzerId[] { TypescriptAnalyzerId.TYPESCRIPT_DIRECTORY_CYCLES_SYSTEM,
                TypescriptAnalyzerId.TYPESCRIPT_DIRECTORY_CYCLES_MODULE }));
        // Descriptors come from the TypeScript metric provider, the same lookup the system-scope
        // cycles adapter uses.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(TypescriptProviderId.INSTANCE);

        // Every descriptor here is at CoreMetricLevel.SYSTEM, so each metric is a single value for
        // the whole system. The trailing null is passed the same way for all ten.
        m_numberOfDirectoryCycleGroups = addMetricDescriptorIfNotExistent(mp, TypescriptMetricId.TYPESCRIPT_DIRECTORY_CYCLE_GROUPS,
                CoreMetricLevel.SYSTEM, null);
        m_numberOfCriticalDirectoryCycleGroups = addMetricDescriptorIfNotExistent(mp,
                TypescriptMetricId.TYPESCRIPT_CRITICAL_DIRECTORY_CYCLE_GROUPS, CoreMetricLevel.SYSTEM, null);
        m_numberOfCyclicDirectories = addMetricDescriptorIfNotExistent(mp, TypescriptMetricId.TYPESCRIPT_CYCLIC_DIRECTORIES, CoreMetricLevel.SYSTEM, null);
        m_ignoredCyclicDirectories = addMetricDescriptorIfNotExistent(mp, TypescriptMetricId.TYPESCRIPT_IGNORED_CYCLIC_DIRECTORIES, CoreMetricLevel.SYSTEM,
                null);
        m_biggestDirectoryCycleGroup = addMetricDescriptorIfNotExistent(mp, TypescriptMetricId.TYPESCRIPT_BIGGEST_DIRECTORY_CYCLE_GROUP,
                CoreMetricLevel.SYSTEM, null);
        // These two descriptors count parser dependencies and component dependencies to remove to
        // break directory cycles. The base class receives them through getReferencesToCutMetric
        // and getComponentDependenciesToCutMetric.
        m_referencesToCut = addMetricDescriptorIfNotExistent(mp,
                TypescriptMetricId.TYPESCRIPT_PARSER_DEPENDENCIES_TO_REMOVE_DIRECTORIES, CoreMetricLevel.SYSTEM, null);
        m_dependenciesToCut = addMetricDescriptorIfNotExistent(mp,
                TypescriptMetricId.TYPESCRIPT_COMPONENT_DEPENDENCIES_TO_REMOVE_DIRECTORIES, CoreMetricLevel.SYSTEM, null);
        m_sdi = addMetricDescriptorIfNotExistent(mp, TypescriptMetricId.TYPESCRIPT_STRUCTURAL_DEBT_INDEX_DIRECTORIES, CoreMetricLevel.SYSTEM, null);
        m_cyclicity = addMetricDescriptorIfNotExistent(mp, TypescriptMetricId.TYPESCRIPT_CYCLICITY_DIRECTORIES, CoreMetricLevel.SYSTEM, null);
        m_relativeCyclicity = addMetricDescriptorIfNotExistent(mp, TypescriptMetricId.TYPESCRIPT_RELATIVE_CYCLICITY_DIRECTORIES, CoreMetricLevel.SYSTEM,
                null);
    }

    /**
     * Each getter below only hands a descriptor resolved in the constructor to the base class;
     * none computes a value itself.
     */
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
    protected IMetricId getNumberOfElementsMetricId()
    {
        // An id is returned here, not a descriptor, so the element total is identified by the
        // metric for fully analyzed directories rather than one registered in this constructor.
        return TypescriptMetricId.TYPESCRIPT_DIRECTORIES_FULLY_ANALYZED;
    }

    @Override
    protected Language getLanguage()
    {
        return TypescriptLanguage.INSTANCE;
    }

    @Override
    protected boolean runOnSystemLevel()
    {
        // Returning true selects system-level execution in the base class, matching the SYSTEM
        // level of every descriptor registered above.
        return true;
    }
}
