/*
 * Wraps a model element for scripts, exposing its names, its external and excluded flags, tree
 * navigation and dependency queries. Children, parents and query results are wrapped through the
 * shared access factory, so each call returns fresh wrapper objects; equality and hashing follow
 * the wrapped element, not the wrapper. Each dependency query first collects raw parser
 * dependencies through DependencyUtility and then aggregates them with the given Aggregator.
 * Overloads fill in default exclusion flags. An element that is not a NamedElement gets an empty
 * list or null.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ElementAccess<T extends Element>
{
    /**
     * Turns a named element into its script wrapper; children, parents and aggregated results are
     * all built through it.
     */
    public interface IAccessFactory
    {
        ElementAccess<? extends NamedElement> createAccessObject(final NamedElement element);
    }

    protected final T m_element;
    /**
     * The constructor does not set this; it must be assigned before children, parent or dependency
     * queries run on a NamedElement, otherwise those calls throw NullPointerException.
     */
    protected IAccessFactory m_factory;

    protected ElementAccess(final T element)
    {
        // The assert only runs when assertions are enabled; otherwise a null element is stored and
        // fails at its first use.
        assert element != null : "Parameter 'element' of method 'ElementAccess' must not be null";
        m_element = element;
    }

    /**
     * Returns null here; it is protected and non-final, so subclasses can override it.
     */
    protected Object getMetricLevel()
    {
        return null;
    }

    public List<ElementAccess<?>> getChildren()
    {
        // A plain Element has no tree here, so the result is an immutable empty list that callers
        // cannot add to.
        if (!(m_element instanceof NamedElement))
        {
            return Collections.emptyList();
        }

        // A new list on each call, with one wrapper per child in the order the element returns its
        // children.
        final List<ElementAccess<?>> result = new ArrayList<>();
        for (final NamedElement e : ((NamedElement) m_element).getChildren())
        {
            result.add(m_factory.createAccessObject(e));
        }

        return result;
    }

    public ElementAccess<? extends NamedElement> getParent()
    {
        if (m_element instanceof NamedElement)
        {
            final NamedElement parent = ((NamedElement) m_element).getParent();
            // A root element has no parent, so the result is null instead of a wrapper.
            if (parent == null)
            {
                return null;
            }

            return m_factory.createAccessObject(parent);
        }

        return null;
    }

    public final String getName()
    {
        // getName and getShortName differ only in this flag: false here, true in getShortName; the
        // signature variants below pair the same way.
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

    public final boolean isExternal()
    {
        return m_element.isExternal();
    }

    public final boolean isExcluded()
    {
        return m_element.isExcluded();
    }

    public List<AggregatedDependencyAccess> getOutgoingDependenciesRecursively(final Aggregator aggr, final boolean excludeSelf,
            final boolean excludeExternals, final boolean excludeExcluded, final IDependencyKind... types)
    {
        // Exclusion flags act only in the collection step; excludeSelf acts only in aggregation.
        if (m_element instanceof NamedElement)
        {
            final List<ParserDependency> deps = DependencyUtility.collectOutgoingDependencies((NamedElement) m_element, excludeExternals,
                    excludeExcluded, types);
            return DependencyUtility.aggregateOutgoingDependencies(m_factory, aggr, (NamedElement) m_element, excludeSelf, deps);
        }

        return Collections.emptyList();
    }

    public List<AggregatedDependencyAccess> getOutgoingDependenciesRecursively(final Aggregator aggr, final boolean excludeSelf,
            final boolean excludeExternals, final IDependencyKind... types)
    {
        // excludeExcluded defaults to true.
        return getOutgoingDependenciesRecursively(aggr, excludeSelf, excludeExternals, true, types);
    }

    public List<AggregatedDependencyAccess> getOutgoingDependenciesRecursively(final Aggregator aggr, final boolean excludeSelf,
            final IDependencyKind... types)
    {
        // Defaults to keeping externals but dropping excluded elements.
        return getOutgoingDependenciesRecursively(aggr, excludeSelf, false, true, types);
    }

    public List<AggregatedDependencyAccess> getIncomingDependenciesRecursively(final Aggregator aggr, final boolean excludeSelf,
            final boolean excludeExcluded, final IDependencyKind... types)
    {
        if (m_element instanceof NamedElement)
        {
            // Incoming collection takes no externals flag, only excludeExcluded.
            final List<ParserDependency> deps = DependencyUtility.collectIncomingDependencies((NamedElement) m_element, excludeExcluded, types);
            return DependencyUtility.aggregateIncomingDependencies(m_factory, aggr, (NamedElement) m_element, excludeSelf, deps);
        }

        return Collections.emptyList();
    }

    public List<AggregatedDependencyAccess> getIncomingDependenciesRecursively(final Aggregator aggr, final boolean excludeSelf,
            final IDependencyKind... types)
    {
        // excludeExcluded defaults to true.
        return getIncomingDependenciesRecursively(aggr, excludeSelf, true, types);
    }

    public List<ElementAccess<? extends NamedElement>> getReferencedElementsRecursively(final Aggregator aggr, final boolean excludeSelf,
            final boolean excludeExternals, final boolean excludeExcluded, final IDependencyKind... types)
    {
        if (m_element instanceof NamedElement)
        {
            final List<ParserDependency> deps = DependencyUtility.collectOutgoingDependencies((NamedElement) m_element, excludeExternals,
                    excludeExcluded, types);
            // Collects the same dependencies as getOutgoingDependenciesRecursively, but aggregates
            // them into wrappers of the target elements instead of dependency wrappers.
            return DependencyUtility.aggregateReferencedElements(m_factory, aggr, (NamedElement) m_element, excludeSelf, deps);
        }

        return Collections.emptyList();
    }

    public List<ElementAccess<? extends NamedElement>> getReferencedElementsRecursively(final Aggregator aggr, final boolean excludeSelf,
            final boolean excludeExternals, final IDependencyKind... types)
    {
        return getReferencedElementsRecursively(aggr, excludeSelf, excludeExternals, true, types);
    }

    public List<ElementAccess<? extends NamedElement>> getReferencedElementsRecursively(final Aggregator aggr, final boolean excludeSelf,
            final IDependencyKind... types)
    {
        // Externals are kept and excluded elements dropped by default.
        return getReferencedElementsRecursively(aggr, excludeSelf, false, true, types);
    }

    public List<ElementAccess<? extends NamedElement>> getReferencingElementsRecursively(final Aggregator aggr, final boolean excludeSelf,
            final boolean excludeExcluded, final IDependencyKind... types)
    {
        if (m_element instanceof NamedElement)
        {
            final List<ParserDependency> deps = DependencyUtility.collectIncomingDependencies((NamedElement) m_element, excludeExcluded, types);
            // The incoming counterpart of the referenced-elements query: the result wraps source
            // elements.
            return DependencyUtility.aggregateReferencingElements(m_factory, aggr, (NamedElement) m_element, excludeSelf, deps);
        }

        return Collections.emptyList();
    }

    public List<ElementAccess<? extends NamedElement>> getReferencingElementsRecursively(final Aggregator aggr, final boolean excludeSelf,
            final IDependencyKind... types)
    {
        return getReferencingElementsRecursively(aggr, excludeSelf, true, types);
    }

    @Override
    public String toString()
    {
        // Scripts that print a wrapper get the full name with signature.
        return getNameWithSignature();
    }

    @Override
    public int hashCode()
    {
        // Matches equals, which also delegates to the wrapped element.
        return m_element.hashCode();
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        // Comparing getClass means wrappers of different subclasses are unequal even for the same
        // element, though their hash codes match.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        // The cast only gives access to other.m_element; its type argument is not checked at
        // runtime.
        @SuppressWarnings("unchecked")
        final ElementAccess<? extends Element> other = (ElementAccess<? extends Element>) obj;
        return m_element.equals(other.m_element);
    }
}
