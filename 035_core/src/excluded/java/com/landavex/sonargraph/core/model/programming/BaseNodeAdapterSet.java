/*
 * Holds node adapters keyed by named element, with lookup, containment and removal; subclasses
 * fill the map through getNamedElementToNodeAdapter. Removing an adapter, whether through remove
 * or through the returned iterator, first calls removeEdges(false) on it and then drops its map
 * entry. getNodeAdapter walks the candidate elements supplied by a DependencyEndpointCollector and
 * returns the adapter of the first candidate that has one.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base class for node adapter sets.
 */
public abstract class BaseNodeAdapterSet<T extends NodeAdapter>
{
    /**
     * A LinkedHashMap keeps the iteration over adapters in insertion order.
     */
    private final Map<NamedElement, T> m_namedElementToNodeAdapter = new LinkedHashMap<>();

    public final Iterator<T> iterator()
    {
        final Iterator<Map.Entry<NamedElement, T>> iterator = m_namedElementToNodeAdapter.entrySet().iterator();

        return new Iterator<T>()
        {
            // Holds the last adapter returned by next; remove depends on it, so next must be
            // called before remove.
            private T m_current;

            @Override
            public void remove()
            {
                assert m_current != null : "'m_current' of method 'remove' must not be null";
                // Edges are detached first, and the entry is then dropped through the backing
                // entry iterator so that the iteration stays valid.
                m_current.removeEdges(false);
                iterator.remove();
            }

            @Override
            public T next()
            {
                m_current = iterator.next().getValue();
                return m_current;
            }

            @Override
            public boolean hasNext()
            {
                return iterator.hasNext();
            }
        };
    }

    public final boolean contains(final NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'contains' must not be null";
        return m_namedElementToNodeAdapter.containsKey(namedElement);
    }

    public final void remove(final NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'remove' must not be null";

        final T toBeRemoved = m_namedElementToNodeAdapter.get(namedElement);
        // An element with no adapter is ignored without error.
        if (toBeRemoved != null)
        {
            toBeRemoved.removeEdges(false);
            m_namedElementToNodeAdapter.remove(namedElement);
        }
    }

    public final T getNodeAdapterFor(final NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getNodeAdapterFor' must not be null";
        return m_namedElementToNodeAdapter.get(namedElement);
    }

    public final Collection<T> getNodes()
    {
        // This is a read-only view, so later additions and removals show through it.
        return Collections.unmodifiableCollection(m_namedElementToNodeAdapter.values());
    }

    protected final T getNodeAdapter(final NamedElement forElement, final DependencyEndpointCollector collector, final EndpointType endpointType)
    {
        assert forElement != null : "Parameter 'forProgrammingElement' of method 'getNodeAdapter' must not be null";
        assert collector != null : "Parameter 'collector' of method 'getNodeAdapter' must not be null";

        NamedElement currentNamedElement = collector.getFirstCandidateForNodeAdapterLookUp(forElement);

        // Stops at the first candidate that maps to an adapter, and returns null once the
        // collector yields null.
        while (currentNamedElement != null)
        {
            final T found = getNamedElementToNodeAdapter().get(currentNamedElement);
            if (found != null)
            {
                return found;
            }
            currentNamedElement = collector.getNextCandidateForNodeAdapterLookUp(currentNamedElement, endpointType);
        }
        return null;
    }

    protected final Map<NamedElement, T> getNamedElementToNodeAdapter()
    {
        // Returns the backing map itself, so changes a subclass makes through it are seen by every
        // other method.
        return m_namedElementToNodeAdapter;
    }
}
