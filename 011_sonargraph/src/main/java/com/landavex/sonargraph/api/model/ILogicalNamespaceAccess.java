package com.landavex.sonargraph.api.model;

import java.util.List;

/**
 * A namespace in the logical model, in either system or module scope. All queries cover this
 * namespace together with its sub-namespaces. An empty dependencyKinds argument means all kinds
 * are considered. The boolean flags are positional and their order varies between methods. The
 * four-argument outgoing query takes includeExternalTargets before includeExcluded.
 * getReferencedElementsFlatRecursively takes includeNotInSourceCorpusElements before
 * includeExcluded. INamedElementAccess.getReferencedElementsRecursively takes includeExcluded
 * first. A swapped pair still compiles, so check each position when calling or adding an overload.
 * The metric getters return boxed Integer and Float values. getAbstractnessMetric is null when no
 * types are present and getAverageComplexityMetric is null when no programming elements are
 * present, so unboxing without a check can throw. getModuleScope returns the top-level module or
 * component.
 */
public interface ILogicalNamespaceAccess extends INamedElementAccess
{
    /**
     * Returns all external outgoing dependencies of this namespace or its sub-namespaces.
     * @param aggregator the aggregator that represents the source structure elements of the requested external outgoing dependencies.
     * @param excludeSelf <code>true</code> if the representation represented by the given aggregator that that references the structure element represented by this object should be ignored.
     * @param includeExcluded <code>true</code> if excluded dependencies shall be included
     * @param includeExternalTargets <code>true</code> if dependencies with external target shall be included
     * @param dependencyKinds An optional list of dependency kinds. If empty all dependencies are considered.
     * @return external dependencies
     */
    List<IAggregatedDependencyAccess> getOutgoingDependenciesFlatRecursively(Aggregator aggregator, boolean excludeSelf, boolean includeExternalTargets,
            boolean includeExcluded, IDependencyKind... dependencyKinds);

    /**
     * Returns all external outgoing dependencies of this namespace or its sub-namespaces.
     * @param aggregator the aggregator that represents the source structure elements of the requested external outgoing dependencies.
     * @param excludeSelf <code>true</code> if the representation represented by the given aggregator that that references the structure element represented by this object should be ignored.
     * @param includeExcluded <code>true</code> if excluded dependencies shall be included
     * @param dependencyKinds An optional list of dependency kinds. If empty all dependencies are considered.
     * @return external dependencies
     */
    List<IAggregatedDependencyAccess> getOutgoingDependenciesFlatRecursively(Aggregator aggregator, boolean excludeSelf, boolean includeExcluded,
            IDependencyKind... dependencyKinds);

    /**
     * Returns all external outgoing dependencies of this namespace or its sub-namespaces.
     * @param aggregator the aggregator that represents the source structure elements of the requested external outgoing dependencies.
     * @param excludeSelf <code>true</code> if the representation represented by the given aggregator that that references the structure element represented by this object should be ignored.
     * @param dependencyKinds An optional list of dependency kinds. If empty all dependencies are considered.
     * @return external dependencies
     */
    List<IAggregatedDependencyAccess> getOutgoingDependenciesFlatRecursively(Aggregator aggregator, boolean excludeSelf, IDependencyKind... dependencyKinds);

    /**
     * Returns all external incoming dependencies of this namespace or its sub-namespaces.
     * @param aggregator the aggregator that represents the source structure elements of the requested external incoming dependencies.
     * @param excludeSelf <code>true</code> if the representation represented by the given aggregator that that references the structure element represented by this object should be ignored.
     * @param includeExcludedSourceDependencies <code>true</code> if excluded dependencies shall be included
     * @param dependencyKinds An optional list of dependency kinds. If empty all dependencies are considered.
     * @return external dependencies
     */
    List<IAggregatedDependencyAccess> getIncomingDependenciesFlatRecursively(Aggregator aggregator, boolean excludeSelf, boolean includeExcludedSourceDependencies,
            IDependencyKind... dependencyKinds);

    /**
     * Returns all external incoming dependencies of this namespace or its sub-namespaces.
     * @param aggregator the aggregator that represents the source structure elements of the requested external incoming dependencies.
     * @param excludeSelf <code>true</code> if the representation represented by the given aggregator that that references the structure element represented by this object should be ignored.
     * @param dependencyKinds An optional list of dependency kinds. If empty all dependencies are considered.
     * @return external dependencies
     */
    List<IAggregatedDependencyAccess> getIncomingDependenciesFlatRecursively(Aggregator aggregator, boolean excludeSelf, IDependencyKind... dependencyKinds);

