/*
 * Wraps a ProgrammingElement for the public API. Structural questions such as the enclosing
 * module, namespaces, directories and source file are answered by looking up a parent of the
 * wrapped element, and the model object found is turned into an API access object through the
 * shared factory m_factory. Every dependency query follows one pattern. A collect helper first
 * gathers the raw ParserDependency list, outgoing or incoming, direct or recursive, filtered by
 * the exclude flags and dependency kinds. An aggregate helper then groups that list at the level
 * of the mapped Aggregator. The shorter overloads only fill in default flags and forward, so the
 * full-parameter forms carry all of the logic.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.Aggregator;
import com.landavex.sonargraph.api.IAggregatedDependencyAccess;
import com.landavex.sonargraph.api.IDependencyKind;
import com.landavex.sonargraph.api.IDirectoryAccess;
import com.landavex.sonargraph.api.ILogicalNamespaceAccess;
import com.landavex.sonargraph.api.IModuleAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.IProgrammingElementAccess;
import com.landavex.sonargraph.api.ISourceFileAccess;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.workspace.Module;

import java.util.List;

/**
 * Nearly every method here is final; getMetricLevel and accept are not, so a subclass can report
 * another metric level or change visitor dispatch.
 */
public class ProgrammingElementAccess extends ElementAccess<ProgrammingElement> implements IProgrammingElementAccess
{
    public ProgrammingElementAccess(ProgrammingElement programmingElement)
    {
        super(programmingElement);
    }

    @Override
    public final boolean isDefinedInEnclosingElement()
    {
        return m_element.isDefinedInEnclosingElement();
    }

    @Override
    public Object getMetricLevel()
    {
        // Every programming element reports the generic ELEMENT level, whatever its kind, unless a
        // subclass overrides this method.
        return CoreMetricLevel.ELEMENT;
    }

    @Override
    public final IModuleAccess getModule()
    {
        // A null from getParent means no enclosing Module was found; the method then returns null
        // instead of passing null on to the factory.
        final Module module = m_element.getParent(Module.class);
        return module != null ? (ModuleAccess) m_factory.createAccessObject(module) : null;
    }

    @Override
    public final ILogicalNamespaceAccess getSystemNamespace()
    {
        // Excluded elements have no namespace in the API, so both namespace getters return null
        // for them before any parent lookup.
        if (isExcluded())
        {
            return null;
        }

        // The namespace fragment found as a parent serves as the ISourceNamespace, and the system
        // namespace is reached through it rather than through the element itself; an element
        // outside any fragment yields null.
        final LogicalNamespace.ISourceNamespace namespace = m_element.getParent(NamespaceFragment.class);
        if (namespace == null)
        {
            return null;
        }

        return (ILogicalNamespaceAccess) m_factory.createAccessObject(namespace.getSystemNamespace());
    }

    @Override
    public final ILogicalNamespaceAccess getModuleNamespace()
    {
        if (isExcluded())
        {
            return null;
        }

        final LogicalNamespace.ISourceNamespace namespace = m_element.getParent(NamespaceFragment.class);
        if (namespace == null)
        {
            return null;
        }

        // Same lookup as getSystemNamespace, but it returns the namespace scoped to the element's
        // module.
        return (ILogicalNamespaceAccess) m_factory.createAccessObject(namespace.getModuleNamespace());
    }

    @Override
    public final IDirectoryAccess getRootDirectory()
    {
        // The directory and source file getters below each return null when getParent finds no
        // parent of the requested type.
        final RootDirectoryPath rootDirectory = m_element.getParent(RootDirectoryPath.class);
        return (rootDirectory != null) ? (IDirectoryAccess) m_factory.createAccessObject(rootDirectory) : null;
    }

    @Override
    public final IDirectoryAccess getDirectory()
    {
        final DirectoryPath directory = m_element.getParent(DirectoryPath.class);
        return (directory != null) ? (IDirectoryAccess) m_factory.createAccessObject(directory) : null;
    }

