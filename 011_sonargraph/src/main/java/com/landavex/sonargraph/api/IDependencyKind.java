package com.landavex.sonargraph.api;

/**
 *
 * NOTE: Don't change this class, because it is part of a PUBLIC api
 *
 */
public interface IDependencyKind
{
    /**
     * Same signature as Enum.name(), so an enum can implement this without extra code.
     */
    public String name();
}
