package com.landavex.sonargraph.api;

import java.util.List;

/**
 * Represents the element scoped entities like types, functions, variables, ... If the plugin does not aggregate element scoped entities into {@link ILogicalProgrammingElementAccess}, then a physical
 * entity, like an XML element, is represented by a single instance.
 */
public interface IProgrammingElementAccess extends INamedElementAccess
{
    /**
     * Callback for programming elements. Unlike plain named elements these are always resolved.
     */
    interface IVisitor
    {
        /**
         * getLineNumber returns 1 when line numbers are unsupported and 0 when none is present, so
         * a value of 1 alone cannot tell the first line from no support. Every non-recursive query
         * below requires a non-empty dependencyKinds list, while the recursive variants on
         * INamedElementAccess treat it as an optional filter.
         */
        void visitProgrammingElementAccess(IProgrammingElementAccess access);
    }

    /**
     * @return 1 if the {@link IProgrammingElementAccess} does not support a line number, 0 if no line number is present, otherwise the positive line number.
     */
    int getLineNumber();

    /** @return the containing source file, null if not found. */
    ISourceFileAccess getSourceFile();

    /** @return the containing directory, null if not found. */
    IDirectoryAccess getDirectory();

    /** @return the source path root directory, null if not found. */
    IDirectoryAccess getRootDirectory();

    /** @return the containing module, null if not found. */
    IModuleAccess getModule();

    /** @return true if the element is defined within another element, for example a method within a type, or false if the element is global for the language, like a type, function or module. */
    boolean isDefinedInEnclosingElement();

    /** @return the module namespace, null if no namespace is available, for example for Python or Ruby. */
    ILogicalNamespaceAccess getModuleNamespace();

    /** @return the system namespace, null if no namespace is available, for example for Python or Ruby. */
    ILogicalNamespaceAccess getSystemNamespace();

    /** @return the metric "Source Element Count" for this element. */
    int getSourceElementCountMetric();

    /**
     * @param aggregator determine the aggregation for the referencing elements
     * @param includeSelf if true then the referencing elements from within this element's children will be calculated as well (aggregation level will correspond to the children level)
     * @param dependencyKinds must not be empty
     * @return the referencing elements.
     */
    List<INamedElementAccess> getReferencingElements(Aggregator aggregator, boolean includeSelf, IDependencyKind... dependencyKinds);

    /**
     * @param aggregator determine the aggregation for the referencing elements
     * @param includeSelf if true then the referencing elements from within this element's children will be calculated as well (aggregation level will correspond to the children level)
     * @param includeExternal if true then also external referencing elements will be calculated
     * @param dependencyKinds must not be empty
     * @return the referencing elements.
     */
    List<INamedElementAccess> getReferencingElements(Aggregator aggregator, boolean includeSelf, boolean includeExternal, IDependencyKind... dependencyKinds);

    /**
     * @param aggregator determine the aggregation for the referenced elements
     * @param includeSelf if true then the referenced elements from within this element's children will be calculated as well (aggregation level will correspond to the children level)
     * @param dependencyKinds must not be empty
     * @return the referenced elements.
     */
    List<INamedElementAccess> getReferencedElements(Aggregator aggregator, boolean includeSelf, IDependencyKind... dependencyKinds);

    /**
     * @param aggregator determine the aggregation for the reference elements
     * @param includeSelf if true then the referenced elements from within this element's children will be calculated as well (aggregation level will correspond to the children level)
     * @param includeExternal if true then also external referenced elements will be calculated
     * @param dependencyKinds must not be empty
     * @return the referenced elements.
     */
    List<INamedElementAccess> getReferencedElements(Aggregator aggregator, boolean includeSelf, boolean includeExternal, IDependencyKind... dependencyKinds);

    /**
     * @param aggregator determine the aggregation for the referenced elements
     * @param includeSelf if true then the referenced elements from within this element's children will be calculated as well (aggregation level will correspond to the children level)
     * @param includeExternal if true then also external referenced elements will be calculated
     * @param includeUnresolved if true then also unresolved referenced elements will be calculated
     * @param dependencyKinds must not be empty
     * @return the referenced elements.
     */
    List<INamedElementAccess> getReferencedElements(Aggregator aggregator, boolean includeSelf, boolean includeExternal, boolean includeUnresolved,
            IDependencyKind... dependencyKinds);

    /**
     * Note: External dependencies are not included in the result, since no incoming dependencies are possible for external elements.
     * 
     * @param aggregator determine the aggregation for the incoming dependencies
     * @param includeSelf if true then the incoming dependencies from within this element's children will be calculated as well (aggregation level will correspond to the children level)
     * @param dependencyKinds must not be empty
     * @return the incoming dependencies, affects only resolved elements.
     */
    List<IAggregatedDependencyAccess> getIncomingDependencies(Aggregator aggregator, boolean includeSelf, IDependencyKind... dependencyKinds);

    /**
     * @param aggregator determine the aggregation for the incoming dependencies
     * @param includeSelf if true then the incoming dependencies from within this element's children will be calculated as well (aggregation level will correspond to the children level)
     * @param includeExternal if true then also external dependencies will be included
     * @param dependencyKinds must not be empty
     * @return the incoming dependencies.
     */
    List<IAggregatedDependencyAccess> getIncomingDependencies(Aggregator aggregator, boolean includeSelf, boolean includeExternal, IDependencyKind... dependencyKinds);

    /**
     * Note: Unresolved dependencies are not included in the result, since no outgoing dependencies are possible for unresolved elements.
     * 
     * @param aggregator determine the aggregation for the outgoing dependencies
     * @param includeSelf if true then the outgoing dependencies from within this element's children will be calculated as well (aggregation level will correspond to the children level)
     * @param dependencyKinds must not be empty
     * @return the outgoing dependencies, affects only resolved elements.
     */
    List<IAggregatedDependencyAccess> getOutgoingDependencies(Aggregator aggregator, boolean includeSelf, IDependencyKind... dependencyKinds);

    /**
     * Note: Unresolved dependencies are not included in the result, since no outgoing dependencies are possible for unresolved elements.
     * 
     * @param aggregator determine the aggregation for the outgoing dependencies
     * @param includeSelf if true then the outgoing dependencies from within this element's children will be calculated as well (aggregation level will correspond to the children level)
     * @param includeExternal if true then also external dependencies will be included
     * @param dependencyKinds must not be empty
     * @return the outgoing dependencies, affects only resolved elements.
     */
    List<IAggregatedDependencyAccess> getOutgoingDependencies(Aggregator aggregator, boolean includeSelf, boolean includeExternal, IDependencyKind... dependencyKinds);

    /**
     * @param aggregator determine the aggregation for the outgoing dependencies
     * @param includeSelf if true then the outgoing dependencies from within this element's children will be calculated as well (aggregation level will correspond to the children level)
     * @param includeExternal if true then also external dependencies will be included
     * @param includeUnresolved if true then also unresolved dependencies will be included
     * @param dependencyKinds must not be empty
     * @return the outgoing dependencies.
     */
    List<IAggregatedDependencyAccess> getOutgoingDependencies(Aggregator aggregator, boolean includeSelf, boolean includeExternal, boolean includeUnresolved,
            IDependencyKind... dependencyKinds);
}
