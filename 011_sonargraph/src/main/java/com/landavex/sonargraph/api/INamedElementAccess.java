package com.landavex.sonargraph.api;

import java.util.List;

/**
 * Represents an unresolved logical element. While a {@link IProgrammingElementAccess} is guaranteed to be resolved, this is not guaranteed for INamedElementAccess instances.
 * 
 * Instances of this type can be unresolved, external or unknown. All these types of elements are returned by some of the referencedXY() or referencingXY() methods.
 * 
 * @see IProgrammingElementAccess
 */
public interface INamedElementAccess extends IElementAccess
{
    /**
     * Callback used by accept; it receives source files, logical elements and programming elements
     * alike, so implementations should check the concrete type when they need more than the named
     * element methods.
     */
    interface INamedElementAccessVisitor
    {
        void visitNamedElementAccess(INamedElementAccess namedElementAccess);
    }

    /**
     * Parent in the element hierarchy; use the typed overload to get a specific kind of ancestor
     * as that type.
     */
    INamedElementAccess getParent();

    <T extends INamedElementAccess> T getParent(Class<T> parentClass);

    /**
     * Direct children only; use getChildrenRecursively for the whole subtree below this element.
     */
    List<? extends INamedElementAccess> getChildren();

    /**
     * All descendants, not only the direct children.
     */
    List<? extends INamedElementAccess> getChildrenRecursively();

    /**
     * Overload without flags; use the flagged overload when suppressed issues or issues of child
     * elements must be counted explicitly.
     */
    int getIssueCount();

    /**
     * includeSuppressed also counts suppressed issues; includeChildren adds the issues of all
     * child elements to this element's own count.
     */
    int getIssueCount(boolean includeSuppressed, boolean includeChildren);

    /** @deprecated Please use the 'getIssueCount' method that takes lists of categories/rule/type as filter */
    @Deprecated
    int getIssueCount(String rootCategory, String category, String problemType, String ruleName, boolean includeSuppressed);

    /** @deprecated Please use the 'getIssueCount' method that takes lists of categories/rule/type as filter */
    @Deprecated
    int getIssueCount(List<String> rootCategories, List<String> categories, List<String> problemTypes, List<String> ruleNames, boolean includeSuppressed);

    /**
     * Preferred over the deprecated overloads: it takes the same lists of root categories,
     * categories, problem types and rule names, and adds includeChildren.
     */
    int getIssueCount(List<String> rootCategories, List<String> categories, List<String> problemTypes, List<String> ruleNames, boolean includeSuppressed,
            boolean includeChildren);

    /** @return the issues for this element. */
    List<IIssueAccess> getIssues();

    /** @return the issues for this element. */
    List<IIssueAccess> getIssues(boolean includeSuppressed, boolean includeChildren);

    /**
     * @param rootCategories - Filter by root category, empty means no filter
     * @param categories - Filter by category, empty means no filter
     * @param problemTypes - Filter by problem type, empty means no filter
     * @param ruleNames - Filter by rule name, empty means no filter
     * @param includeSuppressed if true, then the suppressed issues will be returned as well
     * @param includeChildren if true, then all issues of this element and all child elements will be returned
     * @return the issues for this element and optionally for all child elements.
     */
    List<IIssueAccess> getIssues(List<String> rootCategories, List<String> categories, List<String> problemTypes, List<String> ruleNames,
            boolean includeSuppressed, boolean includeChildren);

    /**
     * @param aggregator determines the aggregation level
     * @param includeSelf if true, then also the internal dependencies of this element and its child elements will be returned
     * @param includeExternal if true, then also the external outgoing dependencies will be returned
     * @param includeUnresolved if true, then also the unresolved dependencies will be returned
     * @param dependencyKinds optional list of dependency kinds to filter
     * @return all outgoing dependencies of this element and its child elements.
     */
    List<IAggregatedDependencyAccess> getOutgoingDependenciesRecursively(Aggregator aggregator, boolean includeSelf, boolean includeExternal,
            boolean includeUnresolved, IDependencyKind... dependencyKinds);

    /**
     * @param aggregator determines the aggregation level
     * @param includeSelf if true, then also the internal dependencies of this element and its child elements will be returned
     * @param includeUnresolved if true, then also the unresolved dependencies will be returned
     * @param dependencyKinds optional list of dependency kinds to filter
     * @return all outgoing dependencies of this element and its child elements.
     */
    List<IAggregatedDependencyAccess> getOutgoingDependenciesRecursively(Aggregator aggregator, boolean includeSelf, boolean includeUnresolved,
            IDependencyKind... dependencyKinds);

