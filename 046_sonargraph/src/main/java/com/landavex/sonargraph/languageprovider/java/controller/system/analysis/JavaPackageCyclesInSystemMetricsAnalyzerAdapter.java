/*
 * Configures the Java package variant of the system-wide cycle metrics analysis defined by
 * CycleMetricsAnalyzerAdapter. The constructor passes the base class the ids of the system and
 * module package-cycle analyzers. It then fetches the Java metric provider and registers ten
 * descriptors at CoreMetricLevel.SYSTEM, storing each one in a final field. The protected
 * overrides return those fields, along with a fixed metric id for the element count, the Java
 * language and a constant true for system-level runs, so every Java-specific value reaches the
 * base class through these methods.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.analysis;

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
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.model.element.JavaProviderId;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaAnalyzerId;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaMetricId;

import java.util.Arrays;

public final class JavaPackageCyclesInSystemMetricsAnalyzerAdapter extends
        CycleMetricsAnalyzerAdapter
{
    /**
     * This adapter's own id, separate from the two ids listed in the constructor.
     */
    public static final IConfigurableAnalyzerId ID = JavaAnalyzerId.PACKAGE_CYCLES_SYSTEM_METRICS;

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

    public JavaPackageCyclesInSystemMetricsAnalyzerAdapter(IAnalyzerController controller)
    {
        // The list names the analyzers whose ids are held as ID by
        // JavaSystemPackageCyclesAnalyzerAdapter and JavaPackageCyclesInModuleAnalyzerAdapter.
        // Arrays.asList wraps the two-element array in a fixed-size list, so the list cannot grow
        // or shrink.
        super(controller,
                ID,
                Arrays.asList(new IAnalyzerId[] {
                        JavaAnalyzerId.PACKAGE_CYCLES_SYSTEM,
                        JavaAnalyzerId.PACKAGE_CYCLES_MODULE }));

        // Looked up after super(...) so that the installation from the base class is available;
        // the same provider is reused for all ten registrations.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class)
                .getMetricProvider(JavaProviderId.INSTANCE);

        // Unlike the two package-level adapters, every descriptor here uses CoreMetricLevel.SYSTEM
        // and passes null where those adapters pass an element filter.
        m_numberOfPackageCycleGroups = addMetricDescriptorIfNotExistent(
                mp, JavaMetricId.JAVA_PACKAGE_CYCLE_GROUPS,
                CoreMetricLevel.SYSTEM,
                null);
        m_numberOfCriticalPackageCycleGroups = addMetricDescriptorIfNotExistent(
                mp,
                JavaMetricId.JAVA_CRITICAL_PACKAGE_CYCLE_GROUPS,
                CoreMetricLevel.SYSTEM,
                null);
        m_numberOfCyclicPackages = addMetricDescriptorIfNotExistent(
                mp, JavaMetricId.JAVA_CYCLIC_PACKAGES, CoreMetricLevel.SYSTEM,
                null);
        m_numberOfIgnoredCyclicPackages = addMetricDescriptorIfNotExistent(
                mp,
                JavaMetricId.JAVA_IGNORED_CYCLIC_PACKAGES,
                CoreMetricLevel.SYSTEM,
                null);
        m_biggestPackageCycleGroup = addMetricDescriptorIfNotExistent(
                mp,
                JavaMetricId.JAVA_BIGGEST_PACKAGE_CYCLE_GROUP,
                CoreMetricLevel.SYSTEM, null);
        // getReferencesToCutMetric returns this descriptor, built from
        // JAVA_PARSER_DEPENDENCIES_TO_REMOVE_PACKAGES. getComponentDependenciesToCutMetric returns
        // the next one, built from JAVA_COMPONENT_DEPENDENCIES_TO_REMOVE_PACKAGES, so the getter
        // names and the metric ids pair up this way.
        m_referencesToCut = addMetricDescriptorIfNotExistent(
                mp,
                JavaMetricId.JAVA_PARSER_DEPENDENCIES_TO_REMOVE_PACKAGES,
                CoreMetricLevel.SYSTEM, null);
        m_dependenciesToCut = addMetricDescriptorIfNotExistent(
                mp,
                JavaMetricId.JAVA_COMPONENT_DEPENDENCIES_TO_REMOVE_PACKAGES,
                CoreMetricLevel.SYSTEM, null);
        // Backs getStructuralDebtIndexMetric; the two cyclicity descriptors that follow back
        // getCyclicityMetric and getRelativeCyclicityMetric.
        m_sdi = addMetricDescriptorIfNotExistent(mp,
                JavaMetricId.JAVA_STRUCTURAL_DEBT_INDEX_PACKAGES,
                CoreMetricLevel.SYSTEM, null);
        m_cyclicity = addMetricDescriptorIfNotExistent(mp,
                JavaMetricId.JAVA_CYCLICITY_PACKAGES, CoreMetricLevel.SYSTEM,
                null);
        m_relativeCyclicity = addMetricDescriptorIfNotExistent(mp,
                JavaMetricId.JAVA_RELATIVE_CYCLICITY_PACKAGES,
                CoreMetricLevel.SYSTEM, null);
    }

    /**
     * Each getter returns the descriptor stored once by the constructor, so repeated calls yield
     * the same object.
     */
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

    /**
     * Returns a bare metric id instead of a descriptor, because the constructor registers no
     * descriptor for the count of fully analyzed packages.
     */
    @Override
    protected IMetricId getNumberOfElementsMetricId()
    {
        return JavaMetricId.JAVA_PACKAGES_FULLY_ANALYZED;
    }

    /**
     * Supplied here as an override, whereas the two sibling adapters pass JavaLanguage.INSTANCE to
     * their base constructors.
     */
    @Override
    protected Language getLanguage()
    {
        return JavaLanguage.INSTANCE;
    }

    /**
     * Constant true that depends on no configuration or state of this adapter.
     */
    @Override
    protected boolean runOnSystemLevel()
    {
        return true;
    }
}
