/*
 * Wraps a model element for the public access API and answers hierarchy, naming, dependency and
 * issue queries about it. Dependency queries run in two stages: a collect step gathers parser
 * dependencies and drops deleted ones, kinds not asked for, and excluded or external ends when the
 * flags ask for it; an aggregate step then maps each far end through an aggregator and groups or
 * deduplicates the results. For a named container, the collect step first uses
 * ProgrammingElementCollector to flatten the container into its nested programming elements.
 * Access objects for parents, children, aggregated dependencies and referenced elements, as well
 * as issue counts and lists, all come from the IAccessFactory held in m_factory, so that factory
 * must be set before those queries run.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.Aggregator;
import com.landavex.sonargraph.api.DependencyKind;
import com.landavex.sonargraph.api.IAggregatedDependencyAccess;
import com.landavex.sonargraph.api.IDependencyKind;
import com.landavex.sonargraph.api.IIssueAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.IScmPeriod;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.programming.AggregatedDependency;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Generic over the wrapped element type. Many queries only work when the element is a
 * NamedElement; otherwise they return null or an empty list, or they throw.
 */
public abstract class ElementAccess<T extends Element> implements INamedElementAccess
{
    /**
     * Defaults used by the shorter overloads: external targets are kept and excluded elements are
     * dropped unless the caller passes its own flags.
     */
    protected static final boolean DEFAULT_EXCLUDE_EXTERNALS = false;
    protected static final boolean DEFAULT_EXCLUDE_EXCLUDED = true;

    /**
     * Creates access wrappers and supplies the data the wrappers delegate to. ElementAccess calls
     * createAccessObject for tree navigation and aggregation, and the issue methods for
     * getIssueCount and getIssues.
     */
    public interface IAccessFactory
    {
        ElementAccess<? extends NamedElement> createAccessObject(NamedElement namedElement);

        IAggregatedDependencyAccess createAccessObject(AggregatedDependency aggregatedDependency);

        Number getMetricValue(NamedElement namedElement, IMetricId metricId);

        Number getMetricValue(NamedElement namedElement, IMetricLevel metricLevel, IMetricId metricId);

        Set<String> getAuthors(NamedElement namedElement, IScmPeriod period);

        int getNumberOfIssues(Element element, List<String> categories, List<String> issueIds, List<String> providers, List<String> severities,
                boolean includingSecondary, boolean recursive);

        List<IIssueAccess> getIssues(Element element, List<String> categories, List<String> issueIds, List<String> providers, List<String> severities,
                boolean includingSecondary, boolean recursive);
    }

