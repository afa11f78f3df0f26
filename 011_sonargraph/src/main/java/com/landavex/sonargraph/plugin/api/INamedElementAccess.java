/*
 * Base of the named element model. Every access exposes its parent and its children, so elements
 * form a tree that callers can walk, and it offers recursive dependency queries plus visitor entry
 * through accept. The queries follow the same pattern as the flat-recursive ones on logical
 * namespaces: an Aggregator picks the granularity, boolean flags filter excluded, external and
 * child elements, and a varargs list of dependency kinds narrows the result.
 */
package com.landavex.sonargraph.plugin.api;

import java.util.List;

/**
 * The base class for all named element accesses.
 */
public interface INamedElementAccess extends IElementAccess
{
    /**
     * @return the parent of this element.
     */
    INamedElementAccess getParent();

    /**
     * @return the child nodes.
     */
    List<? extends INamedElementAccess> getChildren();

    /**
     * Of the overloads here, only this outgoing one and the matching referenced-elements one
     * accept ignoreChildren. Kind may be left empty because it is varargs.
     */
    List<IAggregatedDependencyAccess> getOutgoingDependenciesRecursively(final Aggregator aggregator, final boolean ignoreExcluded, final boolean ignoreExternal,
            final boolean ignoreChildren, final IDependencyKind... kind);

    List<IAggregatedDependencyAccess> getOutgoingDependenciesRecursively(final Aggregator aggregator, final boolean ignoreExcluded, final boolean ignoreExternal,
            final IDependencyKind... kind);

    List<IAggregatedDependencyAccess> getOutgoingDependenciesRecursively(final Aggregator aggregator, final boolean ignoreExcluded, final IDependencyKind... kind);

    /**
     * Incoming queries have no ignoreChildren overload.
     */
    List<IAggregatedDependencyAccess> getIncomingDependenciesRecursively(final Aggregator aggregator, final boolean ignoreExcluded, final boolean ignoreExternal,
            final IDependencyKind... kind);

    List<IAggregatedDependencyAccess> getIncomingDependenciesRecursively(final Aggregator aggregator, final boolean ignoreExcluded, final IDependencyKind... kind);

    /**
     * Returns the target elements instead of aggregated dependencies, at the granularity given by
     * the Aggregator.
     */
    List<INamedElementAccess> getReferencedElementsRecursively(final Aggregator aggregator, final boolean ignoreExcluded, final boolean ignoreExternal,
            final boolean ignoreChildren, final IDependencyKind... kind);

    List<INamedElementAccess> getReferencedElementsRecursively(final Aggregator aggregator, final boolean ignoreExcluded, final boolean ignoreExternal,
            final IDependencyKind... kind);

    List<INamedElementAccess> getReferencedElementsRecursively(final Aggregator aggregator, final boolean ignoreExcluded, final IDependencyKind... kind);

    List<INamedElementAccess> getReferencingElementsRecursively(final Aggregator aggregator, final boolean ignoreExcluded, final boolean ignoreExternal,
            final IDependencyKind... kind);

    List<INamedElementAccess> getReferencingElementsRecursively(final Aggregator aggregator, final boolean ignoreExcluded, final IDependencyKind... kind);

    /**
     * Takes the nested visitor type, which has a single method, so a lambda can be passed.
     */
    void accept(INamedElementAccessVisitor visitor);

    public interface INamedElementAccessVisitor
    {
        public void visitNamedElementAccess(INamedElementAccess namedElementAccess);
    }
}
