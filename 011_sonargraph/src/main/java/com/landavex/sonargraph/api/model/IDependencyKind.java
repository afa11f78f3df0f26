package com.landavex.sonargraph.api.model;

/**
 * DependencyKind satisfies this method through Enum.name(); other implementations must supply it
 * themselves.
 */
public interface IDependencyKind
{
    /**
     * It is suggested to use {@link DependencyKind} directly for static code analysis to achieve stronger typing.
     * @return the name part of the dependency kind
     */
    String name();
}
