/*
 * Exposes a programming element of the model to scripts. It climbs the element's parent chain to
 * reach its module, namespaces, root directory, directory and source file, and the shared factory
 * wraps each model object it finds in a script access object. Each dependency query runs in two
 * steps: it collects raw parser dependencies under the given filters (direct or recursive,
 * outgoing or incoming), then aggregates them into dependency or element lists using the script
 * aggregator mapped to its internal form. Shorter overloads fill in defaults and forward to the
 * fullest one. The class can also add a parser dependency between two elements, and it sends
 * visitors to the most specific visit method.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.generic.programming.GenericParserDependency;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.plugin.api.Aggregator;
import com.landavex.sonargraph.plugin.api.IAggregatedDependencyAccess;
import com.landavex.sonargraph.plugin.api.IDependencyKind;
import com.landavex.sonargraph.plugin.api.IDirectoryAccess;
import com.landavex.sonargraph.plugin.api.ILogicalNamespaceAccess;
import com.landavex.sonargraph.plugin.api.IModuleAccess;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;
import com.landavex.sonargraph.plugin.api.IParserDependencyType;
import com.landavex.sonargraph.plugin.api.IProgrammingElementAccess;
import com.landavex.sonargraph.plugin.api.ISourceFileAccess;

import java.util.List;

/**
 * Script view of one ProgrammingElement, held in the inherited m_element. Subclasses such as
 * RoutineAccess change the metric level and the visitor dispatch.
 */
public class ProgrammingElementAccess extends ElementAccess<ProgrammingElement> implements IProgrammingElementAccess
{
    protected ProgrammingElementAccess(ProgrammingElement element)
    {
        super(element);
    }

    public final boolean isDefinedInEnclosingElement()
    {
        return m_element.isDefinedInEnclosingElement();
    }

    /**
     * Reports the element metric level. ResultAccess.addMetricValue uses this level to file metric
     * values for this access, so a subclass that returns another level changes where its values
     * are recorded.
     */
    @Override
    protected Object getMetricLevel()
    {
        return CoreMetricLevel.ELEMENT;
    }

    /**
     * Returns the nearest Module among the element's parents, wrapped by the factory, or null when
     * the element sits under no module. The result is cast to the concrete ModuleAccess, so the
     * factory must build that class for modules.
     */
    public final IModuleAccess getModule()
    {
        final Module parent = m_element.getParent(Module.class);
        return parent != null ? (ModuleAccess) m_factory.createAccessObject(parent) : null;
    }

    /**
     * Excluded elements have no namespace, so scripts get null for them. Otherwise the nearest
     * NamespaceFragment parent supplies the system-wide namespace. An element outside any
     * namespace fragment also yields null.
     */
    public final ILogicalNamespaceAccess getSystemNamespace()
    {
        if (isExcluded())
        {
            return null;
        }

        // The fragment is read through its LogicalNamespace.ISourceNamespace interface, which
        // gives both the system namespace and the module namespace.
        final LogicalNamespace.ISourceNamespace parent = m_element.getParent(NamespaceFragment.class);
        if (parent == null)
        {
            return null;
        }
        return (ILogicalNamespaceAccess) m_factory.createAccessObject(parent.getSystemNamespace());
    }

    /**
     * Follows the same rules as getSystemNamespace, but returns the namespace scoped to the
     * element's module instead of the system-wide one.
     */
    public final ILogicalNamespaceAccess getModuleNamespace()
    {
        if (isExcluded())
        {
            return null;
        }

        final LogicalNamespace.ISourceNamespace parent = m_element.getParent(NamespaceFragment.class);
        if (parent == null)
        {
            return null;
        }
        return (ILogicalNamespaceAccess) m_factory.createAccessObject(parent.getModuleNamespace());
    }

    /**
     * Returns the nearest RootDirectoryPath ancestor as a directory access, or null when there is
     * none. getDirectory and getSourceFile below work the same way for the nearest DirectoryPath
     * and SourceFile.
     */
    public final IDirectoryAccess getRootDirectory()
    {
        final RootDirectoryPath parent = m_element.getParent(RootDirectoryPath.class);
        return parent != null ? (IDirectoryAccess) m_factory.createAccessObject(parent) : null;
    }

    public final IDirectoryAccess getDirectory()
    {
        final DirectoryPath parent = m_element.getParent(DirectoryPath.class);
        return parent != null ? (IDirectoryAccess) m_factory.createAccessObject(parent) : null;
    }

    public final ISourceFileAccess getSourceFile()
    {
        final SourceFile parent = m_element.getParent(SourceFile.class);
        return parent != null ? (ISourceFileAccess) m_factory.createAccessObject(parent) : null;
    }

    public final int getLineNumber()
    {
        final int ln = m_element.getLineNumber();
        return ln == -1 ? 0 : ln;
    }

