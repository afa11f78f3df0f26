/*
 * Wraps a logical namespace for the script API and answers queries by delegating to the wrapped
 * element and to the factory inherited from ElementAccess. Each scope-dependent metric getter
 * first asks isSystemScope, then requests either the system or the module variant of its metric
 * id, so one object reports whichever scope the namespace belongs to. All dependency queries
 * follow one path: collect raw parser dependencies on the outgoing or incoming side, then pass
 * them with the mapped aggregator to an aggregation helper that yields access objects. The shorter
 * overloads only fill in default flags and forward to the full form.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.LogicalNamespaces;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.plugin.api.Aggregator;
import com.landavex.sonargraph.plugin.api.IAggregatedDependencyAccess;
import com.landavex.sonargraph.plugin.api.IDependencyKind;
import com.landavex.sonargraph.plugin.api.ILogicalNamespaceAccess;
import com.landavex.sonargraph.plugin.api.IModuleAccess;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;
import com.landavex.sonargraph.plugin.api.IProgrammingElementAccess;

import java.util.ArrayList;
import java.util.List;

public class LogicalNamespaceAccess extends ElementAccess<LogicalNamespace> implements ILogicalNamespaceAccess
{
    /**
     * Protected, so only subclasses and classes in this package can construct it; the shown code
     * obtains access objects through m_factory.createAccessObject instead.
     */
    protected LogicalNamespaceAccess(final LogicalNamespace element)
    {
        super(element);
    }

    @Override
    public final IModuleAccess getModuleScope()
    {
        // Searches the namespace's ancestors for a module-based root, passing
        // LogicalNamespaces.class as a second class argument to getParent; the module of any root
        // found is wrapped through the factory.
        final ModuleBasedLogicalNamespaceRoot moduleBasedLogicalNamespaceRoot = m_element.getParent(ModuleBasedLogicalNamespaceRoot.class,
                LogicalNamespaces.class);
        if (moduleBasedLogicalNamespaceRoot != null)
        {
            return (ModuleAccess) m_factory.createAccessObject(moduleBasedLogicalNamespaceRoot.getModule());
        }
        // Reached when getParent finds no module-based root, so callers must check for null before
        // using the result as a module.
        return null;
    }

    @Override
    protected Object getMetricLevel()
    {
        // Reports this wrapper's metric level to ElementAccess; the metric getters in this class
        // use the two-argument getMetricValue and pass no level themselves.
        return CoreMetricLevel.NAMESPACE;
    }

    @Override
    public final boolean isSystemScope()
    {
        return m_element.isSystemScope();
    }

    @Override
    public final boolean isPart()
    {
        return m_element.isPart();
    }

    @Override
    public final List<IProgrammingElementAccess> getProgrammingElements()
    {
        // Builds a fresh list on every call, with one access object per programming element in the
        // order the namespace returns them; a namespace without elements yields an empty list, not
        // null. Each factory result is cast to ProgrammingElementAccess, so a factory returning
        // another type would throw ClassCastException here.
        final List<IProgrammingElementAccess> result = new ArrayList<>();
        for (final ProgrammingElement pe : m_element.getProgrammingElements())
        {
            result.add((ProgrammingElementAccess) m_factory.createAccessObject(pe));
        }
        return result;
    }

    @Override
    public final Float getAbstractnessMetric()
    {
        // Scope picks the metric variant: a system-scope namespace reads CORE_ABSTRACTNESS_SYSTEM,
        // any other reads CORE_ABSTRACTNESS_MODULE. The metric getters below repeat this pattern
        // with their own id pairs, and each casts the looked-up value to its declared return type.
        if (isSystemScope())
        {
            return (Float) m_factory.getMetricValue(m_element, CoreMetricId.CORE_ABSTRACTNESS_SYSTEM);
        }
        return (Float) m_factory.getMetricValue(m_element, CoreMetricId.CORE_ABSTRACTNESS_MODULE);
    }

    @Override
    public final Integer getNumberOfTypesMetric()
    {
        if (isSystemScope())
        {
            return (Integer) m_factory.getMetricValue(m_element, CoreMetricId.CORE_TYPES_SYSTEM);
        }
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricId.CORE_TYPES_MODULE);
    }

    @Override
    public final Float getDistanceMetric()
    {
        if (isSystemScope())
        {
            return (Float) m_factory.getMetricValue(m_element, CoreMetricId.CORE_DISTANCE_SYSTEM);
        }
        return (Float) m_factory.getMetricValue(m_element, CoreMetricId.CORE_DISTANCE_MODULE);
    }

    @Override
    public final Float getInstabilityMetric()
    {
        if (isSystemScope())
        {
            return (Float) m_factory.getMetricValue(m_element, CoreMetricId.CORE_INSTABILITY_SYSYTEM);
        }
        return (Float) m_factory.getMetricValue(m_element, CoreMetricId.CORE_INSTABILITY_MODULE);
    }

    @Override
    public final Integer getNumberOfIncomingDependenciesMetric()
    {
        if (isSystemScope())
        {
            return (Integer) m_factory.getMetricValue(m_element, CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM);
        }
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricId.CORE_INCOMING_DEPENDENCIES_MODULE);
    }

    @Override
    public final Integer getNumberOfOutgoingDependenciesMetric()
    {
        if (isSystemScope())
        {
            return (Integer) m_factory.getMetricValue(m_element, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM);
        }
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_MODULE);
    }

    @Override
    public void accept(final INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Double dispatch: a visitor implementing the namespace-specific IVisitor gets
        // visitLogicalNamespaceAccess, and any other visitor goes to the superclass handling, so
        // generic visitors still reach this element.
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
            final boolean excludeExternals, final boolean excludeExcluded, final IDependencyKind... types)
    {
        // Outgoing collection receives both filter flags, LogicalNamespace.class and the
        // dependency kinds. The API aggregator is translated by AggregatorImpl.map before
        // aggregation, and excludeSelf is applied only in the aggregation step.
        final List<ParserDependency> deps = collectOutgoingDependencies(m_element, excludeExternals, excludeExcluded, LogicalNamespace.class, types);
        return aggregateOutgoingDependencies(m_factory, AggregatorImpl.map(aggr), m_element, excludeSelf, deps);
    }

    @Override
    public List<IAggregatedDependencyAccess> getOutgoingDependenciesFlatRecursively(final Aggregator aggr, final boolean excludeSelf,
            final boolean excludeExternals, final IDependencyKind... types)
    {
        // Default: excluded elements are dropped (excludeExcluded true).
        return getOutgoingDependenciesFlatRecursively(aggr, excludeSelf, excludeExternals, true, types);
    }

    @Override
    public List<IAggregatedDependencyAccess> getOutgoingDependenciesFlatRecursively(final Aggregator aggr, final boolean excludeSelf,
            final IDependencyKind... types)
    {
        // Defaults: externals are kept (excludeExternals false) and excluded elements are dropped.
        return getOutgoingDependenciesFlatRecursively(aggr, excludeSelf, false, true, types);
    }

    @Override
    public List<IAggregatedDependencyAccess> getIncomingDependenciesFlatRecursively(final Aggregator aggr, final boolean excludeSelf,
            final boolean excludeExcluded, final IDependencyKind... types)
    {
        // Incoming collection takes no excludeExternals flag, unlike the outgoing one, so each
        // incoming overload has one parameter fewer.
        final List<ParserDependency> deps = collectIncomingDependencies(m_element, excludeExcluded, LogicalNamespace.class, types);
        return aggregateIncomingDependencies(m_factory, AggregatorImpl.map(aggr), m_element, excludeSelf, deps);
    }

    @Override
    public List<IAggregatedDependencyAccess> getIncomingDependenciesFlatRecursively(final Aggregator aggr, final boolean excludeSelf,
            final IDependencyKind... types)
    {
        // Default: excludeExcluded true.
        return getIncomingDependenciesFlatRecursively(aggr, excludeSelf, true, types);
    }

    @Override
    public List<INamedElementAccess> getReferencingElementsFlatRecursively(final Aggregator aggr, final boolean excludeSelf,
            final boolean excludeExcluded, final IDependencyKind... types)
    {
        // Uses the same incoming collection as getIncomingDependenciesFlatRecursively, but
        // aggregates into named-element accesses rather than dependency accesses.
        final List<ParserDependency> deps = collectIncomingDependencies(m_element, excludeExcluded, LogicalNamespace.class, types);
        return aggregateReferencingElements(m_factory, AggregatorImpl.map(aggr), m_element, excludeSelf, deps);
    }

    @Override
    public List<INamedElementAccess> getReferencingElementsFlatRecursively(final Aggregator aggr, final boolean excludeSelf,
            final IDependencyKind... types)
    {
        return getReferencingElementsFlatRecursively(aggr, excludeSelf, true, types);
    }

    @Override
    public List<INamedElementAccess> getReferencedElementsFlatRecursively(final Aggregator aggr, final boolean excludeSelf,
            final boolean excludeExternals, final boolean excludeExcluded, final IDependencyKind... types)
    {
        final List<ParserDependency> deps = collectOutgoingDependencies(m_element, excludeExternals, excludeExcluded, LogicalNamespace.class, types);
        // The outgoing counterpart, reusing the outgoing collection with the same flag handling.
        return aggregateReferencedElements(m_factory, AggregatorImpl.map(aggr), m_element, excludeSelf, deps);
    }

    @Override
    public List<INamedElementAccess> getReferencedElementsFlatRecursively(final Aggregator aggr, final boolean excludeSelf,
            final boolean excludeExternals, final IDependencyKind... types)
    {
        return getReferencedElementsFlatRecursively(aggr, excludeSelf, excludeExternals, true, types);
    }

    @Override
    public List<INamedElementAccess> getReferencedElementsFlatRecursively(final Aggregator aggr, final boolean excludeSelf,
            final IDependencyKind... types)
    {
        // Same defaults as the short outgoing-dependency overload: externals kept, excluded
        // elements dropped.
        return getReferencedElementsFlatRecursively(aggr, excludeSelf, false, true, types);
    }
}
