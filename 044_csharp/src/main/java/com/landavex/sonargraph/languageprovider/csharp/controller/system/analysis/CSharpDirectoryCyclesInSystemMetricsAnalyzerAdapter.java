/*
 * Supplies the C# directory-cycle metric descriptors that the generic CycleMetricsAnalyzerAdapter
 * base class asks for through its abstract getters. The constructor first gives the base class
 * this adapter's id and a list of two directory-cycle analyzer ids. It then looks up the C#
 * MetricProvider through the installation and obtains ten descriptors from it, each at
 * CoreMetricLevel.SYSTEM, storing each one in a final field. Each getter returns its stored field,
 * so the base class sees the same descriptor object on every call. runOnSystemLevel returns true,
 * and every descriptor here is registered at system level.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.analysis;

import static com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId.CS_BIGGEST_DIRECTORY_CYCLE_GROUP;
import static com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId.CS_COMPONENT_DEPENDENCIES_TO_REMOVE_DIRECTORIES;
import static com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId.CS_CRITICAL_DIRECTORY_CYCLE_GROUPS;
import static com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId.CS_CYCLICITY_DIRECTORIES;
import static com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId.CS_CYCLIC_DIRECTORIES;
import static com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId.CS_DIRECTORIES_FULLY_ANALYZED;
import static com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId.CS_DIRECTORY_CYCLE_GROUPS;
import static com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId.CS_IGNORED_CYCLIC_DIRECTORIES;
import static com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId.CS_PARSER_DEPENDENCIES_TO_REMOVE_DIRECTORIES;
import static com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId.CS_RELATIVE_CYCLICITY_DIRECTORIES;
import static com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId.CS_STRUCTURAL_DEBT_INDEX_DIRECTORIES;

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
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpProviderId;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAnalyzerId;

import java.util.Arrays;

public final class CSharpDirectoryCyclesInSystemMetricsAnalyzerAdapter extends CycleMetricsAnalyzerAdapter
{
    /**
     * Id of this adapter, handed to the base constructor as its own; the namespace counterpart
     * passes NAMESPACE_CYCLES_MODULE_METRICS in the same place.
     */
    public static final IConfigurableAnalyzerId ID = CSharpAnalyzerId.CS_DIRECTORY_CYCLES_SYSTEM_METRICS;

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

    @SuppressWarnings("PMD.TooManyStaticImports")
    public CSharpDirectoryCyclesInSystemMetricsAnalyzerAdapter(final IAnalyzerController controller)
    {
        // The list holds both the system and the module directory-cycle analyzer ids.
        // Arrays.asList over an array gives a fixed-size list of exactly these two entries.
        super(controller, ID, Arrays.asList(new IAnalyzerId[]
        {
            CSharpAnalyzerId.CS_DIRECTORY_CYCLES_SYSTEM, CSharpAnalyzerId.CS_DIRECTORY_CYCLES_MODULE
        }));

        // Every descriptor below comes from this one MetricProvider, found for CSharpProviderId
        // through the installation's IMetricsProvider extension.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class)
                .getMetricProvider(CSharpProviderId.INSTANCE);

        // Each call passes the metric id, CoreMetricLevel.SYSTEM and null as the fourth argument,
        // where the namespace adapters pass an element filter. The returned descriptor is kept in
        // a field so that its getter can return it without another lookup.
        m_numberOfDirectoryCycleGroups = addMetricDescriptorIfNotExistent(mp, CS_DIRECTORY_CYCLE_GROUPS, CoreMetricLevel.SYSTEM, null);
        m_numberOfCriticalDirectoryCycleGroups = addMetricDescriptorIfNotExistent(mp, CS_CRITICAL_DIRECTORY_CYCLE_GROUPS,
                CoreMetricLevel.SYSTEM,
                null);
        m_numberOfCyclicDirectories = addMetricDescriptorIfNotExistent(mp, CS_CYCLIC_DIRECTORIES, CoreMetricLevel.SYSTEM, null);
        m_ignoredCyclicDirectories = addMetricDescriptorIfNotExistent(mp, CS_IGNORED_CYCLIC_DIRECTORIES, CoreMetricLevel.SYSTEM, null);
        m_biggestDirectoryCycleGroup = addMetricDescriptorIfNotExistent(mp, CS_BIGGEST_DIRECTORY_CYCLE_GROUP, CoreMetricLevel.SYSTEM,
                null);
        // The references-to-cut field is backed by the parser-dependencies id, and the
        // dependencies-to-cut field below by the component-dependencies id. Swapping the two ids
        // would swap what the two getters report.
        m_referencesToCut = addMetricDescriptorIfNotExistent(mp, CS_PARSER_DEPENDENCIES_TO_REMOVE_DIRECTORIES, CoreMetricLevel.SYSTEM,
                null);
        m_dependenciesToCut = addMetricDescriptorIfNotExistent(mp, CS_COMPONENT_DEPENDENCIES_TO_REMOVE_DIRECTORIES,
                CoreMetricLevel.SYSTEM, null);
        m_sdi = addMetricDescriptorIfNotExistent(mp, CS_STRUCTURAL_DEBT_INDEX_DIRECTORIES, CoreMetricLevel.SYSTEM, null);
        m_cyclicity = addMetricDescriptorIfNotExistent(mp, CS_CYCLICITY_DIRECTORIES, CoreMetricLevel.SYSTEM, null);
        m_relativeCyclicity = addMetricDescriptorIfNotExistent(mp, CS_RELATIVE_CYCLICITY_DIRECTORIES, CoreMetricLevel.SYSTEM, null);
    }

    /**
     * Returns a metric id rather than a descriptor like the other getters, and the constructor
     * adds no descriptor for CS_DIRECTORIES_FULLY_ANALYZED.
     */
    @SuppressWarnings("PMD.TooManyStaticImports")
    @Override
    protected IMetricId getNumberOfElementsMetricId()
    {
        return CS_DIRECTORIES_FULLY_ANALYZED;
    }

    @Override
    protected Language getLanguage()
    {
        return CSharpLanguage.INSTANCE;
    }

    /**
     * These overrides only return the constructor's fields. To change which metric the base class
     * receives for a slot, change the id in the matching constructor call.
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

    /**
     * True here, whereas the namespace module metrics adapter returns false and registers its
     * descriptors at module level.
     */
    @Override
    protected boolean runOnSystemLevel()
    {
        return true;
    }
}
