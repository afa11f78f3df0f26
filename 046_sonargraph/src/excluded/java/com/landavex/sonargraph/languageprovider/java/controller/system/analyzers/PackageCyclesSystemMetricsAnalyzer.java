/*
 * Binds the Java package-cycle metrics to system level for the shared logic in
 * CycleMetricsAnalyzerAdapter. The constructor gives the base class a list holding both the system
 * and the module package-cycles analyzer ids. It then resolves the Java metric provider and builds
 * ten descriptors at CoreMetricLevel.SYSTEM with no element filter. The overrides return those
 * final descriptors, name JAVA_PACKAGES_FULLY_ANALYZED as the fully-analyzed metric id, report
 * Java as the language and return true from isSystemLevel. Apart from that list, the level and the
 * flag, the code is parallel to the module-level metrics analyzer.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.analyzers;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.CycleMetricsAnalyzerAdapter;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.model.element.JavaProviderId;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaAnalyzerId;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaMetricId;

import java.util.Arrays;

public final class PackageCyclesSystemMetricsAnalyzer extends CycleMetricsAnalyzerAdapter
{
    /**
     * This id belongs to the metrics analyzer itself. It is distinct from the two cycle analyzer
     * ids listed in the constructor.
     */
    public static final IConfigurableAnalyzerId analyzerId = JavaAnalyzerId.PACKAGE_CYCLES_SYSTEM_METRICS;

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
     * cyclicity metric ids of packages, at the same system level as the first group.
     */
    private final IMetricDescriptor parserDependenciesToRemoveMetric;
    private final IMetricDescriptor componentDependenciesToRemoveMetric;
    private final IMetricDescriptor structuralDebtIndexMetric;
    private final IMetricDescriptor cyclicityMetric;
    private final IMetricDescriptor relativeCyclicityMetric;

    public PackageCyclesSystemMetricsAnalyzer(AnalyzerController controller)
    {
        // Arrays.asList wraps the array in a fixed-size list holding the system id followed by the
        // module id. The module-level variant passes only the module id.
        super(controller, analyzerId, Arrays.asList(new IAnalyzerId[] { JavaAnalyzerId.PACKAGE_CYCLES_SYSTEM, JavaAnalyzerId.PACKAGE_CYCLES_MODULE }));

        // The Java metric provider is looked up through the software system's IMetricsProvider
        // extension. The cast assumes that the registered extension has that type.
        final MetricProvider mp = ((IMetricsProvider) getSoftwareSystem().getExtension(IMetricsProvider.class)).getMetricProvider(JavaProviderId.INSTANCE);

        // Every descriptor gets a null filter and CoreMetricLevel.SYSTEM. The metric ids are the
        // same ones the module-level metrics analyzer uses with CoreMetricLevel.MODULE.
        cycleGroupsMetric = createMetricDescriptor(mp, JavaMetricId.JAVA_PACKAGE_CYCLE_GROUPS, CoreMetricLevel.SYSTEM, null);
        criticalCycleGroupsMetric = createMetricDescriptor(mp, JavaMetricId.JAVA_CRITICAL_PACKAGE_CYCLE_GROUPS, CoreMetricLevel.SYSTEM, null);
        cyclicPackagesMetric = createMetricDescriptor(mp, JavaMetricId.JAVA_CYCLIC_PACKAGES, CoreMetricLevel.SYSTEM, null);
        ignoredCyclicPackagesMetric = createMetricDescriptor(mp, JavaMetricId.JAVA_IGNORED_CYCLIC_PACKAGES, CoreMetricLevel.SYSTEM, null);
        biggestCycleGroupMetric = createMetricDescriptor(mp, JavaMetricId.JAVA_BIGGEST_PACKAGE_CYCLE_GROUP, CoreMetricLevel.SYSTEM, null);
        parserDependenciesToRemoveMetric = createMetricDescriptor(mp, JavaMetricId.JAVA_PARSER_DEPENDENCIES_TO_REMOVE_PACKAGES, CoreMetricLevel.SYSTEM, null);
        componentDependenciesToRemoveMetric = createMetricDescriptor(mp, JavaMetricId.JAVA_COMPONENT_DEPENDENCIES_TO_REMOVE_PACKAGES, CoreMetricLevel.SYSTEM, null);
        structuralDebtIndexMetric = createMetricDescriptor(mp, JavaMetricId.JAVA_STRUCTURAL_DEBT_INDEX_PACKAGES, CoreMetricLevel.SYSTEM, null);
        cyclicityMetric = createMetricDescriptor(mp, JavaMetricId.JAVA_CYCLICITY_PACKAGES, CoreMetricLevel.SYSTEM, null);
        relativeCyclicityMetric = createMetricDescriptor(mp, JavaMetricId.JAVA_RELATIVE_CYCLICITY_PACKAGES, CoreMetricLevel.SYSTEM, null);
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
     * The module-level variant returns the same metric id. What distinguishes the two classes is
     * their level, their list of analyzer ids and isSystemLevel.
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
     * The value is true here, matching the CoreMetricLevel.SYSTEM descriptors above. The module
     * variant pairs false with MODULE descriptors, so the flag and the levels should be changed
     * together.
     */
    @Override
    protected boolean isSystemLevel()
    {
        return true;
    }
}