    /**
     * Matches a dependency against a list of kinds and succeeds on the first hit. An empty list
     * accepts every dependency, so callers pass no kinds to mean no kind filter. Example: with
     * types {k1, k2} where k2 equals the dependency's specific kind and k1 is not a
     * DependencyKind, the loop fails on k1 and returns true on k2.
     */
    private static boolean hasType(ParserDependency dep, IDependencyKind... types)
    {
        if (types.length == 0)
        {
            return true;
        }
        for (IDependencyKind type : types)
        {
            // Generic kinds are matched against the generic dependency type, all others against the specific one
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
     * Filters the direct outgoing dependencies of one programming element. It drops those of a
     * non-matching kind, those marked deleted by refactoring, and those whose target is excluded
     * or external when the matching flag is set. The checks are independent, so their order only
     * changes how soon a dependency is rejected.
     */
    static List<ParserDependency> collectOutgoingProgrammingElementDependencies(ProgrammingElement from, boolean excludeExternals,
            boolean excludeExcluded, IDependencyKind... types)
    {
        List<ParserDependency> result = new ArrayList<>();
        for (ParserDependency dep : from.getOutgoingDependencies())
        {
            if (!hasType(dep, types))
            {
                continue;
            }
            if (dep.getRefactoringState().hasBeenDeleted())
            {
                continue;
            }
            if (excludeExcluded && dep.getTo().isExcluded())
            {
                continue;
            }
            if (excludeExternals && dep.getTo().isExternal())
            {
                continue;
            }
            result.add(dep);
        }
        return result;
    }

    /**
     * Incoming counterpart. Only the source end is checked, and only for exclusion, because
     * incoming queries take no external flag.
     */
    static List<ParserDependency> collectIncomingProgrammingElementDependencies(ProgrammingElement to, boolean excludeExcluded, IDependencyKind... types)
    {
        List<ParserDependency> result = new ArrayList<>();
        for (ParserDependency dep : to.getIncomingDependencies())
        {
            if (!hasType(dep, types))
            {
                continue;
            }
            if (dep.getRefactoringState().hasBeenDeleted())
            {
                continue;
            }
            if (excludeExcluded && dep.getFrom().isExcluded())
            {
                continue;
            }
            result.add(dep);
        }
        return result;
    }

    /**
     * Applies the same filters as the direct outgoing version, but over the element's
     * getOutgoingDependenciesRecursively list.
     */
    static List<ParserDependency> collectOutgoingProgrammingElementDependenciesRecursively(ProgrammingElement from, boolean excludeExternals,
            boolean excludeExcluded, IDependencyKind... types)
    {
        List<ParserDependency> result = new ArrayList<>();
        for (ParserDependency dep : from.getOutgoingDependenciesRecursively())
        {
            if (!hasType(dep, types))
            {
                continue;
            }
            if (dep.getRefactoringState().hasBeenDeleted())
            {
                continue;
            }
            if (excludeExcluded && dep.getTo().isExcluded())
            {
                continue;
            }
            if (excludeExternals && dep.getTo().isExternal())
            {
                continue;
            }
            result.add(dep);
        }
        return result;
    }

    /**
     * Applies the same filters as the direct incoming version, but over the element's
     * getIncomingDependenciesRecursively list.
     */
    static List<ParserDependency> collectIncomingProgrammingElementDependenciesRecursively(ProgrammingElement to, boolean excludeExcluded,
            IDependencyKind... types)
    {
        List<ParserDependency> result = new ArrayList<>();
        for (ParserDependency dep : to.getIncomingDependenciesRecursively())
        {
            if (!hasType(dep, types))
            {
                continue;
            }
            if (dep.getRefactoringState().hasBeenDeleted())
            {
                continue;
            }
            if (excludeExcluded && dep.getFrom().isExcluded())
            {
                continue;
            }
            result.add(dep);
        }
        return result;
    }

    /**
     * Visitor that gathers non-deleted programming elements reached from a named element,
     * artifact, logical namespace or namespace root into m_result. The static collect methods
     * create a fresh collector, run it with accept and hand back its list. When m_classToExclude
     * is set, elements assignable to that class are skipped at the points noted below.
     */
    static class ProgrammingElementCollector extends NamedElementVisitor
            implements LogicalNamespaceRoot.IVisitor, LogicalNamespace.IVisitor, Artifact.IVisitor

    {
        private final List<ProgrammingElement> m_result;

        /**
         * Null when the collector is built by the no-argument constructor, which means nothing is
         * excluded. It is package-visible and not final.
         */
        Class<? extends Element> m_classToExclude;

        private ProgrammingElementCollector()
        {
            m_result = new ArrayList<>();
        }

        private ProgrammingElementCollector(Class<? extends Element> classToExclude)
        {
            assert classToExclude != null : "Parameter 'classToExclude' of method 'ProgrammingElementCollector' must not be null";
            m_result = new ArrayList<>();
            m_classToExclude = classToExclude;
        }

        /**
         * With an exclusion class, the model walk goes through a ProgrammingElementCollectorFilter
         * that receives this collector. Without one, every nested ProgrammingElement the model
         * returns is included.
         */
        private List<ProgrammingElement> getChildrenRecursively(NamedElement namedElement)
        {
            if (m_classToExclude != null)
            {
                return namedElement.getChildrenRecursively(new ProgrammingElementCollectorFilter(this), ProgrammingElement.class);
            }
            return namedElement.getChildrenRecursively(ProgrammingElement.class);
        }

        @Override
        public void visitChildrenOf(NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

            // Proxy elements are not descended into. Children of the excluded class are removed
            // before visiting. The loop returns as soon as done() reports true after a child, so
            // any later siblings are then skipped.
            if (!element.isProxy())
            {
                List<NamedElement> children = element.getChildren();
                if (m_classToExclude != null)
                {
                    children = children.stream().filter(c -> !m_classToExclude.isAssignableFrom(c.getClass())).collect(Collectors.toList());
                }
                for (NamedElement next : children)
                {
                    next.accept(this);
                    if (done())
                    {
                        return;
                    }
                }
            }
        }

        @Override
        public void visitNamedElement(NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

            // A deleted element contributes nothing, not even its nested elements. Otherwise each
            // nested programming element is added unless it is itself deleted.
            if (!element.getRefactoringState().hasBeenDeleted())
            {
                for (ProgrammingElement next : getChildrenRecursively(element))
                {
                    if (!next.getRefactoringState().hasBeenDeleted())
                    {
                        m_result.add(next);
                    }
                }
            }
        }

        @Override
        public void visitLogicalNamespaceRoot(LogicalNamespaceRoot element)
        {
            assert element != null : "Parameter 'element' of method 'visitLogicalNamespaceRoot' must not be null";
            // Uses the superclass traversal rather than the override above, so this class's proxy
            // check and class filter are not applied to the root's direct children at this level.
            super.visitChildrenOf(element);
        }

        @Override
        public void visitLogicalNamespace(LogicalNamespace logicalNamespace)
        {
            assert logicalNamespace != null : "Parameter 'logicalNamespace' of method 'visitLogicalNamespace' must not be null";
            // Programming elements of the namespace that are not deleted and not of the excluded
            // class are added directly, before its child namespaces are visited.
            for (ProgrammingElement programmingElement : logicalNamespace.getAllProgrammingElements())
            {
                if (!programmingElement.getRefactoringState().hasBeenDeleted()
                        && (m_classToExclude == null || !m_classToExclude.isAssignableFrom(programmingElement.getClass())))
                {
                    m_result.add(programmingElement);
                }
            }
            // Child namespaces and other children then go through this class's visitChildrenOf, so
            // the class filter and the early stop apply to them.
            visitChildrenOf(logicalNamespace);
        }

        @Override
        public void visitArtifact(Artifact element)
        {
            assert element != null : "Parameter 'element' of method 'visitArtifact' must not be null";

            // Each assigned element is handled in two steps. First, if it is a programming
            // element, it is added itself, subject to its deleted state and the exclusion class.
            // Then its nested programming elements are added, whatever type the assigned element
            // has.
            for (IAssignableToArtifact nextAssignableToArtifact : element.getAssignedElements())
            {
                final NamedElement nextNamedElement = nextAssignableToArtifact.getNamedElement();
                if (nextNamedElement instanceof ProgrammingElement)
                {
                    ProgrammingElement nextProgrammingElement = (ProgrammingElement) nextNamedElement;
                    if (!nextProgrammingElement.getRefactoringState().hasBeenDeleted())
                    {
                        boolean add = true;
                        if (m_classToExclude != null)
                        {
                            add = !m_classToExclude.isAssignableFrom(nextProgrammingElement.getClass());
                        }
                        if (add)
                        {
                            m_result.add(nextProgrammingElement);
                        }
                    }
                }
                // This step runs even when the assigned element itself was skipped above as
                // deleted or excluded. Only each nested element's own deleted state is checked
                // here; any class exclusion is left to the filter used by getChildrenRecursively.
                for (ProgrammingElement next : getChildrenRecursively(nextNamedElement))
                {
                    if (!next.getRefactoringState().hasBeenDeleted())
                    {
                        m_result.add(next);
                    }
                }
            }
            // Child artifacts are visited after all assigned elements of this artifact.
            visitChildrenOf(element);
        }

        /**
         * Returns the collector's own list. Each call builds a new collector, so lists are not
         * shared between calls.
         */
        private static List<ProgrammingElement> collect(NamedElement from)
        {
            ProgrammingElementCollector collector = new ProgrammingElementCollector();
            from.accept(collector);
            return collector.m_result;
        }

        /**
         * classToExclude must not be null, as the constructor asserts.
         */
        private static List<ProgrammingElement> collect(NamedElement from, Class<? extends Element> classToExclude)
        {
            ProgrammingElementCollector collector = new ProgrammingElementCollector(classToExclude);
            from.accept(collector);
            return collector.m_result;
        }
    }

    /**
     * Programming elements themselves go through the collect...ProgrammingElementDependencies
     * methods instead. This path first flattens a container into its nested programming elements
     * and then gathers the direct outgoing dependencies of each.
     */
    static List<ParserDependency> collectOutgoingDependencies(NamedElement from, boolean excludeExternals, boolean excludeExcluded,
            IDependencyKind... types)
    {
        assert !(from instanceof ProgrammingElement);
        List<ProgrammingElement> collectedElements = ProgrammingElementCollector.collect(from);
        return collectOutgoingDependenciesForElements(excludeExternals, excludeExcluded, collectedElements, types);
    }

    /**
     * Variant that leaves out collected elements of the given class, and with them the
     * dependencies those elements own.
     */
    static List<ParserDependency> collectOutgoingDependencies(NamedElement from, boolean excludeExternals, boolean excludeExcluded,
            Class<? extends Element> classToExclude, IDependencyKind... types)
    {
        assert !(from instanceof ProgrammingElement);
        List<ProgrammingElement> collectedElements = ProgrammingElementCollector.collect(from, classToExclude);
        return collectOutgoingDependenciesForElements(excludeExternals, excludeExcluded, collectedElements, types);
    }

    /**
     * The result is a flat list in collection order. This method does no deduplication: a
     * dependency appears once for each time its owning element occurs in collectedElements.
     */
    private static List<ParserDependency> collectOutgoingDependenciesForElements(boolean excludeExternals, boolean excludeExcluded,
            List<ProgrammingElement> collectedElements, IDependencyKind... types)
    {
        List<ParserDependency> result = new ArrayList<>();
        for (ProgrammingElement programmingElement : collectedElements)
        {
            for (ParserDependency dep : programmingElement.getOutgoingDependencies())
            {
                if (!hasType(dep, types))
                {
                    continue;
                }
                if (dep.getRefactoringState().hasBeenDeleted())
                {
                    continue;
                }
                if (excludeExternals && dep.getTo().isExternal())
                {
                    continue;
                }
                if (excludeExcluded && dep.getTo().isExcluded())
                {
                    continue;
                }
                result.add(dep);
            }
        }
        return result;
    }

    /**
     * Incoming counterpart of collectOutgoingDependencies. Dependencies whose source lies inside
     * the same container are still included here; the aggregation step can drop them with
     * excludeSelf.
     */
    static List<ParserDependency> collectIncomingDependencies(NamedElement to, boolean excludeExcluded, IDependencyKind... types)
    {
        assert !(to instanceof ProgrammingElement);
        List<ProgrammingElement> collectedElements = ProgrammingElementCollector.collect(to);
        return collectIncomingDependenciesForElements(excludeExcluded, collectedElements, types);

    }

    static List<ParserDependency> collectIncomingDependencies(NamedElement to, boolean excludeExcluded, Class<? extends Element> classToExclude,
            IDependencyKind... types)
    {
        assert !(to instanceof ProgrammingElement);
        List<ProgrammingElement> collectedElements = ProgrammingElementCollector.collect(to, classToExclude);
        return collectIncomingDependenciesForElements(excludeExcluded, collectedElements, types);
    }

    /**
     * Filters by kind, by deleted state and, when requested, by an excluded source.
     */
    private static List<ParserDependency> collectIncomingDependenciesForElements(boolean excludeExcluded, List<ProgrammingElement> collectedElements,
            IDependencyKind... types)
    {
        List<ParserDependency> result = new ArrayList<>();
        for (ProgrammingElement programmingElement : collectedElements)
        {
            for (ParserDependency dep : programmingElement.getIncomingDependencies())
            {
                if (!hasType(dep, types))
                {
                    continue;
                }
                if (dep.getRefactoringState().hasBeenDeleted())
                {
                    continue;
                }
                if (excludeExcluded && dep.getFrom().isExcluded())
                {
                    continue;
                }
                result.add(dep);
            }
        }
        return result;
    }

    /**
     * Groups incoming dependencies by the element their source aggregates to, creating one
     * AggregatedDependency from that element to 'to' per distinct key, in first-seen order.
     * Sources that aggregate to null are dropped. With excludeSelf, sources that aggregate to 'to'
     * itself, or to an element for which hasAsParent(to, false) holds, are also dropped. Example:
     * X1->T and X2->T, with X1 and X2 both aggregating to P, give one P->T aggregate holding both
     * parser dependencies.
     */
    static List<IAggregatedDependencyAccess> aggregateIncomingDependencies(IAccessFactory factory, IAggregator aggr, NamedElement to,
            boolean excludeSelf, List<ParserDependency> dependencies)
    {
        Map<NamedElement, AggregatedDependency> fromMap = new HashMap<>();
        List<IAggregatedDependencyAccess> result = new ArrayList<>();
        for (ParserDependency dep : dependencies)
        {
            ProgrammingElement from = dep.getFrom();
            NamedElement aggregatedFrom = aggr.aggregateTo(from);
            if (aggregatedFrom == null)
            {
                continue;
            }
            if (excludeSelf && ((aggregatedFrom == to) || (aggregatedFrom.hasAsParent(to, false))))
            {
                continue;
            }
            AggregatedDependency aggregatedDep = fromMap.get(aggregatedFrom);
            if (aggregatedDep == null)
            {
                aggregatedDep = new AggregatedDependency(aggregatedFrom, to);
                fromMap.put(aggregatedFrom, aggregatedDep);
                // The access object is created only once, when the key is first seen. Later
                // dependencies for the same key are added to the same AggregatedDependency found
                // through the map.
                result.add(factory.createAccessObject(aggregatedDep));
            }
            aggregatedDep.add(dep);
        }
        return result;
    }

    /**
     * Mirror of the incoming version, keyed by the element each target aggregates to. Every
     * aggregate runs from 'from' itself, not from an aggregated source.
     */
    static List<IAggregatedDependencyAccess> aggregateOutgoingDependencies(IAccessFactory factory, IAggregator aggr, NamedElement from,
            boolean excludeSelf, List<ParserDependency> dependencies)
    {
        Map<NamedElement, AggregatedDependency> toMap = new HashMap<>();
        List<IAggregatedDependencyAccess> result = new ArrayList<>();
        for (ParserDependency dep : dependencies)
        {
            ProgrammingElement to = dep.getTo();
            NamedElement aggregatedTo = aggr.aggregateTo(to);
            if (aggregatedTo == null)
            {
                continue;
            }
            if (excludeSelf && ((aggregatedTo == from) || (aggregatedTo.hasAsParent(from, false))))
            {
                continue;
            }
            AggregatedDependency aggregatedDep = toMap.get(aggregatedTo);
            if (aggregatedDep == null)
            {
                aggregatedDep = new AggregatedDependency(from, aggregatedTo);
                toMap.put(aggregatedTo, aggregatedDep);
                result.add(factory.createAccessObject(aggregatedDep));
            }
            aggregatedDep.add(dep);
        }
        return result;
    }

    /**
     * Returns the distinct aggregated targets instead of grouped dependencies, using the same null
     * and excludeSelf rules. A HashSet gathers them, so duplicates collapse and the result order
     * is not defined. Example: three dependencies into types of one package, with a package
     * aggregator, yield one entry.
     */
    static List<INamedElementAccess> aggregateReferencedElements(IAccessFactory factory, IAggregator aggr, NamedElement from, boolean excludeSelf,
            List<ParserDependency> dependencies)
    {
        Set<NamedElement> targetSet = new HashSet<>();
        for (ParserDependency dep : dependencies)
        {
            ProgrammingElement to = dep.getTo();
            NamedElement aggregatedTo = aggr.aggregateTo(to);
            if (aggregatedTo == null)
            {
                continue;
            }
            if (excludeSelf && ((aggregatedTo == from) || (aggregatedTo.hasAsParent(from, false))))
            {
                continue;
            }
            targetSet.add(aggregatedTo);
        }
        List<INamedElementAccess> result = new ArrayList<>();
        for (NamedElement e : targetSet)
        {
            result.add(factory.createAccessObject(e));
        }
        return result;
    }

    /**
     * Source-side counterpart of aggregateReferencedElements, with the same set-based
     * deduplication and undefined order.
     */
    static List<INamedElementAccess> aggregateReferencingElements(IAccessFactory factory, IAggregator aggr, NamedElement to, boolean excludeSelf,
            List<ParserDependency> dependencies)
    {
        Set<NamedElement> targetSet = new HashSet<>();
        for (ParserDependency dep : dependencies)
        {
            ProgrammingElement from = dep.getFrom();
            NamedElement aggregatedFrom = aggr.aggregateTo(from);
            if (aggregatedFrom == null)
            {
                continue;
            }
            if (excludeSelf && ((aggregatedFrom == to) || (aggregatedFrom.hasAsParent(to, false))))
            {
                continue;
            }
            targetSet.add(aggregatedFrom);
        }
        List<INamedElementAccess> result = new ArrayList<>();
        for (NamedElement e : targetSet)
        {
            result.add(factory.createAccessObject(e));
        }
        return result;
    }

    /**
     * The wrapped element. It is the only field that equals and hashCode look at.
     */
    protected final T m_element;
    /**
     * Not final. It stays null after the one-argument constructor until setFactory is called, and
     * every method that creates access objects or reads issues dereferences it.
     */
    protected IAccessFactory m_factory;

    protected ElementAccess(T element, IAccessFactory factory)
    {
        assert element != null : "Parameter 'element' of method 'ElementAccess' must not be null";
        assert factory != null : "Parameter 'factory' of method 'ElementAccess' must not be null";
        m_element = element;
        m_factory = factory;
    }

    /**
     * Leaves m_factory unset, so setFactory must run before any query that needs the factory.
     */
    protected ElementAccess(T element)
    {
        assert element != null : "Parameter 'element' of method 'ElementAccess' must not be null";
        m_element = element;
    }

    public T getElement()
    {
        return m_element;
    }

    /**
     * The base class reports no metric level.
     */
    public Object getMetricLevel()
    {
        return null;

    }

    public void setFactory(IAccessFactory factory)
    {
        m_factory = factory;
    }

    /**
     * Returns null at the top of the tree or when the element is not a NamedElement. Otherwise the
     * factory wraps the parent anew on each call.
     */
    public INamedElementAccess getParent()
    {
        if (m_element instanceof NamedElement)
        {
            NamedElement parent = ((NamedElement) m_element).getParent();
            if (parent == null)
            {
                return null;
            }
            return m_factory.createAccessObject(parent);
        }
        return null;
    }

    /**
     * Elements that are not named have no children. Children for which the factory returns null
     * are left out, so the result can be shorter than the model's child list.
     */
    public final List<? extends INamedElementAccess> getChildren()
    {
        if (!(m_element instanceof NamedElement))
        {
            return Collections.emptyList();
        }

        List<ElementAccess<?>> result = new ArrayList<>();
        for (NamedElement e : ((NamedElement) m_element).getChildren())
        {
            ElementAccess<?> obj = m_factory.createAccessObject(e);
            if (obj != null)
            {
                result.add(obj);
            }
        }
        return result;
    }

    /**
     * Same as getChildren, but over every nested NamedElement the model returns for the element.
     */
    public final List<? extends INamedElementAccess> getChildrenRecursively()
    {
        if (!(m_element instanceof NamedElement))
        {
            return Collections.emptyList();
        }

        List<ElementAccess<?>> result = new ArrayList<>();
        for (NamedElement e : ((NamedElement) m_element).getChildrenRecursively(NamedElement.class))
        {
            ElementAccess<?> obj = m_factory.createAccessObject(e);
            if (obj != null)
            {
                result.add(obj);
            }
        }
        return result;

    }

    /**
     * Names come from the element's presentation names: the raw form has no signature, the other
     * form has one, and the boolean selects the short or full variant.
     */
    @Override
    public final String getName()
    {
        return m_element.getRawPresentationName(false);
    }

    public final String getShortName()
    {
        return m_element.getRawPresentationName(true);
    }

    public final String getNameWithSignature()
    {
        return m_element.getPresentationName(false);
    }

    public final String getShortNameWithSignature()
    {
        return m_element.getPresentationName(true);
    }

    /**
     * Not final, unlike isExcluded and ignoreIssues, so subclasses may change how externality is
     * reported.
     */
    public boolean isExternal()
    {
        return m_element.isExternal();
    }

    public final boolean isExcluded()
    {
        return m_element.isExcluded();
    }

    public final boolean ignoreIssues()
    {
        return m_element.ignoreIssues();
    }

    /**
     * Collects outgoing parser dependencies through collectOutgoingDependencies and groups them by
     * aggregated target. Elements that are not named yield an empty list.
     */
    public List<IAggregatedDependencyAccess> getOutgoingDependenciesRecursively(Aggregator aggr, boolean excludeSelf, boolean excludeExternals,
            boolean excludeExcluded, IDependencyKind... types)
    {
        if (m_element instanceof NamedElement)
        {
            List<ParserDependency> deps = collectOutgoingDependencies((NamedElement) m_element, excludeExternals, excludeExcluded, types);
            return aggregateOutgoingDependencies(m_factory, AggregatorImpl.map(aggr), (NamedElement) m_element, excludeSelf, deps);
        }
        return Collections.emptyList();
    }

    /**
     * Overload that always drops excluded targets.
     */
    public List<IAggregatedDependencyAccess> getOutgoingDependenciesRecursively(Aggregator aggr, boolean excludeSelf, boolean excludeExternals,
            IDependencyKind... types)
    {
        return getOutgoingDependenciesRecursively(aggr, excludeSelf, excludeExternals, true, types);
    }

    /**
     * Uses the class defaults: externals kept, excluded targets dropped.
     */
    public List<IAggregatedDependencyAccess> getOutgoingDependenciesRecursively(Aggregator aggr, boolean excludeSelf, IDependencyKind... types)
    {
        return getOutgoingDependenciesRecursively(aggr, excludeSelf, DEFAULT_EXCLUDE_EXTERNALS, DEFAULT_EXCLUDE_EXCLUDED, types);
    }

    /**
     * Incoming counterpart, grouped by aggregated source. Incoming queries have no external
     * filter.
     */
    public List<IAggregatedDependencyAccess> getIncomingDependenciesRecursively(Aggregator aggr, boolean excludeSelf, boolean excludeExcluded,
            IDependencyKind... types)
    {
        if (m_element instanceof NamedElement)
        {
            List<ParserDependency> deps = collectIncomingDependencies((NamedElement) m_element, excludeExcluded, types);
            return aggregateIncomingDependencies(m_factory, AggregatorImpl.map(aggr), (NamedElement) m_element, excludeSelf, deps);
        }
        return Collections.emptyList();
    }

    public List<IAggregatedDependencyAccess> getIncomingDependenciesRecursively(Aggregator aggr, boolean excludeSelf, IDependencyKind... types)
    {
        return getIncomingDependenciesRecursively(aggr, excludeSelf, DEFAULT_EXCLUDE_EXCLUDED, types);
    }

    /**
     * Like getOutgoingDependenciesRecursively, but returns the distinct aggregated targets rather
     * than dependency groups.
     */
    public List<INamedElementAccess> getReferencedElementsRecursively(Aggregator aggr, boolean excludeSelf, boolean excludeExternals,
            boolean excludeExcluded, IDependencyKind... types)
    {
        if (m_element instanceof NamedElement)
        {
            List<ParserDependency> deps = collectOutgoingDependencies((NamedElement) m_element, excludeExternals, excludeExcluded, types);
            return aggregateReferencedElements(m_factory, AggregatorImpl.map(aggr), (NamedElement) m_element, excludeSelf, deps);
        }
        return Collections.emptyList();
    }

    public List<INamedElementAccess> getReferencedElementsRecursively(Aggregator aggr, boolean excludeSelf, boolean excludeExternals,
            IDependencyKind... types)
    {
        return getReferencedElementsRecursively(aggr, excludeSelf, excludeExternals, true, types);
    }

    /**
     * Passes true for excludeExcluded directly, which equals DEFAULT_EXCLUDE_EXCLUDED.
     */
    public List<INamedElementAccess> getReferencedElementsRecursively(Aggregator aggr, boolean excludeSelf, IDependencyKind... types)
    {
        return getReferencedElementsRecursively(aggr, excludeSelf, DEFAULT_EXCLUDE_EXTERNALS, true, types);
    }

    /**
     * Unlike the other recursive queries, this one throws IllegalArgumentException for an element
     * that is not named, instead of returning an empty list.
     */
    public List<INamedElementAccess> getReferencingElementsRecursively(Aggregator aggr, boolean excludeSelf, boolean excludeExcluded,
            IDependencyKind... types)
    {
        if (m_element instanceof NamedElement)
        {
            List<ParserDependency> deps = collectIncomingDependencies((NamedElement) m_element, excludeExcluded, types);
            return aggregateReferencingElements(m_factory, AggregatorImpl.map(aggr), (NamedElement) m_element, excludeSelf, deps);
        }
        throw new IllegalArgumentException("Named element required");
    }

    public List<INamedElementAccess> getReferencingElementsRecursively(Aggregator aggr, boolean excludeSelf, IDependencyKind... types)
    {
        return getReferencingElementsRecursively(aggr, excludeSelf, DEFAULT_EXCLUDE_EXCLUDED, types);
    }

    /**
     * Rejects a null visitor and elements that are not named with IllegalArgumentException;
     * otherwise it dispatches to visitNamedElementAccess.
     */
    public void accept(INamedElementAccessVisitor visitor)
    {
        if (visitor == null)
        {
            throw new IllegalArgumentException("'visitor' must not be null");
        }

        if (m_element instanceof NamedElement)
        {
            visitor.visitNamedElementAccess(this);
        }
        else
        {
            throw new IllegalArgumentException("Named element required");
        }

    }

    /**
     * Every issue count delegates to the factory with the wrapped element; the overloads only fill
     * in filters and flags.
     */
    public final int getIssueCount(List<String> categories, List<String> issueIds, List<String> providers, List<String> severities,
            boolean includingSecondary, boolean recursive)
    {
        return m_factory.getNumberOfIssues(m_element, categories, issueIds, providers, severities, includingSecondary, recursive);
    }

    /**
     * Counts without secondary issues.
     */
    public final int getIssueCount(List<String> categories, List<String> issueIds, List<String> providers, List<String> severities, boolean recursive)
    {
        return getIssueCount(categories, issueIds, providers, severities, false, recursive);
    }

    /**
     * Each single value is wrapped into a one-element list, and a null value becomes a null list
     * rather than a list holding null. Secondary issues are not counted. Example: a category c
     * with the other three null passes [c], null, null, null.
     */
    public final int getIssueCount(String category, String id, String provider, String severity, boolean recursive)
    {
        List<String> categories = category == null ? null : Arrays.asList(category);
        List<String> ids = id == null ? null : Arrays.asList(id);
        List<String> providers = provider == null ? null : Arrays.asList(provider);
        List<String> severities = severity == null ? null : Arrays.asList(severity);
        return getIssueCount(categories, ids, providers, severities, recursive);

    }

    /**
     * Passes null for all four filter lists.
     */
    public final int getIssueCount(boolean includingSecondary, boolean recursive)
    {
        return getIssueCount((List<String>) null, null, null, null, includingSecondary, recursive);
    }

    /**
     * Calls with both includingSecondary and recursive set to true, whereas the five-argument
     * overloads pass false for secondary issues.
     */
    public final int getIssueCount()
    {
        return getIssueCount(true, true);
    }

    /**
     * Issue lists use the same delegation as the counts. The no-argument getIssues sets both flags
     * to true.
     */
    public final List<IIssueAccess> getIssues(List<String> categories, List<String> issueIds, List<String> providers, List<String> severities,
            boolean includingSecondary, boolean recursive)
    {
        return m_factory.getIssues(m_element, categories, issueIds, providers, severities, includingSecondary, recursive);
    }

    public final List<IIssueAccess> getIssues(boolean includingSecondary, boolean recursive)
    {
        return getIssues(null, null, null, null, includingSecondary, recursive);
    }

    public List<IIssueAccess> getIssues()
    {
        return getIssues(true, true);
    }

    /**
     * Walks up one parent at a time and returns the first ancestor whose runtime class is
     * assignable to clazz, or null past the top. The walk never tests this object itself. Example:
     * for a wrapper whose parent does not match but whose grandparent does, the first test fails,
     * the call recurses through the parent's getParent(Class), and the grandparent's wrapper is
     * returned.
     */
    @Override
    public final <P extends INamedElementAccess> P getParent(Class<P> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getParent' must not be null";
        INamedElementAccess parent = getParent();

        if (parent == null)
        {
            return null;
        }

        if (clazz.isAssignableFrom(parent.getClass()))
        {
            // This cast holds because the class check just passed.
            return (P) parent;
        }

        return parent.getParent(clazz);
    }

    /**
     * Null for elements that are not NamedElement.
     */
    public String getFullyQualifiedName()
    {
        if (m_element instanceof NamedElement)
        {
            return ((NamedElement) m_element).getFullyQualifiedName();
        }
        return null;
    }

    /**
     * Hash and equality depend only on the wrapped element, and equality also requires the exact
     * same runtime class. So two separate wrappers of one element compare equal and act as the
     * same map key, while wrappers of different access classes never match.
     */
    @Override
    public int hashCode()
    {
        return m_element.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        @SuppressWarnings("unchecked")
        ElementAccess<? extends Element> other = (ElementAccess<? extends Element>) obj;
        return m_element.equals(other.m_element);
    }

    /**
     * Uses the full name with signature.
     */
    @Override
    public String toString()
    {
        return getNameWithSignature();
    }
}
