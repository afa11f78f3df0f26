package com.landavex.sonargraph.api.model;

import java.util.List;

/**
 * An element declared in source, located by its source file, line number, directory, module, and
 * module and system namespaces.
 */
public interface IProgrammingElementAccess extends INamedElementAccess
{
    /**
     * @return line number in source file where this element is declared.
     */
    public int getLineNumber();

    /**
     * The source file in which this element is declared.
     */
    public ISourceFileAccess getSourceFile();

    public IDirectoryAccess getDirectory();

    public IDirectoryAccess getRootDirectory();

    /**
     * The module that owns this element.
     */
    public IModuleAccess getModule();

    public boolean isDefinedInEnclosingElement();

    /**
     * This element's namespace in the module's logical model.
     */
    public ILogicalNamespaceAccess getModuleNamespace();

    /**
     * This element's namespace in the system-wide logical model.
     */
    public ILogicalNamespaceAccess getSystemNamespace();

    /**
     * Elements referencing this one, rolled up to the given aggregator level. With no kinds given,
     * all dependency kinds count.
     */
    List<INamedElementAccess> getReferencingElements(Aggregator aggregator, boolean excludeSelf, IDependencyKind... types);

    /**
     * Boolean flags are positional. getReferencedElements and getOutgoingDependencies put
     * includeExcluded before includeExternal, and a swapped pair still compiles.
     */
    List<INamedElementAccess> getReferencingElements(Aggregator aggregator, boolean excludeSelf, boolean includeExcluded, IDependencyKind... types);

    /**
     * @return the elements referenced from this element
     * @param aggregator the aggregator for the referenced elements
     * @param excludeSelf <code>true</code> if the representation represented by the given aggregator that that references the structure element represented by this object should be ignored.
     * @param types An optional list of dependency kinds to filter. If empty all dependencies are considered.
     */
    List<INamedElementAccess> getReferencedElements(Aggregator aggregator, boolean excludeSelf, IDependencyKind... types);

    /**
     * @return the elements referenced from this element
     * @param aggregator the aggregator for the referenced elements
     * @param includeExternal <code>true</code> if elements not in the source corpus shall be included
     * @param excludeSelf <code>true</code> if the representation represented by the given aggregator that that references the structure element represented by this object should be ignored.
     * @param types An optional list of dependency kinds to filter. If empty all dependencies are considered.
     */
    List<INamedElementAccess> getReferencedElements(Aggregator aggregator, boolean excludeSelf, boolean includeExternal, IDependencyKind... types);

    /**
     * @return the elements referenced from this element
     * @param aggregator the aggregator for the referenced elements
     * @param excludeSelf <code>true</code> if the representation represented by the given aggregator that that references the structure element represented by this object should be ignored.
     * @param includeExcluded <code>true</code> if excluded referenced elements shall be included
     * @param includeExternal <code>true</code> if non-source corpus elements shall be included
     * @param types An optional list of dependency kinds to filter. If empty all dependencies are considered.
     */
    List<INamedElementAccess> getReferencedElements(Aggregator aggregator, boolean excludeSelf, boolean includeExcluded, boolean includeExternal,
            IDependencyKind... types);

    /**
     * Return the dependencies to this element.
     *
     * @param aggregator the aggregator to use
     * @param excludeSelf whether to include references from/to self
     * @param types types of dependencies to filter on
     * @return the references for all elements in this subtree
     */
    List<IAggregatedDependencyAccess> getIncomingDependencies(Aggregator aggregator, boolean excludeSelf, IDependencyKind... types);

    /**
     * Return the dependencies to this element.
     *
     * @param aggregator the aggregator to use
     * @param excludeSelf whether to include references from/to self
     * @param includeExcluded whether to include excluded elements
     * @param types types of dependencies to filter on
     * @return the references for all elements in this subtree
     */
    List<IAggregatedDependencyAccess> getIncomingDependencies(Aggregator aggregator, boolean excludeSelf, boolean includeExcluded, IDependencyKind... types);

    /**
     * Return the dependencies of this element.
     * Excluded elements are not represented.
     *
     * @param aggregator the aggregator to use
     * @param excludeSelf whether to include references from/to self
     * @param types types of dependencies to filter on
     * @return the references for all elements in this subtree
     */
    List<IAggregatedDependencyAccess> getOutgoingDependencies(Aggregator aggregator, boolean excludeSelf, IDependencyKind... types);

    /**
     * Return the dependencies of this element
     * @param aggregator the aggregator to use
     * @param excludeSelf whether to include references from/to self
     * @param includeExcluded whether to include excluded elements
     * @param types types of dependencies to filter on
     * @return the references for all elements in this subtree
     */
    List<IAggregatedDependencyAccess> getOutgoingDependencies(Aggregator aggregator, boolean excludeSelf, boolean includeExcluded, IDependencyKind... types);

    /**
     * Return the dependencies of this element.
     * @param aggregator the aggregator to use
     * @param excludeSelf whether to include references from/to self
     * @param includeExcluded whether to include excluded elements
     * @param includeExternalTargets whether to include targets not in the source corpus
     * @param types types of dependencies to filter on
     * @return the references for all elements in this subtree
     */
    List<IAggregatedDependencyAccess> getOutgoingDependencies(Aggregator aggregator, boolean excludeSelf, boolean includeExcluded,
            boolean includeExternalTargets, IDependencyKind... types);

    /**
     * Visitor interface that can be used to visit a {@code IProgrammingElementAccess}
     */
    interface IVisitor
    {
        /**
         * @param element the request element access to visit
         */
        void visitProgrammingElementAccess(IProgrammingElementAccess element);
    }
}
