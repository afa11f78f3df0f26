package com.landavex.sonargraph.plugin.api;

import java.util.List;

/**
 * Provides access to programming elements of the software system.
 */
public interface IProgrammingElementAccess extends INamedElementAccess
{
    /**
     * @return the line number on which the element is defined.
     */
    int getLineNumber();

    /**
     * @return the source file which defines this element.
     */
    ISourceFileAccess getSourceFile();

    /**
     * @return the directory which contains the source file, which defines this element.
     */
    IDirectoryAccess getDirectory();

    /**
     * @return the root directory of the source file, which defines this element.
     */
    IDirectoryAccess getRootDirectory();

    /**
     * @return the module, in which this element is defined.
     */
    IModuleAccess getModule();

    /**
     * @return true if this element is defined in its associated enclosing element, which can be a method, field or type.
     * If it returns false, the element is defined in a source file directly.
     */
    boolean isDefinedInEnclosingElement();

    /**
     * @return the module namespace to which this element belongs.
     */
    ILogicalNamespaceAccess getModuleNamespace();

    /**
     * @return the system namespace to which this element belongs.
     */
    ILogicalNamespaceAccess getSystemNamespace();

    /**
     * Adds a dependency from this element to target, typed by dependencyType. The kind comes from
     * getKind on that type, and DependencyKind allows READ, WRITE and CALL only together with
     * USES. This is valid only during the analysis that produced the access.
     */
    void addDependencyTo(IProgrammingElementAccess target, IParserDependencyType dependencyType);

    /**
     * These are non-recursive counterparts of the *Recursively queries in INamedElementAccess. The
     * aggregator picks the grouping level, for example TYPE or METHOD, and kind may be passed
     * empty as varargs.
     */
    List<INamedElementAccess> getReferencingElements(final Aggregator aggregator, final boolean ignoreExcluded, final IDependencyKind... kind);

    List<INamedElementAccess> getReferencingElements(final Aggregator aggregator, final boolean ignoreExcluded, final boolean ignoreExternal,
            final IDependencyKind... kind);

    List<INamedElementAccess> getReferencedElements(final Aggregator aggregator, final boolean ignoreExcluded, final IDependencyKind... kind);

    List<INamedElementAccess> getReferencedElements(final Aggregator aggregator, final boolean ignoreExcluded, final boolean ignoreExternal,
            final IDependencyKind... kind);

    /**
     * Only the referenced and outgoing queries take ignoreChildren; the referencing and incoming
     * ones do not.
     */
    List<INamedElementAccess> getReferencedElements(final Aggregator aggregator, final boolean ignoreExcluded, final boolean ignoreExternal,
            final boolean ignoreChildren, final IDependencyKind... kind);

    List<IAggregatedDependencyAccess> getIncomingDependencies(final Aggregator aggregator, final boolean ignoreExcluded, final IDependencyKind... kind);

    List<IAggregatedDependencyAccess> getIncomingDependencies(final Aggregator aggregator, final boolean ignoreExcluded, final boolean ignoreExternal,
            final IDependencyKind... kind);

    List<IAggregatedDependencyAccess> getOutgoingDependencies(final Aggregator aggregator, final boolean ignoreExcluded, final IDependencyKind... kind);

    List<IAggregatedDependencyAccess> getOutgoingDependencies(final Aggregator aggregator, final boolean ignoreExcluded, final boolean ignoreExternal,
            final IDependencyKind... kind);

    List<IAggregatedDependencyAccess> getOutgoingDependencies(final Aggregator aggregator, final boolean ignoreExcluded, final boolean ignoreExternal,
            final boolean ignoreChildren, final IDependencyKind... kind);

    /**
     * Visitor callback that receives one programming element access per call.
     */
    public interface IVisitor
    {
        void visitProgrammingElementAccess(IProgrammingElementAccess programmingElementAccess);
    }
}
