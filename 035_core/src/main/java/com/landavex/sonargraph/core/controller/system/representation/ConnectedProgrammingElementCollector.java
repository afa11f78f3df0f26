/*
 * Runs a breadth-first search from a set of start elements over their parser dependencies, limited
 * to a given set of available elements. Subclasses supply getConnected, which picks the element on
 * the far side of a dependency or returns null to ignore it. The result holds every element
 * reached, in discovery order.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

abstract class ConnectedProgrammingElementCollector
{
    abstract ProgrammingElement getConnected(ProgrammingElement nextNode, ParserDependency nextDependency);

    Set<ProgrammingElement> collect(IWorkerContext workerContext, Set<ProgrammingElement> startNodes, Set<ProgrammingElement> available)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collect' must not be null";
        // Start elements are added to the result even if they are not in the available set; only
        // later steps are filtered by it.
        assert startNodes != null && !startNodes.isEmpty() : "Parameter 'startNodes' of method 'collect' must not be empty";
        assert available != null && available.size() > 0 : "Parameter 'available' of method 'collect' must not be empty";

        Set<ProgrammingElement> connected = new LinkedHashSet<>();
        List<ProgrammingElement> currentLevel = new ArrayList<>(startNodes);
        List<ProgrammingElement> nextLevel = new ArrayList<>();
        while (!currentLevel.isEmpty())
        {
            for (ProgrammingElement nextNode : currentLevel)
            {
                // Cancellation returns an empty set rather than the partial result.
                if (workerContext.hasBeenCanceled())
                {
                    return Collections.emptySet();
                }
                // add returns false for an element already reached, so each element's dependencies
                // are expanded at most once and cycles end.
                if (connected.add(nextNode))
                {
                    for (ParserDependency nextDependency : nextNode.getDependencies())
                    {
                        if (workerContext.hasBeenCanceled())
                        {
                            return Collections.emptySet();
                        }
                        ProgrammingElement nextConnected = getConnected(nextNode, nextDependency);
                        // Example: starting from A, where A depends on B (available) and C (not
                        // available), the result is {A, B}.
                        if (nextConnected != null && available.contains(nextConnected))
                        {
                            nextLevel.add(nextConnected);
                        }
                    }
                }
            }
            // Swapping the lists moves on by one level; the loop ends once a level yields no
            // candidates.
            currentLevel = nextLevel;
            nextLevel = new ArrayList<>();
        }
        return connected;
    }
}
