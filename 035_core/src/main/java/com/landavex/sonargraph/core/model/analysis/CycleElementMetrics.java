/*
 * Bundles one element's dependency counts and derives two product scores.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.element.NamedElement;

public record CycleElementMetrics(NamedElement namedElement, int incomingDependencies, int outgoingDependencies,
        int interfaceableIncomingDependencies)
{
    /**
     * 3 incoming and 4 outgoing give 12.
     */
    public int couplingScore()
    {
        return incomingDependencies * outgoingDependencies;
    }

    public int interfaceScore()
    {
        return interfaceableIncomingDependencies * outgoingDependencies;
    }
}
