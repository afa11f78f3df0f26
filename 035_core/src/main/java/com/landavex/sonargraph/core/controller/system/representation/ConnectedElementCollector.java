/*
 * Finds every programming element that can be reached from a set of start nodes by following
 * parser dependencies. The search is breadth-first and uses a work list for each level instead of
 * recursion. Subclasses choose the direction of travel through getConnectedElement, and only
 * elements in the available set are followed. A cancelled worker context makes the method return
 * an empty set rather than a partial result.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects the connected elements level by level, without recursion; returns all connected elements.
 */
abstract class ConnectedElementCollector
{

    /**
     * Returns the element at the other end of the dependency as seen from currentNode, or null to
     * skip it; null results are ignored.
     */
    abstract ProgrammingElement getConnectedElement(ProgrammingElement currentNode, ParserDependency parserDependency);

    Set<ProgrammingElement> collectConnected(final IWorkerContext workerContext, final Set<ProgrammingElement> startNodes,
            final Set<ProgrammingElement> available)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collect' must not be null";
        assert startNodes != null && !startNodes.isEmpty() : "Parameter 'startNodes' of method 'collect' must not be empty";
        assert available != null && available.size() > 0 : "Parameter 'available' of method 'collect' must not be empty";

        // The set records discovery order and, through the result of add, also serves as the
        // visited check.
        final Set<ProgrammingElement> connected = new LinkedHashSet<>();
        List<ProgrammingElement> currentLevel = new ArrayList<>(startNodes);
        List<ProgrammingElement> nextLevel = new ArrayList<>();

        while (!currentLevel.isEmpty())
        {
            for (ProgrammingElement nextNode : currentLevel)
            {
                if (workerContext.hasBeenCanceled())
                {
                    // Cancellation discards the partial result and returns an empty set.
                    return Collections.emptySet();
                }

                // An element can be queued more than once, but only its first occurrence is
                // expanded. Example: for A->B, A->C and B->C starting at A, C is queued at level
                // one and again at level two, where it is already in connected and is skipped.
                if (connected.add(nextNode))
                {
                    for (ParserDependency nextDependency : nextNode.getDependencies())
                    {
                        if (workerContext.hasBeenCanceled())
                        {
                            return Collections.emptySet();
                        }

                        final ProgrammingElement nextConnected = getConnectedElement(nextNode, nextDependency);

                        // Only elements in available are followed, while start nodes are added
                        // whatever the available set holds.
                        if (nextConnected != null && available.contains(nextConnected))
                        {
                            nextLevel.add(nextConnected);
                        }
                    }
                }
            }

            // The next level becomes current, and a fresh list is started for the following level.
            currentLevel = nextLevel;
            nextLevel = new ArrayList<>();
        }

        return connected;

    }

}
