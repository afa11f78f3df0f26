/*
 * Computes the transitive closure of a successor map that is copied from the caller, so later
 * changes to the input do not affect it. getTransitiveHull runs transitiveHull once, which
 * replaces each key's successor set in place with everything reachable from it. Keys processed
 * earlier are reused through the ready set. Elements that are never keys keep no entry and have no
 * followers.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class AdjacencyGraph<T>
{
    private final Map<T, Set<T>> m_successors;
    private boolean m_transitiveHullComputed;

    public AdjacencyGraph(Map<T, Set<T>> mapToSet)
    {
        assert mapToSet != null : "Parameter 'mapToSet' of method 'AdjacencyGraph' must not be null";

        m_successors = new LinkedHashMap<>();
        for (Entry<T, Set<T>> entry : mapToSet.entrySet())
        {
            m_successors.put(entry.getKey(), new LinkedHashSet<T>(entry.getValue()));
        }
    }

    /**
     * Iterates keys in insertion order; once x's set is replaced it already holds its full
     * closure, so later searches can take x's successors without expanding them further. Replacing
     * the value of an existing key does not disturb the key iteration.
     */
    public void transitiveHull()
    {
        final Set<T> ready = new LinkedHashSet<>();
        for (T x : m_successors.keySet())
        {
            final Set<T> result = transitiveFollowers(x, ready);
            m_successors.put(x, result);
            ready.add(x);
        }
    }

    /**
     * Example with a --> b and b --> c: the search from a adds b, then c from b, and stops because
     * c has no successors, giving {b, c}. A vertex on a cycle ends up in its own result.
     */
    public Set<T> transitiveFollowers(final Object x)
    {
        return transitiveFollowers(x, new LinkedHashSet<T>());
    }

    private Set<T> transitiveFollowers(final Object x, final Set<T> ready)
    {
        final Set<T> succOfX = m_successors.get(x);
        if (succOfX == null)
        {
            // Immutable empty set for elements without an entry.
            return Collections.<T> emptySet();
        }

        final Set<T> result = new LinkedHashSet<>();
        result.addAll(succOfX);

        Set<T> elementsToCheck = succOfX;
        Set<T> nextElementsToAddAndCheck;
        Set<T> nextElementsToAdd;

        while (!elementsToCheck.isEmpty())
        {
            nextElementsToAddAndCheck = new LinkedHashSet<T>();
            nextElementsToAdd = new LinkedHashSet<T>();

            for (T succ : elementsToCheck)
            {
                // Successors of an element whose hull is already computed need no further checking
                final boolean succIsReady = ready.contains(succ);
                final Set<T> successorsOfSucc = m_successors.get(succ);
                if (successorsOfSucc != null)
                {
                    for (T t : successorsOfSucc)
                    {
                        if (!result.contains(t))
                        {
                            // A ready element's successor set is already transitive, so its
                            // members are added to the result but not searched again.
                            if (succIsReady)
                            {
                                nextElementsToAdd.add(t);
                            }
                            else
                            {
                                nextElementsToAddAndCheck.add(t);
                            }
                        }
                    }
                }
            }
            result.addAll(nextElementsToAddAndCheck);
            result.addAll(nextElementsToAdd);
            // Only elements newly found from non-ready sources form the next frontier; the loop
            // ends when a round finds nothing new.
            elementsToCheck = nextElementsToAddAndCheck;
        }
        return result;
    }

    public Map<T, Set<T>> getTransitiveHull()
    {
        if (!m_transitiveHullComputed)
        {
            // The flag is set before computing, so later calls return the same, now transitive,
            // map directly.
            m_transitiveHullComputed = true;
            transitiveHull();
        }
        return m_successors;
    }
}
