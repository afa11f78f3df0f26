/*
 * Gathers parser dependencies into or out of model elements and groups them by an aggregation
 * level for script access. The collect methods walk either the parts of a programming element or
 * every live programming element found beneath another named element by a visitor. They keep only
 * dependencies that match the requested kinds and are not deleted by refactoring, and can
 * optionally drop external or excluded endpoints. The aggregate methods take such a dependency
 * list, map each far endpoint through an Aggregator, and either merge the dependencies per
 * aggregated endpoint into access objects or return the distinct endpoints themselves.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.internal.Aggregator;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.programming.AggregatedDependency;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.plugin.api.DependencyKind;
import com.landavex.sonargraph.plugin.api.IAggregatedDependencyAccess;
import com.landavex.sonargraph.plugin.api.IDependencyKind;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("synthetic-access")
final class DependencyUtility
{
    private DependencyUtility()
    {
    }

    /**
     * Generic dependency kinds are matched against the generic dependency type, all others against the concrete one.
     * No kinds given matches every dependency.
     */
    private static boolean hasType(ParserDependency dep, IDependencyKind... types)
    {
        if (types.length == 0)
        {
            return true;
        }
        for (IDependencyKind type : types)
        {
            if (type instanceof DependencyKind)
            {
                if (dep.getGenericDependencyType().getKind() == type)
                {
                    return true;
                }
            }
            else
            {
                if (dep.getDependencyType().getKind() == type)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Looks only at the parts returned by getParts and their direct outgoing dependencies. Each
     * flag set to false switches its filter off. For example, with excludeExternals true, a
     * dependency whose target isExternal is dropped; with it false, the same dependency is kept
     * whatever the target is.
     */
    static List<ParserDependency> collectOutgoingPeDependencies(ProgrammingElement from, boolean excludeExternals, boolean excludeExcluded,
            IDependencyKind... types)
    {
        final List<ParserDependency> result = new ArrayList<ParserDependency>();
        for (ProgrammingElement pe : from.getParts())
        {
            for (ParserDependency dep : pe.getOutgoingDependencies())
            {
                // All four conditions must hold: the kind matches, the dependency is not deleted,
                // the target passes the external filter, and the target passes the excluded
                // filter.
                if (hasType(dep, types) && !dep.getRefactoringState().hasBeenDeleted() && (!excludeExternals || !dep.getTo().isExternal()) && (!excludeExcluded
                        || !dep.getTo().isExcluded()))
                {
                    result.add(dep);
                }
            }
        }
        return result;
    }

    /**
     * Mirrors the outgoing variant but filters on the source. There is no external filter here, so
     * only a source that isExcluded can be dropped, and only when excludeExcluded is set.
     */
    static List<ParserDependency> collectIncomingPeDependencies(ProgrammingElement to, boolean excludeExcluded, IDependencyKind... types)
    {
        final List<ParserDependency> result = new ArrayList<ParserDependency>();
        for (ProgrammingElement pe : to.getParts())
        {
            for (ParserDependency dep : pe.getIncomingDependencies())
            {
                if (hasType(dep, types) && !dep.getRefactoringState().hasBeenDeleted() && (!excludeExcluded || !dep.getFrom().isExcluded()))
                {
                    result.add(dep);
                }
            }
        }
        return result;
    }

    /**
     * Same filters as collectOutgoingPeDependencies, but each part contributes
     * getOutgoingDependenciesRecursively. The conditions are reordered, and since all of them must
     * hold the order does not change which dependencies are kept.
     */
    static List<ParserDependency> collectOutgoingPeDependenciesRecursively(ProgrammingElement from, boolean excludeExternals, boolean excludeExcluded,
            IDependencyKind... types)
    {
        final List<ParserDependency> result = new ArrayList<ParserDependency>();
        for (ProgrammingElement pe : from.getParts())
        {
            for (ParserDependency dep : pe.getOutgoingDependenciesRecursively())
            {
                if (!dep.getRefactoringState().hasBeenDeleted() && (!excludeExternals || !dep.getTo().isExternal()) && hasType(dep, types) && (!excludeExcluded
                        || !dep.getTo().isExcluded()))
                {
                    result.add(dep);
                }
            }
        }
        return result;
    }

    /**
     * Recursive counterpart of collectIncomingPeDependencies, with the same source-side filters
     * applied to getIncomingDependenciesRecursively of each part.
     */
    static List<ParserDependency> collectIncomingPeDependenciesRecursively(ProgrammingElement to, boolean excludeExcluded, IDependencyKind... types)
    {
        final List<ParserDependency> result = new ArrayList<ParserDependency>();
        for (ProgrammingElement pe : to.getParts())
        {
            for (ParserDependency dep : pe.getIncomingDependenciesRecursively())
            {
                if (!dep.getRefactoringState().hasBeenDeleted() && hasType(dep, types) && (!excludeExcluded || !dep.getFrom().isExcluded()))
                {
                    result.add(dep);
                }
            }
        }
        return result;
    }

    /**
     * Visitor that gathers the programming elements that are not deleted beneath a named element
     * into m_result. Namespace roots only descend to their children. Namespaces add their own
     * programming elements and those elements' descendants, then descend further. Any other named
     * element adds its descendant programming elements without visiting deeper.
     */
    private static class ProgrammingElementCollector extends NamedElementVisitor implements LogicalNamespace.IVisitor, LogicalNamespaceRoot.IVisitor
    {
        private final List<ProgrammingElement> m_result = new ArrayList<ProgrammingElement>();

        @Override
        public void visitLogicalNamespaceRoot(LogicalNamespaceRoot element)
        {
            assert element != null : "Parameter 'element' of method 'visitLogicalNamespaceRoot' must not be null";
            super.visitChildrenOf(element);
        }

        @Override
        public void visitLogicalNamespace(LogicalNamespace lns)
        {
            assert lns != null : "Parameter 'lns' of method 'visitLogicalNamespace' must not be null";
            for (ProgrammingElement pe : lns.getProgrammingElements())
            {
                // A deleted programming element is skipped together with its whole subtree, even
                // descendants that are not deleted themselves, because the child loop sits inside
                // this check.
                if (!pe.getRefactoringState().hasBeenDeleted())
                {
                    m_result.add(pe);
                    for (ProgrammingElement next : pe.getChildrenRecursively(ProgrammingElement.class))
                    {
                        if (!next.getRefactoringState().hasBeenDeleted())
                        {
                            m_result.add(next);
                        }
                    }
                }
            }
            // Descends into the namespace's children after its own programming elements have been
            // added, so nested elements are visited too.
            super.visitChildrenOf(lns);
        }

        @Override
        public void visitNamedElement(NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";
            // A deleted element contributes nothing and stops the walk here, unlike a namespace,
            // which has no such check on itself.
            if (element.getRefactoringState().hasBeenDeleted())
            {
                return;
            }
            // Collects the subtree through getChildrenRecursively instead of visiting children, so
            // no nested visit methods run below a plain named element.
            for (ProgrammingElement next : element.getChildrenRecursively(ProgrammingElement.class))
            {
                if (!next.getRefactoringState().hasBeenDeleted())
                {
                    m_result.add(next);
                }
            }
        }

        private static List<ProgrammingElement> collect(NamedElement from)
        {
            // A fresh collector per call keeps results from separate calls apart.
            final ProgrammingElementCollector collector = new ProgrammingElementCollector();
            from.accept(collector);
            return collector.m_result;
        }
    }

    static List<ParserDependency> collectOutgoingDependencies(NamedElement from, boolean excludeExternals, boolean excludeExcluded, IDependencyKind... types)
    {
        // Programming elements are meant to go through the Pe variants, which use getParts. This
        // method reaches dependencies only through the programming elements the collector finds.
        assert !(from instanceof ProgrammingElement);
        final List<ParserDependency> result = new ArrayList<ParserDependency>();
        // The filters are the same as in collectOutgoingPeDependencies; only the set of elements
        // whose dependencies are read differs.
        for (ProgrammingElement pe : ProgrammingElementCollector.collect(from))
        {
            for (ParserDependency dep : pe.getOutgoingDependencies())
            {
                if (hasType(dep, types) && !dep.getRefactoringState().hasBeenDeleted() && (!excludeExternals || !dep.getTo().isExternal()) && (!excludeExcluded
                        || !dep.getTo().isExcluded()))
                {
                    result.add(dep);
                }
            }
        }
        return result;
    }

    static List<ParserDependency> collectIncomingDependencies(NamedElement to, boolean excludeExcluded, IDependencyKind... types)
    {
        // Same restriction as collectOutgoingDependencies: callers must pass a named element that
        // is not a programming element.
        assert !(to instanceof ProgrammingElement);

        final List<ParserDependency> result = new ArrayList<ParserDependency>();
        for (ProgrammingElement pe : ProgrammingElementCollector.collect(to))
        {
            for (ParserDependency dep : pe.getIncomingDependencies())
            {
                if (hasType(dep, types) && !dep.getRefactoringState().hasBeenDeleted() && (!excludeExcluded || !dep.getFrom().isExcluded()))
                {
                    result.add(dep);
                }
            }
        }
        return result;
    }

    /**
     * Groups the dependencies into one AggregatedDependency per distinct aggregated source, each
     * targeting to. Result order follows the first time each source appears. For example,
     * dependencies a1→T, a2→T and b1→T, where the aggregator maps a1 and a2 to A and b1 to B, give
     * two entries: A with two dependencies, then B with one.
     */
    static List<IAggregatedDependencyAccess> aggregateIncomingDependencies(ElementAccess.IAccessFactory factory, final Aggregator aggregator, NamedElement to,
            boolean excludeSelf, final List<ParserDependency> dependencies)
    {
        final Map<NamedElement, AggregatedDependency> fromMap = new HashMap<>();
        final List<IAggregatedDependencyAccess> result = new ArrayList<>();
        for (ParserDependency dep : dependencies)
        {
            final ProgrammingElement from = dep.getFrom();
            final NamedElement aggregatedFrom = aggregator.aggregateTo(from);
            // Sources that the aggregator maps to null are dropped without trace.
            if (aggregatedFrom != null)
            {
                // With excludeSelf, sources that aggregate to to itself or to an element that has
                // to as a parent are dropped, which leaves out dependencies internal to to.
                if (!excludeSelf || (aggregatedFrom != to && !aggregatedFrom.hasAsParent(to, false)))
                {
                    AggregatedDependency aggregatedDep = fromMap.get(aggregatedFrom);
                    // Only the first dependency for a source creates the aggregate and its access
                    // object; later ones are added to the aggregate already in the map.
                    if (aggregatedDep == null)
                    {
                        aggregatedDep = new AggregatedDependency(aggregatedFrom, to);
                        fromMap.put(aggregatedFrom, aggregatedDep);
                        result.add(new AggregatedDependencyAccess(aggregatedDep, factory));
                    }
                    aggregatedDep.add(dep);
                }
            }
        }
        return result;
    }

    /**
     * Outgoing mirror of aggregateIncomingDependencies. It groups by aggregated target, each
     * aggregate has from as its source, and excludeSelf drops targets at or below from.
     */
    static List<IAggregatedDependencyAccess> aggregateOutgoingDependencies(ElementAccess.IAccessFactory factory, Aggregator aggregator, NamedElement from,
            boolean excludeSelf, List<ParserDependency> dependencies)
    {
        final Map<NamedElement, AggregatedDependency> toMap = new HashMap<>();
        final List<IAggregatedDependencyAccess> result = new ArrayList<>();
        for (ParserDependency dep : dependencies)
        {
            final ProgrammingElement to = dep.getTo();
            final NamedElement aggregatedTo = aggregator.aggregateTo(to);
            if (aggregatedTo != null)
            {
                if (!excludeSelf || (aggregatedTo != from && !aggregatedTo.hasAsParent(from, false)))
                {
                    AggregatedDependency aggregatedDep = toMap.get(aggregatedTo);
                    if (aggregatedDep == null)
                    {
                        aggregatedDep = new AggregatedDependency(from, aggregatedTo);
                        toMap.put(aggregatedTo, aggregatedDep);
                        result.add(new AggregatedDependencyAccess(aggregatedDep, factory));
                    }
                    aggregatedDep.add(dep);
                }
            }
        }
        return result;
    }

    /**
     * Returns each distinct aggregated target once, with no dependency details. The set removes
     * duplicates, and iterating a HashSet means the result order does not follow the input order.
     */
    static List<INamedElementAccess> aggregateReferencedElements(ElementAccess.IAccessFactory factory, Aggregator aggregator, NamedElement from,
            boolean excludeSelf, List<ParserDependency> dependencies)
    {
        final Set<NamedElement> targetSet = new HashSet<>();
        for (ParserDependency dep : dependencies)
        {
            final ProgrammingElement to = dep.getTo();
            final NamedElement aggregatedTo = aggregator.aggregateTo(to);
            if (aggregatedTo != null)
            {
                if (!excludeSelf || (aggregatedTo != from && !aggregatedTo.hasAsParent(from, false)))
                {
                    targetSet.add(aggregatedTo);
                }
            }
        }

        final List<INamedElementAccess> result = new ArrayList<>();
        for (NamedElement e : targetSet)
        {
            result.add(factory.createAccessObject(e));
        }
        return result;
    }

    /**
     * Source-side counterpart of aggregateReferencedElements. It returns each distinct aggregated
     * source once, applying the same null and excludeSelf rules against to.
     */
    static List<INamedElementAccess> aggregateReferencingElements(ElementAccess.IAccessFactory factory, Aggregator aggregator, NamedElement to,
            boolean excludeSelf, List<ParserDependency> dependencies)
    {
        final Set<NamedElement> targetSet = new HashSet<>();
        for (ParserDependency dep : dependencies)
        {
            final ProgrammingElement from = dep.getFrom();
            final NamedElement aggregatedFrom = aggregator.aggregateTo(from);
            if (aggregatedFrom != null)
            {
                if (!excludeSelf || (aggregatedFrom != to && !aggregatedFrom.hasAsParent(to, false)))
                {
                    targetSet.add(aggregatedFrom);
                }
            }
        }

        final List<INamedElementAccess> result = new ArrayList<>();
        for (NamedElement e : targetSet)
        {
            result.add(factory.createAccessObject(e));
        }
        return result;
    }
}
