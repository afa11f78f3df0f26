/*
 * Computes cycle metrics for TypeScript directories, with the results held per module. The
 * constructor looks up the TypeScript metric provider once and registers eleven metric descriptors
 * through it: ten at module level and one, the average relative cyclicity, at system level. Each
 * descriptor is kept in a final field, and the overridden hooks of CycleMetricsAnalyzerAdapter
 * return those fields unchanged. The remaining overrides supply a fixed answer for system-level
 * running, the metric id used as the element count, and the TypeScript language.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.CycleMetricsAnalyzerAdapter;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptLanguage;
import com.landavex.sonargraph.languageprovider.typescript.model.element.TypescriptProviderId;
import com.landavex.sonargraph.languageprovider.typescript.model.system.TypescriptAnalyzerId;
import com.landavex.sonargraph.languageprovider.typescript.model.system.TypescriptMetricId;

import java.util.Collections;

/**
 * Final adapter that only binds TypeScript directory metric ids to the generic cycle-metrics
 * hooks; it adds no computation of its own.
 */
public final class TypescriptDirectoryCyclesInModulesMetricAnalyzerAdapter extends CycleMetricsAnalyzerAdapter
{
    /**
     * Public so other code can refer to this analyzer without an instance; it is also the id
     * handed to the superclass constructor.
     */
    public static final IConfigurableAnalyzerId ID = TypescriptAnalyzerId.TYPESCRIPT_DIRECTORY_CYCLES_MODULE_METRICS;

    /**
     * All descriptor fields are assigned once in the constructor, so every getter below returns
     * the same object for the adapter's whole life.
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

    public TypescriptDirectoryCyclesInModulesMetricAnalyzerAdapter(IAnalyzerController controller)
    {
        // Passes this adapter's ID together with a one-element list holding the TypeScript
        // directory-cycles module analyzer id.
        super(controller, ID, Collections.singletonList(TypescriptAnalyzerId.TYPESCRIPT_DIRECTORY_CYCLES_MODULE));

        // getInstallation is inherited, so the provider can only be fetched after the super call;
        // this single lookup is then shared by all eleven registrations.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(TypescriptProviderId.INSTANCE);

        m_numberOfCyclicDirectories = addMetricDescriptorIfNotExistent(mp, TypescriptMetricId.TYPESCRIPT_CYCLIC_DIRECTORIES,
                CoreMetricLevel.MODULE);
        m_numberOfDirectoryCycleGroups = addMetricDescriptorIfNotExistent(mp, TypescriptMetricId.TYPESCRIPT_DIRECTORY_CYCLE_GROUPS,
                CoreMetricLevel.MODULE);
        m_numberOfCriticalDirectoryCycleGroups = addMetricDescriptorIfNotExistent(mp, TypescriptMetricId.TYPESCRIPT_CRITICAL_DIRECTORY_CYCLE_GROUPS,
                CoreMetricLevel.MODULE);
        m_biggestDirectoryCycleGroup = addMetricDescriptorIfNotExistent(mp, TypescriptMetricId.TYPESCRIPT_BIGGEST_DIRECTORY_CYCLE_GROUP,
                CoreMetricLevel.MODULE);
        m_ignoredCyclicDirectories = addMetricDescriptorIfNotExistent(mp, TypescriptMetricId.TYPESCRIPT_IGNORED_CYCLIC_DIRECTORIES,
                CoreMetricLevel.MODULE);
        // The references-to-cut hook is bound to the parser-dependencies id, while the next field
        // binds the component-dependencies id; swapping the two would report each count under the
        // other's name.
        m_referencesToCut = addMetricDescriptorIfNotExistent(mp, TypescriptMetricId.TYPESCRIPT_PARSER_DEPENDENCIES_TO_REMOVE_DIRECTORIES,
                CoreMetricLevel.MODULE);
        m_dependenciesToCut = addMetricDescriptorIfNotExistent(mp, TypescriptMetricId.TYPESCRIPT_COMPONENT_DEPENDENCIES_TO_REMOVE_DIRECTORIES,
                CoreMetricLevel.MODULE);
        m_sdi = addMetricDescriptorIfNotExistent(mp, TypescriptMetricId.TYPESCRIPT_STRUCTURAL_DEBT_INDEX_DIRECTORIES, CoreMetricLevel.MODULE);
        m_cyclicity = addMetricDescriptorIfNotExistent(mp, TypescriptMetricId.TYPESCRIPT_CYCLICITY_DIRECTORIES, CoreMetricLevel.MODULE);
        m_relativeCyclicity = addMetricDescriptorIfNotExistent(mp, TypescriptMetricId.TYPESCRIPT_RELATIVE_CYCLICITY_DIRECTORIES, CoreMetricLevel.MODULE);
        // This is the only descriptor registered at SYSTEM level, because the average is taken
        // across modules rather than within one.
        m_averageRelativeCyclicity = addMetricDescriptorIfNotExistent(mp, TypescriptMetricId.TYPESCRIPT_AVERAGE_RELATIVE_CYCLICITY_DIRECTORIES,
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
     * Always answers false, which fits the module-level registration of every metric except the
     * average above.
     */
    @Override
    protected boolean runOnSystemLevel()
    {
        return false;
    }

    /**
     * Unlike the hooks above, this returns a metric id rather than a descriptor registered here,
     * naming the count of fully analyzed directories.
     */
    @Override
    protected IMetricId getNumberOfElementsMetricId()
    {
        return TypescriptMetricId.TYPESCRIPT_DIRECTORIES_FULLY_ANALYZED;
    }

    /**
     * Returns the shared TypeScript language singleton instead of creating a new instance.
     */
    @Override
    protected Language getLanguage()
    {
        return TypescriptLanguage.INSTANCE;
    }
}
