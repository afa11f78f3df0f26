package com.landavex.sonargraph.api.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 *
 *
 * Represents base class for all elements in the model.
 * This class is immutable.
 */
public interface INamedElementAccess extends IElementAccess
{
    /**
     * @return the parent element in the model's structure.
     */
    INamedElementAccess getParent();

    /**
     * @return the collection of children, concrete types within one structural element.
     */
    List<? extends INamedElementAccess> getChildren();

    /**
     * @param category the category of associations to be counted or null for all categories
     * @param id an optional id to filter on or null
     * @param provider an optional Id provider to filter on or null
     * @param severity an optional severity to filter on or null
     * @param recursive if true issues of children are included recursively
     * @return the number of associations matching the given parameters
     * @see #getIssueCount(List, List, List, List, boolean)
     */
    default int getIssueCount(final String category, final String id, final String provider, final String severity, final boolean recursive)
    {
        // A null filter becomes an empty list, which the list overload treats as no filter on that
        // criterion. For example, passing category null and severity s yields ([], [], [], [s]),
        // so only severity is filtered.
        final List<String> categories = category == null ? Collections.emptyList() : Arrays.asList(category);
        final List<String> ids = id == null ? Collections.emptyList() : Arrays.asList(id);
        final List<String> providers = provider == null ? Collections.emptyList() : Arrays.asList(provider);
        final List<String> severities = severity == null ? Collections.emptyList() : Arrays.asList(severity);
        // The lists handed on cannot be resized: emptyList is immutable and Arrays.asList is
        // fixed-size. The list overload must therefore not add to or remove from them. A recursive
        // call adds the issue counts of all children.
        return getIssueCount(categories, ids, providers, severities, recursive);
    }

    /**
     *
     *
     * @param categories list of categories to filter on. If not empty, exactly the elements which have one of the given categories are included in the issue count. If multiple categories match the issue is only counted once.
     * @param types list of types to filter on. If not empty, exactly the elements which have one of the given ids are included in the issue count.
     * @param typeProviders list of type providers to filter on. If not empty, exactly the elements which have a type which is in one of the given providers are included in the issue count.
     * @param severities list of severities to filter on. If not empty, exactly the elements which have one of the given severities are included in the issue count.
     * @param recursive if true the issue counts of children are added recursively.
     * @return the number of issues of this element matching the given criteria.
     */
    int getIssueCount(List<String> categories, List<String> types, List<String> typeProviders, List<String> severities, boolean recursive);

    /**
     * Return the references to the elements in this subtree, which are represented by the dependencies in this element.
     * This is like the getDependencies method, but only the external dependencies are returned (to other system-modules).
     * It does not include any dependencies to other elements inside this element.
     *
     * @param aggregator the aggregator to use
     * @param excludeSelf whether to include references from/to self
     * @param includeExcluded whether to include excluded elements
     * @param includeExternalTargets whether to include targets not in the source corpus
     * @param types types of dependencies to filter on
     * @return the references for all elements in this subtree
     */
    List<IAggregatedDependencyAccess> getOutgoingDependenciesRecursively(Aggregator aggregator, boolean excludeSelf, boolean includeExternalTargets,
            boolean includeExcluded, IDependencyKind... types);

    /**
     * Return the references to the elements in this subtree, which are represented by the dependencies in this element.
     * This is like the getDependencies method, but only the external dependencies are returned (to other system-modules).
     * It does not include any dependencies to other elements inside this element.
     *
     * @param aggregator the aggregator to use
     * @param excludeSelf whether to include references from/to self
     * @param includeExternalTargets whether to include targets not in the source corpus
     * @param types types of dependencies to filter on
     * @return the references for all elements in this subtree
     */
    List<IAggregatedDependencyAccess> getOutgoingDependenciesRecursively(Aggregator aggregator, boolean excludeSelf, boolean includeExternalTargets,
            IDependencyKind... types);

    /**
     * Return the references to the elements in this subtree, which are represented by the dependencies in this element.
     * Excluded elements are not represented.
     * This is like the getDependencies method, but only the external dependencies are returned (to other system-modules).
     * It does not include any dependencies to other elements inside this element.
     *
     * @param aggregator the aggregator to use
     * @param excludeSelf whether to include references from/to self
     * @param types types of dependencies to filter on
     * @return the references for all elements in this subtree
     */
    List<IAggregatedDependencyAccess> getOutgoingDependenciesRecursively(Aggregator aggregator, boolean excludeSelf, IDependencyKind... types);

