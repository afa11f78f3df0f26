/*
 * Binds the Java package-cycle metrics to module level for the shared logic in
 * CycleMetricsAnalyzerAdapter. The constructor gives the base class a list whose only entry is the
 * module package-cycles analyzer id. It then resolves the Java metric provider and creates ten
 * descriptors at CoreMetricLevel.MODULE with no element filter. The overrides return those final
 * descriptors, name JAVA_PACKAGES_FULLY_ANALYZED as the fully-analyzed metric id, report Java as
 * the language and return false from isSystemLevel. In these four respects the class differs from
 * its system-level counterpart, whose code is otherwise parallel.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.analyzers;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.CycleMetricsAnalyzerAdapter;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.model.element.JavaProviderId;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaAnalyzerId;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaMetricId;

import java.util.Collections;

public final class PackageCyclesModuleMetricsAnalyzer extends CycleMetricsAnalyzerAdapter
{
    /**
     * This id belongs to the metrics analyzer itself. The id passed to the base class in the list
     * below is a different one: that of the module package-cycles analyzer.
     */
    public static final IConfigurableAnalyzerId analyzerId = JavaAnalyzerId.PACKAGE_CYCLES_MODULE_METRICS;

    /**
     * These are the descriptors for cycle-group and cyclic-package counts. All ten descriptor
     * fields are final and are assigned exactly once in the constructor.
     */
    private final IMetricDescriptor cycleGroupsMetric;
    private final IMetricDescriptor criticalCycleGroupsMetric;
    private final IMetricDescriptor cyclicPackagesMetric;
    private final IMetricDescriptor ignoredCyclicPackagesMetric;
    private final IMetricDescriptor biggestCycleGroupMetric;

    /**
     * This second group holds the descriptors for the dependency-removal, structural-debt and
     * cyclicity metric ids of packages, created at the same module level as the first group.
     */
    private final IMetricDescriptor parserDependenciesToRemoveMetric;
    private final IMetricDescriptor componentDependenciesToRemoveMetric;
    private final IMetricDescriptor structuralDebtIndexMetric;
    private final IMetricDescriptor cyclicityMetric;
    private final IMetricDescriptor relativeCyclicityMetric;

    public PackageCyclesModuleMetricsAnalyzer(AnalyzerController context)
    {
        // Collections.singletonList gives an immutable one-element list, so the base class
        // receives only PACKAGE_CYCLES_MODULE here. The system-level variant passes both the
        // system and the module ids.
        super(context, analyzerId, Collections.singletonList(JavaAnalyzerId.PACKAGE_CYCLES_MODULE));

        // The Java metric provider is looked up through the software system's IMetricsProvider
        // extension. The cast assumes that the registered extension has that type.
        final MetricProvider mp = ((IMetricsProvider) getSoftwareSystem().getExtension(IMetricsProvider.class)).getMetricProvider(JavaProviderId.INSTANCE);

        // Every descriptor here gets a null filter, unlike the module cycles analyzer, which
        // restricts to LogicalModuleNamespace. All ten use CoreMetricLevel.MODULE, where the
        // system variant uses CoreMetricLevel.SYSTEM.
        cycleGroupsMetric = createMetricDescriptor(mp, JavaMetricId.JAVA_PACKAGE_CYCLE_GROUPS, CoreMetricLevel.MODULE, null);
        criticalCycleGroupsMetric = createMetricDescriptor(mp, JavaMetricId.JAVA_CRITICAL_PACKAGE_CYCLE_GROUPS, CoreMetricLevel.MODULE, null);
        cyclicPackagesMetric = createMetricDescriptor(mp, JavaMetricId.JAVA_CYCLIC_PACKAGES, CoreMetricLevel.MODULE, null);
        ignoredCyclicPackagesMetric = createMetricDescriptor(mp, JavaMetricId.JAVA_IGNORED_CYCLIC_PACKAGES, CoreMetricLevel.MODULE, null);
        biggestCycleGroupMetric = createMetricDescriptor(mp, JavaMetricId.JAVA_BIGGEST_PACKAGE_CYCLE_GROUP, CoreMetricLevel.MODULE, null);
        parserDependenciesToRemoveMetric = createMetricDescriptor(mp, JavaMetricId.JAVA_PARSER_DEPENDENCIES_TO_REMOVE_PACKAGES, CoreMetricLevel.MODULE, null);
        componentDependenciesToRemoveMetric = createMetricDescriptor(mp, JavaMetricId.JAVA_COMPONENT_DEPENDENCIES_TO_REMOVE_PACKAGES, CoreMetricLevel.MODULE, null);
        structuralDebtIndexMetric = createMetricDescriptor(mp, JavaMetricId.JAVA_STRUCTURAL_DEBT_INDEX_PACKAGES, CoreMetricLevel.MODULE, null);
        cyclicityMetric = createMetricDescriptor(mp, JavaMetricId.JAVA_CYCLICITY_PACKAGES, CoreMetricLevel.MODULE, null);
        relativeCyclicityMetric = createMetricDescriptor(mp, JavaMetricId.JAVA_RELATIVE_CYCLICITY_PACKAGES, CoreMetricLevel.MODULE, null);
    }

    /**
     * Like the other getters below, this returns the descriptor fixed in the constructor. The base
     * class therefore sees the same instance on every call.
     */
    @Override
    protected IMetricDescriptor getIgnoredCyclicPackagesMetric()
    {
        return ignoredCyclicPackagesMetric;
    }

    @Override
    protected IMetricDescriptor getCycleGroupsMetric()
    {
        return cycleGroupsMetric;
    }

    @Override
    protected IMetricDescriptor getCriticalCycleGroupsMetric()
    {
        return criticalCycleGroupsMetric;
    }

    @Override
    protected IMetricDescriptor getCyclicPackagesMetric()
    {
        return cyclicPackagesMetric;
    }

    @Override
    protected IMetricDescriptor getBiggestCycleGroupMetric()
    {
        return biggestCycleGroupMetric;
    }

    @Override
    protected IMetricDescriptor getParserDependenciesToRemoveMetric()
    {
        return parserDependenciesToRemoveMetric;
    }

    @Override
    protected IMetricDescriptor getComponentDependenciesToRemoveMetric()
    {
        return componentDependenciesToRemoveMetric;
    }

    @Override
    protected IMetricDescriptor getStructuralDebtIndexMetric()
    {
        return structuralDebtIndexMetric;
    }

    @Override
    protected IMetricDescriptor getCyclicityMetric()
    {
        return cyclicityMetric;
    }

    @Override
    protected IMetricDescriptor getRelativeCyclicityMetric()
    {
        return relativeCyclicityMetric;
    }

    /**
     * The system-level variant returns the same metric id. The two classes differ only in level,
     * in the list of ids given to the base class and in isSystemLevel.
     */
    @Override
    protected IMetricId getFullyAnalyzedMetricId()
    {
        return JavaMetricId.JAVA_PACKAGES_FULLY_ANALYZED;
    }

    /**
     * Returns the same language singleton that the package-cycles analyzers pass to their base
     * constructors.
     */
    @Override
    protected Language getLanguage()
    {
        return JavaLanguage.INSTANCE;
    }

    /**
     * The value is false here, matching the CoreMetricLevel.MODULE descriptors above. The system
     * variant pairs true with SYSTEM descriptors, so the flag and the levels should be changed
     * together.
     */
    @Override
    protected boolean isSystemLevel()
    {
        return false;
    }
}