    /**
     * @return the elements referencing the elements of this namespace or its sub-namespaces.
     * @param aggregator the aggregator for the referencing elements
     * @param excludeSelf <code>true</code> if the representation represented by the given aggregator that that references the structure element represented by this object should be ignored.
     * @param includeExcluded <code>true</code> if excluded referencing elements shall be included
     * @param dependencyKinds An optional list of dependency kinds. If empty all dependencies are considered.
     */
    List<INamedElementAccess> getReferencingElementsFlatRecursively(Aggregator aggregator, boolean excludeSelf, boolean includeExcluded,
            IDependencyKind... dependencyKinds);

    /**
     * @return the elements referencing the elements of this namespace or its sub-namespaces.
     * @param aggregator the aggregator for the referencing elements
     * @param excludeSelf <code>true</code> if the representation represented by the given aggregator that that references the structure element represented by this object should be ignored.
     * @param dependencyKinds An optional list of dependency kinds. If empty all dependencies are considered.
     */
    List<INamedElementAccess> getReferencingElementsFlatRecursively(Aggregator aggregator, boolean excludeSelf, IDependencyKind... dependencyKinds);

    /**
     * @return the elements referenced by the elements of this namespace or its sub-namespaces.
     * @param aggregator the aggregator for the referenced elements
     * @param excludeSelf <code>true</code> if the representation represented by the given aggregator that that references the structure element represented by this object should be ignored.
     * @param includeNotInSourceCorpusElements <code>true</code> if elements not in the source corpus shall be included
     * @param includeExcluded <code>true</code> if excluded references shall be included
     * @param dependencyKinds An optional list of dependency kinds. If empty all dependencies are considered.
     */
    List<INamedElementAccess> getReferencedElementsFlatRecursively(Aggregator aggregator, boolean excludeSelf, boolean includeNotInSourceCorpusElements,
            boolean includeExcluded, IDependencyKind... dependencyKinds);

    /**
     * @return the elements referenced by the elements of this namespace or its sub-namespaces.
     * @param aggregator the aggregator for the referenced elements
     * @param excludeSelf <code>true</code> if the representation represented by the given aggregator that that references the structure element represented by this object should be ignored.
     * @param includeNotInSourceCorpusElements <code>true</code> if elements not in the source corpus shall be included
     * @param dependencyKinds An optional list of dependency kinds. If empty all dependencies are considered.
     */
    List<INamedElementAccess> getReferencedElementsFlatRecursively(Aggregator aggregator, boolean excludeSelf, boolean includeNotInSourceCorpusElements,
            IDependencyKind... dependencyKinds);

    /**
     * @return the elements referenced by the elements of this namespace or its sub-namespaces.
     * @param aggregator the aggregator for the referenced elements
     * @param excludeSelf <code>true</code> if the representation represented by the given aggregator that that references the structure element represented by this object should be ignored.
     * @param dependencyKinds An optional list of dependency kinds. If empty all dependencies are considered.
     */
    List<INamedElementAccess> getReferencedElementsFlatRecursively(Aggregator aggregator, boolean excludeSelf, IDependencyKind... dependencyKinds);

    /**
     * @return number of outgoing dependencies
     */
    Integer getNumberOfOutgoingDependenciesMetric();

    /**
     * @return number of incoming dependencies
     */
    Integer getNumberOfIncomingDependenciesMetric();

    /**
     * @return instability metric (0.0 - unstable, 1.0 - stable)
     */
    Float getInstabilityMetric();

    /**
     * @return distance metric (0.0 - balanced, greater than 0 - imbalance)
     */
    Float getDistanceMetric();

    /**
     * @return number of types (abstract and concrete ones)
     */
    Integer getNumberOfTypesMetric();

    /**
     * @return abstractness metric (0.0 - every type is concrete, 1.0 - all types are abstract, null if no types are used)
     */
    Float getAbstractnessMetric();

    /**
    * @return the programming elements
    */
    List<IProgrammingElementAccess> getProgrammingElements();

    /**
     * @return cyclomatic complexity metric (0.0 - very simple statements, higher - more complicated statements, null if no programming elements are available)
     */
    Float getAverageComplexityMetric();

    /**
     * @return true, if this represents a part, cycle, umbrella
     */
    boolean isPart();

    /**
     * @return true, if this is in a system scope 
     */
    boolean isSystemScope();

    /**
     * @return the top level accessor, which is either a module, or a component
     */
    IModuleAccess getModuleScope();

    /**
     * Visitor interface that can be used to visit a {@code ILogicalNamespaceAccess}
     */
    interface IVisitor
    {
        /**
         * @param namespace the request element access to visit
         */
        void visitLogicalNamespaceAccess(ILogicalNamespaceAccess namespace);
    }
}
