/*
 * Bundles the dependencies between two named elements, with their list, count and cycle-analysis
 * flag.
 */
package com.landavex.sonargraph.api;

import java.util.List;

public interface IAggregatedDependencyAccess extends IElementAccess
{
    INamedElementAccess getTo();

    INamedElementAccess getFrom();

    List<IDependencyAccess> getDependencies();

    int getNumberOfDependencies();

    boolean includeInCycleAnalysis();
}
