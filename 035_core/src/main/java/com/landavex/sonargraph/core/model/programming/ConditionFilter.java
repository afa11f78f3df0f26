/*
 * Decides whether model elements pass a configurable set of predicates. Ignore predicates are
 * checked first and any one that matches rejects the element; the filter predicates are then
 * combined by the current mode, needing one or all of them to match. With no filter predicates
 * set, every element that is not ignored passes. accept also records whether a non-excluded
 * element was rejected, while test leaves that flag alone; the flag stays set until
 * resetHasFiltered or clear.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.Element;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

public final class ConditionFilter<T extends Element>
{
    public enum FilterMode
    {
        ANY_MATCH, ALL_MATCH
    }

    /**
     * Null means no conditions, so matching accepts everything; add creates the set lazily, and
     * predicates equal to one already held are stored once.
     */
    private Set<Predicate<T>> m_filterConditions;
    private Set<Predicate<T>> m_ignoreConditions;
    private FilterMode m_filterMode = FilterMode.ANY_MATCH;
    private boolean m_hasFiltered = false;

    public ConditionFilter()
    {
        // use default values
    }

    /**
     * New sets are built so that adding to or removing from the copy leaves the original's sets
     * alone, though the predicate objects themselves are shared.
     */
    public ConditionFilter(ConditionFilter<T> filterToCopy)
    {
        assert filterToCopy != null : "Parameter 'filterToCopy' of method 'ResolutionFilter' must not be null";
        m_filterConditions = filterToCopy.m_filterConditions == null ? null : new HashSet<>(filterToCopy.m_filterConditions);
        m_ignoreConditions = filterToCopy.m_ignoreConditions == null ? null : new HashSet<>(filterToCopy.m_ignoreConditions);
        m_filterMode = filterToCopy.m_filterMode;
        m_hasFiltered = filterToCopy.m_hasFiltered;
    }

    public boolean test(T element)
    {
        return accept(element, true);
    }

    public boolean accept(T element)
    {
        return accept(element, false);
    }

    /**
     * Ignored elements return before the flag update, so they never count as filtered.
     */
    private boolean accept(T element, boolean testOnly)
    {
        assert element != null : "Parameter 'element' of method 'accept' must not be null";

        if (ignore(element))
        {
            return false;
        }

        final boolean accepted = matches(element);
        if (!testOnly)
        {
            // The flag is sticky: a rejected non-excluded element sets it, and later accepted
            // elements leave it true.
            m_hasFiltered = m_hasFiltered || !accepted && !element.isExcluded();
        }
        return accepted;
    }

    private boolean matches(T element)
    {
        assert element != null : "Parameter 'element' of method 'matches' must not be null";

        if (m_filterConditions == null)
        {
            return true;
        }

        // Exits early on the first success in ANY_MATCH or the first failure in ALL_MATCH.
        for (Predicate<T> filterCondition : m_filterConditions)
        {
            if (filterCondition.test(element))
            {
                if (m_filterMode == FilterMode.ANY_MATCH)
                {
                    return true;
                }
            }
            else
            {
                if (m_filterMode == FilterMode.ALL_MATCH)
                {
                    return false;
                }
            }
        }

        // Reached only when no early exit happened. A non-null set emptied by remove therefore
        // gives true under ALL_MATCH but false under ANY_MATCH, unlike a null set, which accepts
        // everything.
        switch (m_filterMode)
        {
        case ALL_MATCH:
            return true;

        case ANY_MATCH:
            return false;
        default:
            assert false : "Unexpected 'm_filterMode': " + m_filterMode;
            return false;
        }
    }

    private boolean ignore(T element)
    {
        assert element != null : "Parameter 'element' of method 'ignore' must not be null";

        if (m_ignoreConditions == null)
        {
            return false;
        }

        for (Predicate<T> filterCondition : m_ignoreConditions)
        {
            if (filterCondition.test(element))
            {
                return true;
            }
        }
        return false;
    }

    public void add(Predicate<T> filterCondition)
    {
        assert filterCondition != null : "Parameter 'filterCondition' of method 'add' must not be null";

        if (m_filterConditions == null)
        {
            m_filterConditions = new HashSet<>();
        }
        m_filterConditions.add(filterCondition);
    }

    public void addIgnore(Predicate<T> ignoreCondition)
    {
        assert ignoreCondition != null : "Parameter 'filterCondition' of method 'addIgnore' must not be null";

        if (m_ignoreConditions == null)
        {
            m_ignoreConditions = new HashSet<>();
        }
        m_ignoreConditions.add(ignoreCondition);
    }

    public void remove(Predicate<T> filterCondition)
    {
        assert filterCondition != null : "Parameter 'filterCondition' of method 'remove' must not be null";
        // add must have been called first, since the set is only created there.
        assert m_filterConditions != null : " 'm_filterConditions' of method 'remove' must not be null";
        m_filterConditions.remove(filterCondition);
    }

    public void resetHasFiltered()
    {
        m_hasFiltered = false;
    }

    public boolean hasFiltered()
    {
        return m_hasFiltered;
    }

    /**
     * Setting filter conditions to null restores accept-all; the filter mode is kept.
     */
    public void clear(boolean clearIgnoreConditions)
    {
        if (clearIgnoreConditions)
        {
            m_ignoreConditions = null;
        }
        m_filterConditions = null;
        resetHasFiltered();
    }

    /**
     * Affects only later calls, and clear does not reset it.
     */
    public void setFilterMode(FilterMode filterMode)
    {
        assert filterMode != null : "Parameter 'filterMode' of method 'setFilterMode' must not be null";
        m_filterMode = filterMode;
    }
}
