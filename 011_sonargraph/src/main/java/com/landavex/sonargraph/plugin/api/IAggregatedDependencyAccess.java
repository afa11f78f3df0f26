package com.landavex.sonargraph.plugin.api;

import java.util.List;

/**
 * Provides access to aggregated dependencies.
 */
public interface IAggregatedDependencyAccess extends IElementAccess
{
    /**
     * @return the element on which the dependencies reference.
     */
    INamedElementAccess getTo();

    /**
     * @return the element which references the 'to' element.
     */
    INamedElementAccess getFrom();

    /**
     * Returns all the raw dependencies which are aggregated into this aggregated dependency
     * @return the containing primary dependencies (never null)
     */
    List<IDependencyAccess> getDependencies();

    /**
     * @return the number of dependencies represented by this aggregated dependency
     */
    int getNumberOfDependencies();
}