    @Override
    public final ISourceFileAccess getSourceFile()
    {
        final SourceFile sourceFile = m_element.getParent(SourceFile.class);
        return (sourceFile != null) ? (ISourceFileAccess) m_factory.createAccessObject(sourceFile) : null;
    }

    @Override
    public final int getLineNumber()
    {
        final int ln = m_element.getLineNumber();
        return (ln == -1) ? 0 : ln;
    }

    @Override
    public final int getSourceElementCountMetric()
    {
        // External elements always report 0, whatever the model holds; for other elements the -1
        // marker is mapped to 0, the same way as for line numbers.
        if (m_element.isExternal())
        {
            return 0;
        }
        final int sec = m_element.getSourceElementCount();
        return (sec == -1) ? 0 : sec;
    }

    @Override
    public final List<IAggregatedDependencyAccess> getOutgoingDependencies(Aggregator aggr, boolean excludeSelf, boolean excludeExternals,
            boolean excludeExcluded, IDependencyKind... types)
    {
        // Collection applies the externals, excluded and kind filters, while excludeSelf is handed
        // only to the aggregation step.
        final List<ParserDependency> deps = collectOutgoingProgrammingElementDependencies(m_element, excludeExternals, excludeExcluded,
                types);
        return aggregateOutgoingDependencies(m_factory, AggregatorImpl.map(aggr), m_element, excludeSelf, deps);
    }

    @Override
    public final List<IAggregatedDependencyAccess> getOutgoingDependencies(Aggregator aggr, boolean excludeSelf, boolean excludeExternals,
            IDependencyKind... types)
    {
        // Default: excluded elements are filtered out.
        return getOutgoingDependencies(aggr, excludeSelf, excludeExternals, true, types);
    }

    @Override
    public final List<IAggregatedDependencyAccess> getOutgoingDependencies(Aggregator aggr, boolean excludeSelf, IDependencyKind... types)
    {
        // Defaults: externals are kept and excluded elements are filtered out.
        return getOutgoingDependencies(aggr, excludeSelf, false, true, types);
    }

    @Override
    public final List<IAggregatedDependencyAccess> getIncomingDependencies(Aggregator aggr, boolean excludeSelf, boolean excludeExcluded,
            IDependencyKind... types)
    {
        // The incoming collector takes no externals flag, so each incoming overload has one
        // parameter fewer than its outgoing counterpart.
        final List<ParserDependency> deps = collectIncomingProgrammingElementDependencies(m_element, excludeExcluded, types);
        return aggregateIncomingDependencies(m_factory, AggregatorImpl.map(aggr), m_element, excludeSelf, deps);
    }

    @Override
    public final List<IAggregatedDependencyAccess> getIncomingDependencies(Aggregator aggr, boolean excludeSelf, IDependencyKind... types)
    {
        return getIncomingDependencies(aggr, excludeSelf, true, types);
    }

    @Override
    public final List<IAggregatedDependencyAccess> getOutgoingDependenciesRecursively(Aggregator aggr, boolean excludeSelf,
            boolean excludeExternals, boolean excludeExcluded, IDependencyKind... types)
    {
        // Uses the recursive collector instead of the direct one; the aggregation step is the same
        // as for the direct query.
        final List<ParserDependency> deps = collectOutgoingProgrammingElementDependenciesRecursively(m_element, excludeExternals,
                excludeExcluded, types);
        return aggregateOutgoingDependencies(m_factory, AggregatorImpl.map(aggr), m_element, excludeSelf, deps);

    }

    @Override
    public final List<IAggregatedDependencyAccess> getOutgoingDependenciesRecursively(Aggregator aggr, boolean excludeSelf,
            boolean excludeExternals, IDependencyKind... types)
    {
        return getOutgoingDependenciesRecursively(aggr, excludeSelf, excludeExternals, true, types);
    }

    @Override
    public final List<IAggregatedDependencyAccess> getOutgoingDependenciesRecursively(Aggregator aggr, boolean excludeSelf,
            IDependencyKind... types)
    {
        return getOutgoingDependenciesRecursively(aggr, excludeSelf, false, true, types);
    }

