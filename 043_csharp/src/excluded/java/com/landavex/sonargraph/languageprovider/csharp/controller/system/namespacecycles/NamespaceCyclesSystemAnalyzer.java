/*
 * Supplies the C# metric descriptors for a system-level namespace cycle analysis to
 * SystemCycleAnalyzerAdapter through overridden getters. The constructor first hands the
 * controller, this analyzer's id and the C# language to the superclass. It then fetches the C#
 * MetricProvider and builds seven descriptors: one namespace count at system level, and six
 * namespace-level metrics restricted by a filter to LogicalSystemNamespace elements. It mirrors
 * NamespaceCyclesModuleAnalyzer, swapping module ids, level and filter type for their system
 * counterparts.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.namespacecycles;

import com.landavex.sonargraph.core.controller.system.analysis.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.SystemCycleAnalyzerAdapter;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpProviderId;
import com.landavex.sonargraph.languageprovider.csharp.model.metrics.CSharpMetricId;
import com.landavex.sonargraph.languageprovider.csharp.model.metrics.CSharpMetricLevel;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAnalyzerId;

import java.util.function.Predicate;

public final class NamespaceCyclesSystemAnalyzer extends SystemCycleAnalyzerAdapter
{
    /**
     * Passed to the superclass as this analyzer's id; NamespaceCyclesSystemMetricsAnalyzer passes
     * the same constant, CSharpAnalyzerId.NAMESPACE_CYCLES_SYSTEM, as its second id.
     */
    public static final IConfigurableAnalyzerId systemAnalyzerId = CSharpAnalyzerId.NAMESPACE_CYCLES_SYSTEM;
    
    /**
     * System-level namespace count, built with null where the six fields after it get the system
     * filter.
     */
    private final IMetricDescriptor namespaces;
    private final IMetricDescriptor incomingDependencies;
    private final IMetricDescriptor outgoingDependencies;
    private final IMetricDescriptor types;
    private final IMetricDescriptor instability;
    private final IMetricDescriptor abstractness;
    private final IMetricDescriptor distance;

    /**
     * Java's rule that super runs first also matters here, because the provider lookup below goes
     * through getSoftwareSystem on the already initialised base.
     */
    public NamespaceCyclesSystemAnalyzer(final IAnalyzerController controller)
    {
        super(controller, systemAnalyzerId, CSharpLanguage.INSTANCE);
        // The provider is looked up once and reused by all seven createMetricDescriptor calls.
        final MetricProvider mp = getSoftwareSystem().getExtension(IMetricsProvider.class).getMetricProvider(CSharpProviderId.INSTANCE);
        
        // Namespace metrics are only computed for system namespaces
        Predicate<NamedElement> systemFilter = element -> element instanceof LogicalSystemNamespace;
                
        // CSharpMetricId.CS_NAMESPACES at CoreMetricLevel.SYSTEM;
        // NamespaceCyclesSystemMetricsAnalyzer returns the same id from getMetricId.
        this.namespaces = createMetricDescriptor(mp, CSharpMetricId.CS_NAMESPACES, CoreMetricLevel.SYSTEM, null);

        // The filter is an instanceof test, so a LogicalSystemNamespace passes while any other
        // element, and null, fails; all six namespace-level descriptors share it.
        this.incomingDependencies = createMetricDescriptor(mp, CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM, CSharpMetricLevel.NAMESPACE,
                systemFilter);
        this.outgoingDependencies = createMetricDescriptor(mp, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM, CSharpMetricLevel.NAMESPACE,
                systemFilter);
        this.types = createMetricDescriptor(mp, CoreMetricId.CORE_TYPES_SYSTEM, CSharpMetricLevel.NAMESPACE, systemFilter);
        // Core "_SYSTEM"-family ids are paired with the C# namespace level; the module analyzer
        // uses the "_MODULE" ids with a LogicalModuleNamespace filter.
        this.instability = createMetricDescriptor(mp, CoreMetricId.CORE_INSTABILITY_SYSYTEM, CSharpMetricLevel.NAMESPACE, systemFilter);
        this.abstractness = createMetricDescriptor(mp, CoreMetricId.CORE_ABSTRACTNESS_SYSTEM, CSharpMetricLevel.NAMESPACE, systemFilter);
        this.distance = createMetricDescriptor(mp, CoreMetricId.CORE_DISTANCE_SYSTEM, CSharpMetricLevel.NAMESPACE, systemFilter);
    }

    /**
     * Each getter overrides a hook declared by the superclass and returns its final field
     * unchanged, so the constructor alone decides which descriptor backs each metric.
     */
    @Override
    protected IMetricDescriptor getNamespaces()
    {
        return this.namespaces;
    }

    @Override
    protected IMetricDescriptor getIncomingDependencies()
    {
        return this.incomingDependencies;
    }

    @Override
    protected IMetricDescriptor getOutgoingDependencies()
    {
        return this.outgoingDependencies;
    }

    @Override
    protected IMetricDescriptor getInstability()
    {
        return this.instability;
    }

    @Override
    protected IMetricDescriptor getAbstractness()
    {
        return this.abstractness;
    }

    @Override
    protected IMetricDescriptor getDistance()
    {
        return this.distance;
    }

    /**
     * Last getter; the getter order differs from the field order, which does not affect what each
     * returns.
     */
    @Override
    protected IMetricDescriptor getTypes()
    {
        return this.types;
    }

}
