/*
 * Wraps a logical namespace for API callers and answers structure, metric and dependency queries
 * about it. Each metric getter picks a system-scoped or module-scoped metric id from the
 * namespace's scope and fetches the value through the shared factory. Each dependency query first
 * collects parser dependencies through inherited helpers, passing LogicalNamespace as the class
 * argument. It then hands them, with the mapped aggregator, to an aggregation helper. The shorter
 * overloads fill in default flags and delegate to the longest form of the same query.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.Aggregator;
import com.landavex.sonargraph.api.IAggregatedDependencyAccess;
import com.landavex.sonargraph.api.IDependencyKind;
import com.landavex.sonargraph.api.ILogicalNamespaceAccess;
import com.landavex.sonargraph.api.IModuleAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.IProgrammingElementAccess;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceScope;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.LogicalNamespaces;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;

import java.util.ArrayList;
import java.util.List;

/**
 * External API object for a logical element representing a namespace.
 */
public class LogicalNamespaceAccess extends ElementAccess<LogicalNamespace> implements ILogicalNamespaceAccess
{
    public LogicalNamespaceAccess(final LogicalNamespace element)
    {
        super(element);
    }

    @Override
    public final IModuleAccess getModuleScope()
    {
        /* No module scope if the namespace has no module based root as parent */
        final ModuleBasedLogicalNamespaceRoot moduleBasedLogicalNamespaceRoot = m_element.getParent(ModuleBasedLogicalNamespaceRoot.class,
                LogicalNamespaces.class);
        // getParent is given ModuleBasedLogicalNamespaceRoot and LogicalNamespaces. When no such
        // root is found the result is null, and callers receive null instead of a module.
        if (moduleBasedLogicalNamespaceRoot != null)
        {
            // The module is the physical element behind the root; the factory must map it to a
            // ModuleAccess for this cast to hold.
            return (ModuleAccess) m_factory.createAccessObject(moduleBasedLogicalNamespaceRoot.getPhysicalElement());
        }
        return null;
    }

    @Override
    public Object getMetricLevel()
    {
        return m_element.getMetricLevel();
    }

    @Override
    public final boolean isSystemScope()
    {
        // Only the SYSTEM scope counts here. Every other scope value makes the metric getters
        // below use module-level ids.
        if (m_element.getScope() == LogicalNamespaceScope.SYSTEM)
        {
            return true;
        }
        return false;
    }

    @Override
    public final boolean isPart()
    {
        return m_element.isPart();
    }

    @Override
    public final List<IProgrammingElementAccess> getProgrammingElements()
    {
        // The list holds one access object per element returned by getAllProgrammingElements, in
        // that order; a namespace without elements yields an empty list.
        final List<IProgrammingElementAccess> result = new ArrayList<IProgrammingElementAccess>();
        for (final ProgrammingElement pe : m_element.getAllProgrammingElements())
        {
            // Each access object comes from the factory and is cast to ProgrammingElementAccess,
            // so the factory must return that type for every programming element.
            result.add((ProgrammingElementAccess) m_factory.createAccessObject(pe));
        }
        return result;
    }

    @Override
    public final Float getAverageComplexityMetric()
    {
        // A namespace with SYSTEM scope reads CORE_AVERAGE_COMPLEXITY_SYSTEM, and any other scope
        // reads CORE_AVERAGE_COMPLEXITY_MODULE. The same system-or-module choice drives every
        // metric getter that follows.
        if (isSystemScope())
        {
            return (Float) m_factory.getMetricValue(m_element, CoreMetricId.CORE_AVERAGE_COMPLEXITY_SYSTEM);
        }
        else
        {
            return (Float) m_factory.getMetricValue(m_element, CoreMetricId.CORE_AVERAGE_COMPLEXITY_MODULE);
        }
    }

    @Override
    public final Float getAbstractnessMetric()
    {
        if (isSystemScope())
        {
            return (Float) m_factory.getMetricValue(m_element, CoreMetricId.CORE_ABSTRACTNESS_SYSTEM);
        }
        else
        {
            return (Float) m_factory.getMetricValue(m_element, CoreMetricId.CORE_ABSTRACTNESS_MODULE);
        }
    }

    @Override
    public final Integer getNumberOfTypesMetric()
    {
        if (isSystemScope())
        {
            // Count metrics such as the number of types are cast to Integer, while complexity,
            // abstractness, distance and instability are read as Float. The stored values must
            // match these casts.
            return (Integer) m_factory.getMetricValue(m_element, CoreMetricId.CORE_TYPES_SYSTEM);
        }
        else
        {
            return (Integer) m_factory.getMetricValue(m_element, CoreMetricId.CORE_TYPES_MODULE);
        }
    }

    @Override
    public final Float getDistanceMetric()
    {
        if (isSystemScope())
        {
            return (Float) m_factory.getMetricValue(m_element, CoreMetricId.CORE_DISTANCE_SYSTEM);
        }
        else
        {
            return (Float) m_factory.getMetricValue(m_element, CoreMetricId.CORE_DISTANCE_MODULE);
        }
    }

    @Override
    public final Float getInstabilityMetric()
    {
        if (isSystemScope())
        {
            return (Float) m_factory.getMetricValue(m_element, CoreMetricId.CORE_INSTABILITY_SYSYTEM);
        }
        else
        {
            return (Float) m_factory.getMetricValue(m_element, CoreMetricId.CORE_INSTABILITY_MODULE);
        }
    }

    @Override
    public final Integer getNumberOfIncomingDependenciesMetric()
    {
        if (isSystemScope())
        {
            return (Integer) m_factory.getMetricValue(m_element, CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM);
        }
        else
        {
            return (Integer) m_factory.getMetricValue(m_element, CoreMetricId.CORE_INCOMING_DEPENDENCIES_MODULE);
        }
    }

