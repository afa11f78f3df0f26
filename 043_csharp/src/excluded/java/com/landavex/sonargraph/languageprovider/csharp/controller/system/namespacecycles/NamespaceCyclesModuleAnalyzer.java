/*
 * Supplies the C# metric descriptors for a module-level namespace cycle analysis to
 * ModuleCycleAnalyzerAdapter through overridden getters. The constructor first hands the
 * controller, this analyzer's id and the C# language to the superclass. It then fetches the C#
 * MetricProvider from the software system and builds seven descriptors from it: one namespace
 * count at module level, and six namespace-level metrics restricted by a filter to
 * LogicalModuleNamespace elements. Every descriptor is a final field set once, so each getter
 * returns the same object for the life of the analyzer.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.namespacecycles;

import com.landavex.sonargraph.core.controller.system.analysis.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.ModuleCycleAnalyzerAdapter;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpProviderId;
import com.landavex.sonargraph.languageprovider.csharp.model.metrics.CSharpMetricId;
import com.landavex.sonargraph.languageprovider.csharp.model.metrics.CSharpMetricLevel;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAnalyzerId;

import java.util.function.Predicate;

public final class NamespaceCyclesModuleAnalyzer extends ModuleCycleAnalyzerAdapter
{
    /**
     * Passed to the superclass as this analyzer's id; the same constant,
     * CSharpAnalyzerId.NAMESPACE_CYCLES_MODULE, is passed as the second id by
     * NamespaceCyclesModuleMetricsAnalyzer.
     */
    public static final IConfigurableAnalyzerId moduleAnalyzerId = CSharpAnalyzerId.NAMESPACE_CYCLES_MODULE;
    
    /**
     * Module-level count of namespaces; unlike the six fields after it, it is built with null
     * where the others get the module filter.
     */
    private final IMetricDescriptor namespaces;
    private final IMetricDescriptor incomingDependencies;
    private final IMetricDescriptor outgoingDependencies;
    private final IMetricDescriptor types;
    private final IMetricDescriptor abstractness;
    private final IMetricDescriptor instability;
    private final IMetricDescriptor distance;

    /**
     * Java's rule that super runs first also matters here, because the provider lookup below goes
     * through getSoftwareSystem on the already initialised base.
     */
    public NamespaceCyclesModuleAnalyzer(final IAnalyzerController controller)
    {
        super(controller, moduleAnalyzerId, CSharpLanguage.INSTANCE);
        // The provider is looked up once and reused by all seven createMetricDescriptor calls, so
        // every descriptor comes from the C# provider.
        final MetricProvider mp = getSoftwareSystem().getExtension(IMetricsProvider.class).getMetricProvider(CSharpProviderId.INSTANCE);
        
        // Namespace metrics are only computed for module namespaces
        Predicate<NamedElement> moduleFilter = element -> element instanceof LogicalModuleNamespace;
                
        // CSharpMetricId.CS_NAMESPACES at CoreMetricLevel.MODULE;
        // NamespaceCyclesModuleMetricsAnalyzer returns the same id from getMetricId.
        this.namespaces = createMetricDescriptor(mp, CSharpMetricId.CS_NAMESPACES, CoreMetricLevel.MODULE, null);

        // The filter is an instanceof test, so a LogicalModuleNamespace passes while any other
        // element, and null, fails; it is shared by all six namespace-level descriptors.
        this.incomingDependencies = createMetricDescriptor(mp, CoreMetricId.CORE_INCOMING_DEPENDENCIES_MODULE, CSharpMetricLevel.NAMESPACE,
                moduleFilter);
        this.outgoingDependencies = createMetricDescriptor(mp, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_MODULE, CSharpMetricLevel.NAMESPACE,
                moduleFilter);
        // Core "_MODULE" metric ids are paired with the C# namespace level here;
        // NamespaceCyclesSystemAnalyzer uses the "_SYSTEM" ids with a LogicalSystemNamespace
        // filter.
        this.types = createMetricDescriptor(mp, CoreMetricId.CORE_TYPES_MODULE, CSharpMetricLevel.NAMESPACE, moduleFilter);
        this.abstractness = createMetricDescriptor(mp, CoreMetricId.CORE_ABSTRACTNESS_MODULE, CSharpMetricLevel.NAMESPACE, moduleFilter);
        this.instability = createMetricDescriptor(mp, CoreMetricId.CORE_INSTABILITY_MODULE, CSharpMetricLevel.NAMESPACE, moduleFilter);
        this.distance = createMetricDescriptor(mp, CoreMetricId.CORE_DISTANCE_MODULE, CSharpMetricLevel.NAMESPACE, moduleFilter);
    }

    /**
     * Each getter overrides a hook declared by the superclass and returns its field unchanged,
     * with no lazy creation, so the constructor alone decides which descriptor backs each metric.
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
    protected IMetricDescriptor getTypes()
    {
        return this.types;
    }

    @Override
    protected IMetricDescriptor getAbstractness()
    {
        return this.abstractness;
    }

    /**
     * Last of the seven getters; getTypes and getAbstractness sit between instability and
     * distance, in an order that differs from the field order, which does not affect the result.
     */
    @Override
    protected IMetricDescriptor getDistance()
    {
        return this.distance;
    }

}
