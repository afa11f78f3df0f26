/*
 * Declares the lifecycle of a BalancedDependencyRepresentation: creating one for a container
 * element, adding dependencies to it, refreshing it from element pairs, and disposing of it.
 * Callers keep the representation returned by create or refresh and pass it back into the other
 * calls.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.BalancedDependency;
import com.landavex.sonargraph.core.model.representation.BalancedDependencyRepresentation;
import com.landavex.sonargraph.core.model.representation.IBalancedDependencyRepresentationProvider;

import java.util.Collection;

public interface BalancedDependencyController extends IBalancedDependencyRepresentationProvider
{
    BalancedDependencyRepresentation createBalancedDependencyRepresentation(IWorkerContext workerContext, NamedElement container, int numberOfElementCriteria);

    void addDependency(IWorkerContext workerContext, BalancedDependencyRepresentation bdr, BalancedDependency dependency);

    /**
     * Takes the existing representation plus three collections of NamedElement pairs, split into
     * internal, outgoing and incoming, and returns a representation that callers use from then on.
     */
    BalancedDependencyRepresentation refreshBalancedDependencyRepresentation(IWorkerContext workerContext, BalancedDependencyRepresentation bdr, NamedElement container,
            Collection<Pair<NamedElement, NamedElement>> internalNamedElementPairs, Collection<Pair<NamedElement, NamedElement>> outgoingNamedElementPairs,
            Collection<Pair<NamedElement, NamedElement>> incomingNamedElementPairs);

    /**
     * Takes no IWorkerContext and returns nothing, so it gives no result to check.
     */
    void disposeRepresentation(BalancedDependencyRepresentation bdr);
}
