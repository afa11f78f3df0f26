/*
 * Supplies the shared cycle-metrics analyzer with the Java package-level metric descriptors it
 * reports per module. The constructor looks up the Java metric provider through the installation's
 * metrics extension and obtains one descriptor per metric. The overridden getters hand those
 * descriptors back to CycleMetricsAnalyzerAdapter unchanged. The remaining hooks give the base
 * class the Java language, the metric id that counts fully analysed packages, and the setting that
 * keeps the analysis off system level.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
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

/**
 * Final: every hook the base class asks for is answered here with a fixed descriptor, id or flag,
 * and none holds per-run state.
 */
public final class JavaPackageCyclesInModuleMetricsAnalyzerAdapter extends CycleMetricsAnalyzerAdapter
{
    /**
     * Id handed to the superclass constructor, so instances identify themselves as the
     * package-cycles module-metrics analyzer.
     */
    public final static IConfigurableAnalyzerId ID = JavaAnalyzerId.PACKAGE_CYCLES_MODULE_METRICS;

    /**
     * Each descriptor is assigned exactly once in the constructor, and the getter for it returns
     * that same object.
     */
    private final IMetricDescriptor m_numberOfPackageCycleGroups;
    private final IMetricDescriptor m_numberOfCriticalPackageCycleGroups;
    private final IMetricDescriptor m_numberOfCyclicPackages;
    private final IMetricDescriptor m_numberOfIgnoredCyclicPackages;
    private final IMetricDescriptor m_biggestPackageCycleGroup;
    private final IMetricDescriptor m_referencesToCut;
    private final IMetricDescriptor m_dependenciesToCut;
    private final IMetricDescriptor m_sdi;
    private final IMetricDescriptor m_cyclicity;
    private final IMetricDescriptor m_relativeCyclicity;
    private final IMetricDescriptor m_averageRelativeCyclicity;

    public JavaPackageCyclesInModuleMetricsAnalyzerAdapter(IAnalyzerController controller)
    {
        // The third argument is a one-element list holding only the package-cycles analyzer id,
        // passed alongside this adapter's own id.
        super(controller, ID, Collections.singletonList(JavaAnalyzerId.PACKAGE_CYCLES_MODULE));

        // The provider must be fetched before any descriptor is created, because every
        // addMetricDescriptorIfNotExistent call below takes it as its first argument.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(JavaProviderId.INSTANCE);

        // All module-level descriptors here pass null as the last argument, where the visibility
        // adapter passes an element predicate.
        m_numberOfPackageCycleGroups = addMetricDescriptorIfNotExistent(mp, JavaMetricId.JAVA_PACKAGE_CYCLE_GROUPS, CoreMetricLevel.MODULE, null);
        m_numberOfCriticalPackageCycleGroups = addMetricDescriptorIfNotExistent(mp,
                JavaMetricId.JAVA_CRITICAL_PACKAGE_CYCLE_GROUPS,
                CoreMetricLevel.MODULE,
                null);
        m_numberOfCyclicPackages = addMetricDescriptorIfNotExistent(mp, JavaMetricId.JAVA_CYCLIC_PACKAGES, CoreMetricLevel.MODULE, null);
        m_numberOfIgnoredCyclicPackages = addMetricDescriptorIfNotExistent(mp,
                JavaMetricId.JAVA_IGNORED_CYCLIC_PACKAGES,
                CoreMetricLevel.MODULE,
                null);
        m_biggestPackageCycleGroup = addMetricDescriptorIfNotExistent(mp,
                JavaMetricId.JAVA_BIGGEST_PACKAGE_CYCLE_GROUP,
                CoreMetricLevel.MODULE,
                null);
        m_referencesToCut = addMetricDescriptorIfNotExistent(mp, JavaMetricId.JAVA_PARSER_DEPENDENCIES_TO_REMOVE_PACKAGES, CoreMetricLevel.MODULE,
                null);
        m_dependenciesToCut = addMetricDescriptorIfNotExistent(mp, JavaMetricId.JAVA_COMPONENT_DEPENDENCIES_TO_REMOVE_PACKAGES,
                CoreMetricLevel.MODULE, null);
        m_sdi = addMetricDescriptorIfNotExistent(mp, JavaMetricId.JAVA_STRUCTURAL_DEBT_INDEX_PACKAGES, CoreMetricLevel.MODULE, null);
        m_cyclicity = addMetricDescriptorIfNotExistent(mp, JavaMetricId.JAVA_CYCLICITY_PACKAGES, CoreMetricLevel.MODULE, null);
        m_relativeCyclicity = addMetricDescriptorIfNotExistent(mp, JavaMetricId.JAVA_RELATIVE_CYCLICITY_PACKAGES, CoreMetricLevel.MODULE,
                null);
        // The only descriptor created at CoreMetricLevel.SYSTEM; every other metric in this class
        // is module level.
        m_averageRelativeCyclicity = addMetricDescriptorIfNotExistent(mp, JavaMetricId.JAVA_AVERAGE_RELATIVE_CYCLICITY_PACKAGES, CoreMetricLevel.SYSTEM,
                null);
    }

    @Override
    protected IMetricDescriptor getNumberOfIgnoredCyclicElementsMetric()
    {
        return m_numberOfIgnoredCyclicPackages;
    }

    @Override
    protected IMetricDescriptor getNumberOfCycleGroupsMetric()
    {
        return m_numberOfPackageCycleGroups;
    }

    @Override
    protected IMetricDescriptor getNumberOfCriticalCycleGroupsMetric()
    {
        return m_numberOfCriticalPackageCycleGroups;
    }

    @Override
    protected IMetricDescriptor getNumberOfCyclicElementsMetric()
    {
        return m_numberOfCyclicPackages;
    }

    @Override
    protected IMetricDescriptor getBiggestCycleGroupMetric()
    {
        return m_biggestPackageCycleGroup;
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
     * Unlike the other hooks, this one returns a metric id rather than a descriptor, naming the
     * count of fully analysed Java packages.
     */
    @Override
    protected IMetricId getNumberOfElementsMetricId()
    {
        return JavaMetricId.JAVA_PACKAGES_FULLY_ANALYZED;
    }

    @Override
    protected Language getLanguage()
    {
        return JavaLanguage.INSTANCE;
    }

    /**
     * Returning false tells the base class not to run this analysis at system level.
     */
    @Override
    protected boolean runOnSystemLevel()
    {
        return false;
    }
}
