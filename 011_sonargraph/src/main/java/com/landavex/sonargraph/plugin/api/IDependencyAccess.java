package com.landavex.sonargraph.plugin.api;

/**
 * Provides access to dependencies. All methods in this in access are only valid during the ISonargraphPlugin.analyze call.
 * After that, all methods throw an IllegalStateException.
 */
public interface IDependencyAccess extends IElementAccess
{

    /**
     * @return the IProgrammingElementAccess on which the dependency emerges.
     */
    IProgrammingElementAccess getFrom();

    /**
     * @return the dependency target.
     */
    IProgrammingElementAccess getTo();

    /**
     * @return true if this a compile time dependency, false otherwise.
     */
    boolean isCompileTimeDependency();

    /**
     * @return the kind of the dependency.
     */
    IDependencyKind getDependencyKind();

    /**
     * @return the generic kind of the dependency.
     */
    DependencyKind getGenericDependencyKind();

    /**
     * @return the line number where the dependency occurs - interpretation of line number depends on the dependency kind.
     */
    int getLineNumber();
}