    /**
     * Full form of the direct outgoing query. It collects raw parser dependencies of the wanted
     * kinds with the externals and excluded filters applied, then passes them with excludeSelf to
     * the outgoing aggregation step under the mapped aggregator.
     */
    public final List<IAggregatedDependencyAccess> getOutgoingDependencies(Aggregator aggr, boolean excludeSelf,
            boolean excludeExternals, boolean excludeExcluded, IDependencyKind... types)
    {
        final List<ParserDependency> deps = collectOutgoingProgrammingElementDependencies(m_element, excludeExternals, excludeExcluded, types);
        return aggregateOutgoingDependencies(m_factory, AggregatorImpl.map(aggr), m_element, excludeSelf, deps);
    }

    /**
     * Defaults excludeExcluded to true, so excluded targets are left out unless the caller uses
     * the full overload.
     */
    public final List<IAggregatedDependencyAccess> getOutgoingDependencies(Aggregator aggr, boolean excludeSelf, boolean excludeExternals,
            IDependencyKind... types)
    {
        return getOutgoingDependencies(aggr, excludeSelf, excludeExternals, true, types);
    }

    /**
     * Defaults excludeExternals to false and excludeExcluded to true. For example, a call with
     * excludeSelf true forwards as (aggr, true, false, true, types).
     */
    public final List<IAggregatedDependencyAccess> getOutgoingDependencies(Aggregator aggr, boolean excludeSelf, IDependencyKind... types)
    {
        return getOutgoingDependencies(aggr, excludeSelf, false, true, types);
    }

    /**
     * Incoming counterpart of the outgoing query. There is no externals filter on this side, only
     * the excluded filter.
     */
    public final List<IAggregatedDependencyAccess> getIncomingDependencies(Aggregator aggr, boolean excludeSelf, boolean excludeExcluded,
            IDependencyKind... types)
    {
        final List<ParserDependency> deps = collectIncomingProgrammingElementDependencies(m_element, excludeExcluded, types);
        return aggregateIncomingDependencies(m_factory, AggregatorImpl.map(aggr), m_element, excludeSelf, deps);
    }

    /**
     * Defaults excludeExcluded to true.
     */
    public final List<IAggregatedDependencyAccess> getIncomingDependencies(Aggregator aggr, boolean excludeSelf, IDependencyKind... types)
    {
        return getIncomingDependencies(aggr, excludeSelf, true, types);
    }

    /**
     * Uses the recursive collection helper instead of the direct one; the aggregation step is the
     * same as in getOutgoingDependencies.
     */
    @Override
    public final List<IAggregatedDependencyAccess> getOutgoingDependenciesRecursively(Aggregator aggr, boolean excludeSelf,
            boolean excludeExternals, boolean excludeExcluded, IDependencyKind... types)
    {
        final List<ParserDependency> deps = collectOutgoingProgrammingElementDependenciesRecursively(m_element, excludeExternals,
                excludeExcluded, types);
        return aggregateOutgoingDependencies(m_factory, AggregatorImpl.map(aggr), m_element, excludeSelf, deps);
    }

    /**
     * Defaults excludeExcluded to true.
     */
    @Override
    public final List<IAggregatedDependencyAccess> getOutgoingDependenciesRecursively(Aggregator aggr, boolean excludeSelf,
            boolean excludeExternals, IDependencyKind... types)
    {
        return getOutgoingDependenciesRecursively(aggr, excludeSelf, excludeExternals, true, types);
    }

    /**
     * Defaults excludeExternals to false and excludeExcluded to true.
     */
    @Override
    public final List<IAggregatedDependencyAccess> getOutgoingDependenciesRecursively(Aggregator aggr, boolean excludeSelf,
            IDependencyKind... types)
    {
        return getOutgoingDependenciesRecursively(aggr, excludeSelf, false, true, types);
    }

    /**
     * Collects incoming dependencies recursively, then applies the same incoming aggregation as
     * getIncomingDependencies.
     */
    @Override
    public final List<IAggregatedDependencyAccess> getIncomingDependenciesRecursively(Aggregator aggr, boolean excludeSelf,
            boolean excludeExcluded, IDependencyKind... types)
    {
        final List<ParserDependency> deps = collectIncomingProgrammingElementDependenciesRecursively(m_element, excludeExcluded, types);
        return aggregateIncomingDependencies(m_factory, AggregatorImpl.map(aggr), m_element, excludeSelf, deps);
    }

    /**
     * Defaults excludeExcluded to true.
     */
    @Override
    public final List<IAggregatedDependencyAccess> getIncomingDependenciesRecursively(Aggregator aggr, boolean excludeSelf,
            IDependencyKind... types)
    {
        return getIncomingDependenciesRecursively(aggr, excludeSelf, true, types);
    }

    /**
     * Collects the same dependencies as getOutgoingDependencies but aggregates them into the
     * referenced target elements instead of dependency objects. The shorter overloads below use
     * the same defaults as the dependency queries.
     */
    public final List<INamedElementAccess> getReferencedElements(Aggregator aggr, boolean excludeSelf, boolean excludeExternals,
            boolean excludeExcluded, IDependencyKind... types)
    {
        final List<ParserDependency> deps = collectOutgoingProgrammingElementDependencies(m_element, excludeExternals, excludeExcluded, types);
        return aggregateReferencedElements(m_factory, AggregatorImpl.map(aggr), m_element, excludeSelf, deps);
    }

