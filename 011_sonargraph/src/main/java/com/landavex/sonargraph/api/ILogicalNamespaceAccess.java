/*
 * Describes a namespace's dependency queries and node metrics. Outgoing, incoming, referencing and
 * referenced queries each come in overloads. Every overload takes an Aggregator target, a
 * countParents flag and a varargs list of dependency kinds. Longer overloads add exclusion or
 * inclusion flags, and the shorter ones drop trailing flags. Results are grouped at the level the
 * Aggregator names. A visitor callback lets traversals handle namespaces.
 */
package com.landavex.sonargraph.api;

import java.util.List;

public interface ILogicalNamespaceAccess extends INamedElementAccess
{
    /**
     * Returns aggregated dependencies, so each result keeps its from and to elements and the
     * underlying dependencies. This differs from the element queries below.
     */
    public List<IAggregatedDependencyAccess> getOutgoingDependenciesFlatRecursively(final Aggregator target, final boolean countParents,
            final boolean excludeNamespaceInternal, final boolean excludeExternal, final IDependencyKind... dependencyKinds);

    // getOutgoingDependenciesFlatRecursively calls with only some of the parameters
    public List<IAggregatedDependencyAccess> getOutgoingDependenciesFlatRecursively(final Aggregator target, final boolean countParents,
            final boolean excludeNamespaceInternal, final IDependencyKind... dependencyKinds);

    public List<IAggregatedDependencyAccess> getOutgoingDependenciesFlatRecursively(final Aggregator target, final boolean countParents,
            final IDependencyKind... dependencyKinds);

    /**
     * Incoming queries have no excludeExternal flag, unlike the longest outgoing overload.
     */
    public List<IAggregatedDependencyAccess> getIncomingDependenciesFlatRecursively(final Aggregator target, final boolean countParents,
            final boolean excludeNamespaceInternal, final IDependencyKind... dependencyKinds);

    public List<IAggregatedDependencyAccess> getIncomingDependenciesFlatRecursively(final Aggregator target, final boolean countParents,
            final IDependencyKind... dependencyKinds);

    /**
     * Return the referencing elements of this namespace.
     */
    public List<INamedElementAccess> getReferencingElementsFlatRecursively(final Aggregator target, final boolean countParents, final boolean excludeNamespaceInternal,
            final IDependencyKind... dependencyKinds);

    public List<INamedElementAccess> getReferencingElementsFlatRecursively(final Aggregator target, final boolean countParents,
            final IDependencyKind... dependencyKinds);

    /**
     * Return the referenced elements of this namespace.
     */
    public List<INamedElementAccess> getReferencedElementsFlatRecursively(final Aggregator target, final boolean countParents, final boolean excludeNamespaceInternal,
            final boolean includeExternalSystemDependencies, final IDependencyKind... dependencyKinds);

    /**
     * Leaves out includeExternalSystemDependencies, which only the longest referenced overload
     * takes.
     */
    public List<INamedElementAccess> getReferencedElementsFlatRecursively(final Aggregator target, final boolean countParents,
            final boolean excludeNamespaceInternal, final IDependencyKind... dependencyKinds);

    public List<INamedElementAccess> getReferencedElementsFlatRecursively(final Aggregator target, final boolean countParents, final IDependencyKind... dependencyKinds);

    //namespace node metrics
    public Integer getNumberOfOutgoingDependenciesMetric();

    public Integer getNumberOfIncomingDependenciesMetric();

    public Float getInstabilityMetric();

    public Float getDistanceMetric();

    public Integer getNumberOfTypesMetric();

    public Float getAbstractnessMetric();

    public List<IProgrammingElementAccess> getProgrammingElements();

    public Float getAverageComplexityMetric();

    public boolean isPart();

    public boolean isSystemScope();

    public IModuleAccess getModuleScope();

    public interface IVisitor
    {
        public void visitLogicalNamespaceAccess(ILogicalNamespaceAccess logicalNamespace);
    }
}