    /**
     * Return the references from other elements outside of this subtree to the elements inside this subtree.
     *
     * @param aggregator the aggregator to use
     * @param excludeSelf whether to include references from/to self
     * @param includeExcluded whether to include excluded elements
     * @param types types of dependencies to filter on
     * @return the incoming references for all elements in this subtree
     */
    List<IAggregatedDependencyAccess> getIncomingDependenciesRecursively(Aggregator aggregator, boolean excludeSelf, boolean includeExcluded,
            IDependencyKind... types);

    /**
     * Return the references from other elements outside of this subtree to the elements inside this subtree.
     *
     * @param aggregator the aggregator to use
     * @param excludeSelf whether to include references from/to self
     * @param types types of dependencies to filter on
     * @return the incoming references for all elements in this subtree
     */
    List<IAggregatedDependencyAccess> getIncomingDependenciesRecursively(Aggregator aggregator, boolean excludeSelf, IDependencyKind... types);

    /**
     * @return the elements referenced from the elements of this module
     * @param aggregator the aggregator for the referenced elements
     * @param excludeSelf <code>true</code> if the representation represented by the given aggregator that that references the structure element represented by this object should be ignored.
     * @param includeExcluded <code>true</code> if excluded referenced elements shall be included
     * @param includeExternalTargets <code>true</code> if non-source corpus elements shall be included
     * @param types An optional list of dependency kinds to filter. If empty all dependencies are considered.
     */
    List<INamedElementAccess> getReferencedElementsRecursively(Aggregator aggregator, boolean excludeSelf, boolean includeExcluded,
            boolean includeExternalTargets, IDependencyKind... types);

    /**
     * @return the elements referenced from the elements of this module
     * @param aggregator the aggregator for the referenced elements
     * @param includeExternalTargets <code>true</code> if non-source corpus elements shall be included
     * @param excludeSelf <code>true</code> if the representation represented by the given aggregator that that references the structure element represented by this object should be ignored.
     * @param types An optional list of dependency kinds to filter. If empty all dependencies are considered.
     * Even subcomponents of the given component are counted.
     */
    List<INamedElementAccess> getReferencedElementsRecursively(Aggregator aggregator, boolean excludeSelf, boolean includeExternalTargets,
            IDependencyKind... types);

    /**
     * @return the elements referenced from the elements of this module but only the ones in the source corpus (i.e. without subcomponents).
     * @param aggregator the aggregator for the referenced elements
     * @param excludeSelf <code>true</code> if the representation represented by the given aggregator that that references the structure element represented by this object should be ignored.
     * @param types An optional list of dependency kinds to filter. If empty all dependencies are considered.
     */
    List<INamedElementAccess> getReferencedElementsRecursively(Aggregator aggregator, boolean excludeSelf, IDependencyKind... types);

    /**
     * Returns the elements of this module which are referenced by the elements of the given module.
     *
     * @param aggregator the aggregator for the referencing elements
     * @param includeExternalTargets <code>true</code> if non-source corpus elements shall be included
     * @param excludeSelf <code>true</code> if the representation represented by the given aggregator that that references the structure element represented by this object should be ignored.
     * @param types An optional list of dependency kinds to filter. If empty all dependencies are considered.
     * @return the referencing elements
     */
    List<INamedElementAccess> getReferencingElementsRecursively(Aggregator aggregator, boolean excludeSelf, boolean includeExternalTargets,
            IDependencyKind... types);

    /**
     * Returns the elements of this module which are referenced by the elements of the given module.
     *
     * @param aggregator the aggregator for the referencing elements
     * @param excludeSelf <code>true</code> if the representation represented by the given aggregator that that references the structure element represented by this object should be ignored.
     * @param types An optional list of dependency kinds to filter. If empty all dependencies are considered.
     * @return the referencing elements
     */
    List<INamedElementAccess> getReferencingElementsRecursively(Aggregator aggregator, boolean excludeSelf, IDependencyKind... types);

    /**
     * Visit this object with the given visitor.
     * @param visitor the visitor to visit this object
     */
    void accept(INamedElementAccessVisitor visitor);

    /**
     * @return the fully qualified name of this element.
     */
    String getFullyQualifiedName();

    /**
     *
     * @param elementType the type given as a Class to get the corresponding parent
     * @return parent of the corresponding type for this INamedAccessElement
     */
    <T extends INamedElementAccess> T getParent(Class<T> elementType);

    /**
     * Visitor interface that can be used to visit a {@code INamedElementAccess}
     */
    interface INamedElementAccessVisitor
    {
        /**
         * @param element the request element access to visit
         */
        void visitNamedElementAccess(INamedElementAccess element);
    }
}
