package com.landavex.sonargraph.api.model;

public interface IDependencyAccess extends IElementAccess
{
    /**
     * The element where this dependency originates.
     */
    IProgrammingElementAccess getFrom();

    /**
     * @return the element of this dependency
     */
    IProgrammingElementAccess getTo();

    /**
     * Whether this dependency counts as a compile-time dependency.
     */
    boolean isCompileTimeDependency();

    /**
     * @return the kind of this dependency
     */
    IDependencyKind getDependencyKind();

    /**
     * @return the dependency type kind of this dependency.
     * This allows typesafe switch-statements on kinds. Do not do switches on plugin-specific kinds which can be a String or another enum..
     * This dependency method should be switched primarily.
     */
    DependencyKind getGenericDependencyKind();

    /**
     * @return the first line number where an usage of this dependency occurred
     */
    int getLineNumber();
}