    @Override
    public final Integer getNumberOfOutgoingDependenciesMetric()
    {
        if (isSystemScope())
        {
            return (Integer) m_factory.getMetricValue(m_element, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM);
        }
        else
        {
            return (Integer) m_factory.getMetricValue(m_element, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_MODULE);
        }
    }

    @Override
    public void accept(final INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Visitors implementing the namespace visitor interface get the specific callback; all
        // others fall back to the ElementAccess handling.
        if (visitor instanceof ILogicalNamespaceAccess.IVisitor)
        {
            ((ILogicalNamespaceAccess.IVisitor) visitor).visitLogicalNamespaceAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @Override
    public List<IAggregatedDependencyAccess> getOutgoingDependenciesFlatRecursively(final Aggregator aggr, final boolean excludeSelf,
            final boolean excludeExternals, final boolean excludeExcludedTargets, final IDependencyKind... types)
    {
        // Outgoing dependencies are gathered with the externals and excluded-target flags and
        // restricted to the given dependency kinds. The types array is passed on unchanged, even
        // when it is empty.
        final List<ParserDependency> deps = collectOutgoingDependencies(m_element, excludeExternals, excludeExcludedTargets,
                LogicalNamespace.class, types);
        // AggregatorImpl.map converts the API Aggregator value for the aggregation helper.
        // excludeSelf is handed only to this aggregation step, not to the collection step.
        return aggregateOutgoingDependencies(m_factory, AggregatorImpl.map(aggr), m_element, excludeSelf, deps);
    }

    @Override
    public List<IAggregatedDependencyAccess> getOutgoingDependenciesFlatRecursively(final Aggregator aggr, final boolean excludeSelf,
            final boolean excludeExternals, final IDependencyKind... types)
    {
        // Delegates with excludeExcludedTargets set to true.
        return getOutgoingDependenciesFlatRecursively(aggr, excludeSelf, excludeExternals, true, types);
    }

    @Override
    public List<IAggregatedDependencyAccess> getOutgoingDependenciesFlatRecursively(final Aggregator aggr, final boolean excludeSelf,
            final IDependencyKind... types)
    {
        // Delegates with excludeExternals false and excludeExcludedTargets true.
        return getOutgoingDependenciesFlatRecursively(aggr, excludeSelf, false, true, types);
    }

    @Override
    public List<IAggregatedDependencyAccess> getIncomingDependenciesFlatRecursively(final Aggregator aggr, final boolean excludeSelf,
            final boolean excludeExcludedSourceElements, final IDependencyKind... types)
    {
        // Incoming collection has no externals flag; only the excluded-source-elements flag and
        // the kinds are applied.
        final List<ParserDependency> deps = collectIncomingDependencies(m_element, excludeExcludedSourceElements, LogicalNamespace.class, types);
        // The same aggregation path as the outgoing query, but over incoming dependencies.
        return aggregateIncomingDependencies(m_factory, AggregatorImpl.map(aggr), m_element, excludeSelf, deps);
    }

    @Override
    public List<IAggregatedDependencyAccess> getIncomingDependenciesFlatRecursively(final Aggregator aggr, final boolean excludeSelf,
            final IDependencyKind... types)
    {
        // Delegates with excludeExcludedSourceElements set to true.
        return getIncomingDependenciesFlatRecursively(aggr, excludeSelf, true, types);
    }

    @Override
    public List<INamedElementAccess> getReferencingElementsFlatRecursively(final Aggregator aggr, final boolean excludeSelf,
            final boolean excludeExcluded, final IDependencyKind... types)
    {
        // Collects exactly as the incoming dependency query does. Only the aggregation differs: it
        // returns referencing elements instead of aggregated dependencies.
        final List<ParserDependency> deps = collectIncomingDependencies(m_element, excludeExcluded, LogicalNamespace.class, types);
        // Uses the same mapped aggregator and excludeSelf handling as the incoming dependency
        // query.
        return aggregateReferencingElements(m_factory, AggregatorImpl.map(aggr), m_element, excludeSelf, deps);
    }

    @Override
    public List<INamedElementAccess> getReferencingElementsFlatRecursively(final Aggregator aggr, final boolean excludeSelf,
            final IDependencyKind... types)
    {
        // Delegates with excludeExcluded set to true.
        return getReferencingElementsFlatRecursively(aggr, excludeSelf, true, types);
    }

    @Override
    public List<INamedElementAccess> getReferencedElementsFlatRecursively(final Aggregator aggr, final boolean excludeSelf,
            final boolean excludeExternals, final boolean excludeExcluded, final IDependencyKind... types)
    {
        // Collects exactly as the outgoing dependency query does, then aggregates to referenced
        // elements instead of dependencies.
        final List<ParserDependency> deps = collectOutgoingDependencies(m_element, excludeExternals, excludeExcluded, LogicalNamespace.class, types);
        return aggregateReferencedElements(m_factory, AggregatorImpl.map(aggr), m_element, excludeSelf, deps);
    }

    @Override
    public List<INamedElementAccess> getReferencedElementsFlatRecursively(final Aggregator aggr, final boolean excludeSelf,
            final boolean excludeExternals, final IDependencyKind... types)
    {
        // Delegates with excludeExcluded set to true.
        return getReferencedElementsFlatRecursively(aggr, excludeSelf, excludeExternals, true, types);
    }

    @Override
    public List<INamedElementAccess> getReferencedElementsFlatRecursively(final Aggregator aggr, final boolean excludeSelf,
            final IDependencyKind... types)
    {
        // Delegates with excludeExternals false and excludeExcluded true.
        return getReferencedElementsFlatRecursively(aggr, excludeSelf, false, true, types);
    }

}
