/*
 * Collects matches of one element-access type in the order they are added. Only classes in this
 * package can add matches. Scripts read the count, the first match, or a read-only view of all
 * matches.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public final class SearchResult<T extends ElementAccess<? extends NamedElement>>
{
    private final List<T> m_result = new ArrayList<>();

    void addMatch(T item)
    {
        assert item != null : "Parameter 'item' of method 'addItem' must not be null";
        m_result.add(item);
    }

    public int size()
    {
        return m_result.size();
    }

    /**
     * Returns an empty Optional when nothing matched.
     */
    public Optional<T> getFirstMatch()
    {
        return m_result.size() > 0 ? Optional.of(m_result.get(0)) : Optional.empty();
    }

    public List<T> getAllMatches()
    {
        return Collections.unmodifiableList(m_result);
    }
}
