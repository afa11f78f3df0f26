/*
 * Exposes a logical namespace as a named element, adding flat-recursive dependency queries,
 * namespace-level metrics, its associated programming elements and its scope flags. Each query
 * takes an Aggregator that sets the granularity of the returned elements, boolean flags for
 * excluded, external and child elements, and a varargs list of dependency kinds. Overloads of the
 * same query differ only in how many of those flags they take. A nested single-method visitor lets
 * callers receive namespace accesses one at a time.
 */
package com.landavex.sonargraph.plugin.api;

import java.util.List;

/**
 * Provides access to the model. All methods in this in access are only valid during the ISonargraphPlugin.analyze call.
 * After that, all methods throw an IllegalStateException.
 */
public interface ILogicalNamespaceAccess extends INamedElementAccess
{
    /**
     * Because kind is varargs, callers may pass no kind, one kind or an array of kinds. The
     * ignoreChildren flag exists only on this outgoing overload and on the referenced-elements
     * overload below.
     */
    List<IAggregatedDependencyAccess> getOutgoingDependenciesFlatRecursively(final Aggregator aggregator, final boolean ignoreExcluded, final boolean ignoreExternal,
            final boolean ignoreChildren, final IDependencyKind... kind);

    List<IAggregatedDependencyAccess> getOutgoingDependenciesFlatRecursively(final Aggregator aggregator, final boolean ignoreExcluded, final boolean ignoreExternal,
            final IDependencyKind... kind);

    List<IAggregatedDependencyAccess> getOutgoingDependenciesFlatRecursively(final Aggregator aggregator, final boolean ignoreExcluded, final IDependencyKind... kind);

    /**
     * The incoming side has no overload with ignoreChildren, so children cannot be filtered here
     * the way they can for outgoing dependencies.
     */
    List<IAggregatedDependencyAccess> getIncomingDependenciesFlatRecursively(final Aggregator aggregator, final boolean ignoreExcluded, final boolean ignoreExternal,
            final IDependencyKind... kind);

    List<IAggregatedDependencyAccess> getIncomingDependenciesFlatRecursively(final Aggregator aggregator, final boolean ignoreExcluded, final IDependencyKind... kind);

    /**
     * Returns the elements themselves rather than aggregated dependency objects, at the
     * granularity chosen by the Aggregator.
     */
    List<INamedElementAccess> getReferencingElementsFlatRecursively(final Aggregator aggregator, final boolean ignoreExcluded, final boolean ignoreExternal,
            final IDependencyKind... kind);

    List<INamedElementAccess> getReferencingElementsFlatRecursively(final Aggregator aggregator, final boolean ignoreExcluded, final IDependencyKind... kind);

    List<INamedElementAccess> getReferencedElementsFlatRecursively(final Aggregator aggregator, final boolean ignoreExcluded, final boolean ignoreExternal,
            final boolean ignoreChildren, final IDependencyKind... kind);

    List<INamedElementAccess> getReferencedElementsFlatRecursively(final Aggregator aggregator, final boolean ignoreExcluded, final boolean ignoreExternal,
            final IDependencyKind... kind);

    List<INamedElementAccess> getReferencedElementsFlatRecursively(final Aggregator aggregator, final boolean ignoreExcluded, final IDependencyKind... kind);

    /**
     * These metric getters return boxed Integer or Float. Assigning a null result to a primitive
     * would throw NullPointerException on unboxing.
     */
    Integer getNumberOfOutgoingDependenciesMetric();

    Integer getNumberOfIncomingDependenciesMetric();

    Float getInstabilityMetric();

    Float getDistanceMetric();

    Integer getNumberOfTypesMetric();

    Float getAbstractnessMetric();

    /**
     * Returns all programming elements that are associated with the logical namespace.
     * @return an empty list if no elements are associated.
     */
    List<IProgrammingElementAccess> getProgrammingElements();

    boolean isPart();

    boolean isSystemScope();

    IModuleAccess getModuleScope();

    /**
     * Has one abstract method, so it can be implemented with a lambda or a method reference.
     */
    public interface IVisitor
    {
        void visitLogicalNamespaceAccess(ILogicalNamespaceAccess logicalNamespaceAccess);
    }
}
