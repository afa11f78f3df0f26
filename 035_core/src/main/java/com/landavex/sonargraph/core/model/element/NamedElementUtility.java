/*
 * Static helpers over the named-element tree: depth counting, a depth comparator, and two passes
 * that reduce sets of nested elements. normalize sorts a copy of the input by depth, then keeps
 * each element unless an already-kept element is its parent (parent-wins) or has it as parent
 * (child-wins), optionally testing only elements of given classes. detectChildren uses the same
 * ascending-depth pass to map each nested element to a kept element above it. All depth
 * information comes from getDepth, which walks getParent links.
 */
package com.landavex.sonargraph.core.model.element;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NamedElementUtility
{
    /**
     * Orders elements by getDepth, shallowest first when ascending and deepest first otherwise;
     * equal depths compare as 0, and Collections.sort is stable, so such elements keep their input
     * order.
     */
    public static final class DepthComparator implements Comparator<NamedElement>
    {
        private final boolean m_ascending;

        public DepthComparator(boolean ascending)
        {
            m_ascending = ascending;
        }

        @Override
        public int compare(NamedElement ne1, NamedElement ne2)
        {
            assert ne1 != null : "Parameter 'ne1' of method 'compare' must not be null";
            assert ne2 != null : "Parameter 'ne2' of method 'compare' must not be null";
            if (m_ascending)
            {
                // The subtraction cannot overflow because getDepth never returns a negative value.
                return getDepth(ne1) - getDepth(ne2);
            }
            return getDepth(ne2) - getDepth(ne1);

        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(NamedElementUtility.class);

    private NamedElementUtility()
    {
    }

    /**
     * True if the element is an instance of at least one given class, subclasses included; an
     * empty array yields false, which is why callers test checkAll first.
     */
    private static boolean check(NamedElement namedElement, Class<?>... onlyMatching)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'check' must not be null";
        assert onlyMatching != null : "Parameter 'onlyMatching' of method 'check' must not be null";

        for (final Class<?> next : onlyMatching)
        {
            if (next.isAssignableFrom(namedElement.getClass()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Parent-wins needs the comparator to place parents before their children, and child-wins the
     * reverse, so the element that should survive is already in the result when its relative comes
     * up; the overload without a comparator pairs them this way.
     */
    public static <T extends NamedElement> Set<T> normalize(Collection<T> namedElements, Comparator<NamedElement> comparator,
            boolean parentWins, Class<?>... onlyMatching)
    {
        assert namedElements != null : "Parameter 'namedElements' of method 'normalize' must not be null";
        assert comparator != null : "Parameter 'comparator' of method 'normalize' must not be null";

        if (namedElements.isEmpty())
        {
            return Collections.emptySet();
        }

        LOGGER.debug("Normalizing " + namedElements.size() + " elements ...");

        final List<T> sorted = new ArrayList<T>(namedElements);
        Collections.sort(sorted, comparator);

        final Set<T> result = new LinkedHashSet<T>(sorted.size());
        LOGGER.debug("Sorted.");
        // With no classes given, every element takes part; otherwise elements of other classes are
        // always kept and never cause another element to be dropped.
        boolean checkAll = onlyMatching.length == 0;

        for (final T nextInSorted : sorted)
        {
            boolean add = true;

            if (checkAll || check(nextInSorted, onlyMatching))
            {
                if (parentWins)
                {
                    // Example, parentWins with a, c and a/b sorted by ascending depth: a and c are
                    // kept, then a/b is dropped because a is in the result. The scan grows with
                    // the result size.
                    for (final T nextInResult : result)
                    {
                        if (checkAll || check(nextInResult, onlyMatching))
                        {
                            if (nextInSorted.hasAsParent(nextInResult, false))
                            {
                                add = false;
                                break;
                            }
                        }
                    }
                }
                else
                {
                    // Deepest elements come first here, so for a and a/b the child a/b is kept and
                    // a is dropped, since a/b has a as parent.
                    for (final T nextInResult : result)
                    {
                        if (checkAll || check(nextInResult, onlyMatching))
                        {
                            if (nextInResult.hasAsParent(nextInSorted, false))
                            {
                                add = false;
                                break;
                            }
                        }
                    }
                }
            }

            if (add)
            {
                result.add(nextInSorted);
            }
        }
        LOGGER.debug("Normalized.");
        return result;
    }

    public static <T extends NamedElement> Set<T> normalize(Collection<T> namedElements, boolean parentWins,
            Class<?>... onlyMatching)
    {
        assert namedElements != null : "Parameter 'namedElements' of method 'normalize' must not be null";

        if (namedElements.isEmpty())
        {
            return Collections.emptySet();
        }

        // Ascending depth is chosen for parent-wins and descending depth for child-wins, matching
        // what the main overload requires.
        return normalize(namedElements, new DepthComparator(parentWins), parentWins, onlyMatching);
    }

    /**
     * Keys are elements with an earlier input element as parent; top-level elements get no entry.
     * Each value is an element that was never mapped itself.
     */
    public static <T extends NamedElement> Map<T, T> detectChildren(Collection<T> namedElements)
    {
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'detectChildren' must not be empty";

        // A single element cannot have another input element as parent, so the map is empty.
        if (namedElements.size() == 1)
        {
            return Collections.emptyMap();
        }

        final List<T> sorted = new ArrayList<T>(namedElements);
        Collections.sort(sorted, new DepthComparator(true));

        // Holds only elements without a parent among earlier ones; if several qualify for a child,
        // the one chosen depends on HashSet iteration order.
        final Set<T> alreadyAdded = new HashSet<T>(sorted.size());
        final Map<T, T> result = new LinkedHashMap<T, T>();

        for (final T nextInSorted : sorted)
        {
            boolean add = true;
            for (final T nextInResult : alreadyAdded)
            {
                if (nextInSorted.hasAsParent(nextInResult, false))
                {
                    result.put(nextInSorted, nextInResult);
                    add = false;
                    break;
                }
            }
            if (add)
            {
                alreadyAdded.add(nextInSorted);
            }
        }
        return result;
    }

    /**
     * Counts parent links above the element: a root without a parent has depth 0, its child depth
     * 1; starting at -1 cancels out the loop pass for the element itself.
     */
    public static int getDepth(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getDepth' must not be null";

        int depth = -1;

        NamedElement current = namedElement;

        while (current != null)
        {
            ++depth;
            current = current.getParent();
        }
        return depth;
    }
}
