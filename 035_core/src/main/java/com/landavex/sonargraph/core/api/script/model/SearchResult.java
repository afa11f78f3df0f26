package com.landavex.sonargraph.core.api.script.model;

import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Containing all match of a search
 *
 * @param <T> Type that is returned
 */
public final class SearchResult<T extends ElementAccess<? extends NamedElement>>
{
    //NO_EXPORT_TO_API
    public SearchResult()
    {
        //default constructor
    }

    //NO_EXPORT_TO_API
    public void addMatch(T item)
    {
        assert item != null : "Parameter 'item' of method 'addItem' must not be null";
        m_result.add(item);
    }

    public int size()
    {
        return m_result.size();
    }

    /**
     * @return The first match if any
     */
    public Optional<T> getFirstMatch()
    {
        // An empty result yields Optional.empty, not null. If assertions are disabled and a null
        // item was added first, Optional.of throws NullPointerException here.
        return m_result.size() > 0 ? Optional.of(m_result.get(0)) : Optional.empty();
    }

    /**
     * @return All matches
     */
    public List<T> getAllMatches()
    {
        // Read-only view over the live list. Later addMatch calls show through, and attempts to
        // modify it throw UnsupportedOperationException.
        return Collections.unmodifiableList(m_result);
    }

    private final List<T> m_result = new ArrayList<>();
}