    @Override
    public final List<IAggregatedDependencyAccess> getIncomingDependenciesRecursively(Aggregator aggr, boolean excludeSelf,
            boolean excludeExcluded, IDependencyKind... types)
    {
        // Recursive counterpart of getIncomingDependencies, with the same aggregation.
        final List<ParserDependency> deps = collectIncomingProgrammingElementDependenciesRecursively(m_element, excludeExcluded, types);
        return aggregateIncomingDependencies(m_factory, AggregatorImpl.map(aggr), m_element, excludeSelf, deps);
    }

    @Override
    public final List<IAggregatedDependencyAccess> getIncomingDependenciesRecursively(Aggregator aggr, boolean excludeSelf,
            IDependencyKind... types)
    {
        return getIncomingDependenciesRecursively(aggr, excludeSelf, true, types);
    }

    @Override
    public final List<INamedElementAccess> getReferencedElements(Aggregator aggr, boolean excludeSelf, boolean excludeExternals,
            boolean excludeExcluded, IDependencyKind... types)
    {
        // Collects the same dependencies as getOutgoingDependencies, but the aggregation returns
        // the target elements instead of dependency objects.
        final List<ParserDependency> deps = collectOutgoingProgrammingElementDependencies(m_element, excludeExternals, excludeExcluded,
                types);
        return aggregateReferencedElements(m_factory, AggregatorImpl.map(aggr), m_element, excludeSelf, deps);
    }

    @Override
    public final List<INamedElementAccess> getReferencedElements(Aggregator aggr, boolean excludeSelf, boolean excludeExternals,
            IDependencyKind... types)
    {
        return getReferencedElements(aggr, excludeSelf, excludeExternals, true, types);
    }

    @Override
    public final List<INamedElementAccess> getReferencedElements(Aggregator aggr, boolean excludeSelf, IDependencyKind... types)
    {
        // Same defaults as the matching getOutgoingDependencies overload: externals are kept and
        // excluded elements are dropped.
        return getReferencedElements(aggr, excludeSelf, false, true, types);
    }

    @Override
    public final List<INamedElementAccess> getReferencingElements(Aggregator aggr, boolean excludeSelf, boolean excludeExcluded,
            IDependencyKind... types)
    {
        final List<ParserDependency> deps = collectIncomingProgrammingElementDependencies(m_element, excludeExcluded, types);
        // Collects the same dependencies as getIncomingDependencies and returns their source
        // elements.
        return aggregateReferencingElements(m_factory, AggregatorImpl.map(aggr), m_element, excludeSelf, deps);
    }

    @Override
    public final List<INamedElementAccess> getReferencingElements(Aggregator aggr, boolean excludeSelf, IDependencyKind... types)
    {
        return getReferencingElements(aggr, excludeSelf, true, types);
    }

    @Override
    public final List<INamedElementAccess> getReferencedElementsRecursively(Aggregator aggr, boolean excludeSelf, boolean excludeExternals,
            boolean excludeExcluded, IDependencyKind... types)
    {
        // Recursive collection, then aggregation into referenced elements.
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

    @Override
    public final List<INamedElementAccess> getReferencingElementsRecursively(Aggregator aggr, boolean excludeSelf,
            boolean excludeExcluded, IDependencyKind... types)
    {
        // Recursive incoming collection, then aggregation into referencing elements.
        final List<ParserDependency> deps = collectIncomingProgrammingElementDependenciesRecursively(m_element, excludeExcluded, types);
        return aggregateReferencingElements(m_factory, AggregatorImpl.map(aggr), m_element, excludeSelf, deps);
    }

    @Override
    public final List<INamedElementAccess> getReferencingElementsRecursively(Aggregator aggr, boolean excludeSelf, IDependencyKind... types)
    {
        return getReferencingElementsRecursively(aggr, excludeSelf, true, types);
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Double dispatch: a visitor that handles programming elements gets its specific callback,
        // and any other visitor falls back to the ElementAccess handling.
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