    public final List<INamedElementAccess> getReferencedElements(Aggregator aggr, boolean excludeSelf, boolean excludeExternals,
            IDependencyKind... types)
    {
        return getReferencedElements(aggr, excludeSelf, excludeExternals, true, types);
    }

    public final List<INamedElementAccess> getReferencedElements(Aggregator aggr, boolean excludeSelf, IDependencyKind... types)
    {
        return getReferencedElements(aggr, excludeSelf, false, true, types);
    }

    /**
     * Incoming counterpart: turns the collected incoming dependencies into the elements that refer
     * to this one.
     */
    public final List<INamedElementAccess> getReferencingElements(Aggregator aggr, boolean excludeSelf, boolean excludeExcluded,
            IDependencyKind... types)
    {
        final List<ParserDependency> deps = collectIncomingProgrammingElementDependencies(m_element, excludeExcluded, types);
        return aggregateReferencingElements(m_factory, AggregatorImpl.map(aggr), m_element, excludeSelf, deps);
    }

    public final List<INamedElementAccess> getReferencingElements(Aggregator aggr, boolean excludeSelf, IDependencyKind... types)
    {
        return getReferencingElements(aggr, excludeSelf, true, types);
    }

    /**
     * Combines recursive outgoing collection with aggregation into elements. The two shorter
     * overloads use the same defaults as the other recursive outgoing queries.
     */
    @Override
    public final List<INamedElementAccess> getReferencedElementsRecursively(Aggregator aggr, boolean excludeSelf,
            boolean excludeExternals, boolean excludeExcluded, IDependencyKind... types)
    {
        final List<ParserDependency> deps = collectOutgoingProgrammingElementDependenciesRecursively(m_element, excludeExternals,
                excludeExcluded, types);
        return aggregateReferencedElements(m_factory, AggregatorImpl.map(aggr), m_element, excludeSelf, deps);
    }

    @Override
    public final List<INamedElementAccess> getReferencedElementsRecursively(Aggregator aggr, boolean excludeSelf, boolean excludeExternals,
            IDependencyKind... types)
    {
        return getReferencedElementsRecursively(aggr, excludeSelf, excludeExternals, true, types);
    }

    @Override
    public final List<INamedElementAccess> getReferencedElementsRecursively(Aggregator aggr, boolean excludeSelf, IDependencyKind... types)
    {
        return getReferencedElementsRecursively(aggr, excludeSelf, false, true, types);
    }

    /**
     * Combines recursive incoming collection with aggregation into the referencing elements. The
     * shorter overload defaults excludeExcluded to true.
     */
    @Override
    public final List<INamedElementAccess> getReferencingElementsRecursively(Aggregator aggr, boolean excludeSelf,
            boolean excludeExcluded, IDependencyKind... types)
    {
        final List<ParserDependency> deps = collectIncomingProgrammingElementDependenciesRecursively(m_element, excludeExcluded, types);
        return aggregateReferencingElements(m_factory, AggregatorImpl.map(aggr), m_element, excludeSelf, deps);
    }

    @Override
    public final List<INamedElementAccess> getReferencingElementsRecursively(Aggregator aggr, boolean excludeSelf, IDependencyKind... types)
    {
        return getReferencingElementsRecursively(aggr, excludeSelf, true, types);
    }

    /**
     * Adds a parser dependency of the given type from this element to the target unless one
     * already exists, so two calls with the same arguments leave a single dependency. Null
     * arguments are caught only when assertions are enabled.
     */
    public void addDependencyTo(IProgrammingElementAccess to, IParserDependencyType depType)
    {
        assert to != null : "Parameter 'to' of method 'addDependencyTo' must not be null";
        assert depType != null : "Parameter 'depType' of method 'addDependencyTo' must not be null";

        // The target must be a ProgrammingElementAccess, because its model element is read
        // straight from the field; any other IProgrammingElementAccess implementation fails the
        // cast.
        final ProgrammingElement target = ((ProgrammingElementAccess) to).m_element;

        ParserDependency newDep = null;
        // Matches by identity on the target, and only among outgoing dependencies of this type. A
        // dependency of another type to the same target does not count as a duplicate.
        for (final ParserDependency dep : m_element.getOutgoingDependencies(depType))
        {
            if (dep.getTo() == target)
            {
                newDep = dep;
                break;
            }
        }
        // When no match is found, creates a generic parser dependency and registers it on the
        // source element.
        if (newDep == null)
        {
            newDep = new GenericParserDependency(m_element, target, depType);
            m_element.addDependency(newDep);
        }
    }

    /**
     * A visitor that implements the programming-element visitor gets
     * visitProgrammingElementAccess; any other visitor falls through to the superclass dispatch.
     */
    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        if (visitor instanceof IProgrammingElementAccess.IVisitor)
        {
            ((IProgrammingElementAccess.IVisitor) visitor).visitProgrammingElementAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