    /**
     * @param aggregator determines the aggregation level
     * @param includeSelf if true, then also the internal dependencies of this element and its child elements will be returned
     * @param dependencyKinds optional list of dependency kinds to filter
     * @return all outgoing dependencies of this element and its child elements.
     */
    List<IAggregatedDependencyAccess> getOutgoingDependenciesRecursively(Aggregator aggregator, boolean includeSelf, IDependencyKind... dependencyKinds);

    /**
     * @param aggregator determines the aggregation level
     * @param includeSelf if true, then also the internal dependencies of this element and its child elements will be returned
     * @param includeExternal if true, then also the external incoming dependencies will be returned
     * @param dependencyKinds optional list of dependency kinds to filter
     * @return all incoming dependencies of this element and its child elements.
     */
    List<IAggregatedDependencyAccess> getIncomingDependenciesRecursively(Aggregator aggregator, boolean includeSelf, boolean includeExternal,
            IDependencyKind... dependencyKinds);

    /**
     * @param aggregator determines the aggregation level
     * @param includeSelf if true, then also the internal dependencies of this element and its child elements will be returned
     * @param dependencyKinds optional list of dependency kinds to filter
     * @return all incoming dependencies of this element and its child elements.
     */
    List<IAggregatedDependencyAccess> getIncomingDependenciesRecursively(Aggregator aggregator, boolean includeSelf, IDependencyKind... dependencyKinds);

    /**
     * @param aggregator determines the aggregation level
     * @param includeSelf if true, then also the referenced elements of this element and its child elements will be returned
     * @param includeExternal if true, then also external referenced elements will be returned
     * @param includeUnresolved if true, then also the unresolved referenced elements will be returned
     * @param dependencyKinds optional list of dependency kinds to filter
     * @return all referenced elements of this element and its child elements.
     */
    List<INamedElementAccess> getReferencedElementsRecursively(Aggregator aggregator, boolean includeSelf, boolean includeExternal, boolean includeUnresolved,
            IDependencyKind... dependencyKinds);

    /**
     * @param aggregator determines the aggregation level
     * @param includeSelf if true, then also the referenced elements of this element and its child elements will be returned
     * @param includeUnresolved if true, then also the unresolved referenced elements will be returned
     * @param dependencyKinds optional list of dependency kinds to filter
     * @return all referenced elements of this element and its child elements.
     */
    List<INamedElementAccess> getReferencedElementsRecursively(Aggregator aggregator, boolean includeSelf, boolean includeUnresolved,
            IDependencyKind... dependencyKinds);

    /**
     * @param aggregator determines the aggregation level
     * @param includeSelf if true, then also the referenced elements of this element and its child elements will be returned
     * @param dependencyKinds optional list of dependency kinds to filter
     * @return all referenced elements of this element and its child elements.
     */
    List<INamedElementAccess> getReferencedElementsRecursively(Aggregator aggregator, boolean includeSelf, IDependencyKind... dependencyKinds);

    /**
     * @param aggregator determines the aggregation level
     * @param includeSelf if true, then also the referencing elements of this element and its child elements will be returned
     * @param includeExternal if true, then also the external referencing elements will be returned
     * @param dependencyKinds optional list of dependency kinds to filter
     * @return all referencing elements of this element and its child elements.
     */
    List<INamedElementAccess> getReferencingElementsRecursively(Aggregator aggregator, boolean includeSelf, boolean includeExternal,
            IDependencyKind... dependencyKinds);

    /**
     * @param aggregator determines the aggregation level
     * @param includeSelf if true, then also the referencing elements of this element and its child elements will be returned
     * @param dependencyKinds optional list of dependency kinds to filter
     * @return all referencing elements of this element and its child elements.
     */
    List<INamedElementAccess> getReferencingElementsRecursively(Aggregator aggregator, boolean includeSelf, IDependencyKind... dependencyKinds);

    /**
     * Visit all {@link ISourceFileAccess}, {@link ILogicalProgrammingElementAccess} and {@link IProgrammingElementAccess} instances of the system.
     * 
     * @param visitor a not null visitor
     */
    void accept(INamedElementAccessVisitor visitor);

    /** @return the fully qualified name for the element. */
    String getFullyQualifiedName();
}
