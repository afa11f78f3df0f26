package com.landavex.sonargraph.api.model;

import java.util.List;

/**
 * One edge between two elements at some aggregation level, bundling the direct parser dependencies
 * between exactly those two elements. getNumberOfDependencies always equals
 * getDependencies().size().
 */
public interface IAggregatedDependencyAccess extends IElementAccess
{
    /**
     * @return the element this dependency references.
     */
    INamedElementAccess getTo();

    /**
     * @return the element, where this dependency originates from.
     */
    INamedElementAccess getFrom();

    /**
     * @return all (direct) dependencies between the same elements in the parser (same elements as returned from getFrom() and getTo() respectively).
     */
    List<IDependencyAccess> getDependencies();

    /**
     * @return the number of direct dependencies represented in this aggregation. Is equal to the number of elements in {@link #getDependencies()}
     */
    int getNumberOfDependencies();
}
