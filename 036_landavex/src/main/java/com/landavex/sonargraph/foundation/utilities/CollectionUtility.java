/*
 * Static helpers over collections: comparing contents regardless of order, filtering and mapping
 * lists into new lists, and building a set from varargs. The helpers return fresh collections and
 * do not change the input lists.
 */
package com.landavex.sonargraph.foundation.utilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

public final class CollectionUtility
{
    private CollectionUtility()
    {
    }

    public static boolean collectionsContainSameElements(Collection<?> c1, Collection<?> c2)
    {
        assert c1 != null : "Parameter 'c1' of method 'collectionsContainSameElements' must not be null";
        assert c2 != null : "Parameter 'c2' of method 'collectionsContainSameElements' must not be null";

        // Equal size plus mutual containment, but the counts of duplicates are not compared: [a,
        // a, b] and [a, b, b] both have size 3 and contain each other, so they count as the same.
        // Containment follows each collection's own contains.
        if (c1.size() != c2.size())
        {
            return false;
        }
        if (!c1.containsAll(c2))
        {
            return false;
        }
        if (!c2.containsAll(c1))
        {
            return false;
        }
        return true;
    }

    public static <T> List<T> select(List<T> list, Predicate<T> selectCondition)
    {
        assert list != null : "Parameter 'collection' of method 'filter' must not be null";
        assert selectCondition != null : "Parameter 'selectCondition' of method 'select' must not be null";

        // Keeps the input order of the elements that pass.
        final List<T> selected = new ArrayList<>();
        for (T t : list)
        {
            if (selectCondition.test(t))
            {
                selected.add(t);
            }
        }
        return selected;
    }

    public static <T, U> List<U> map(List<T> list, boolean includeNull, Function<T, U> function)
    {
        assert list != null : "Parameter 'list' of method 'map' must not be null";
        assert function != null : "Parameter 'function' of method 'map' must not be null";

        List<U> mappedElements = new ArrayList<U>();
        for (T t : list)
        {
            U mapped = function.apply(t);
            // Null results are dropped unless includeNull is true, so the result can be shorter
            // than the input.
            if (mapped == null && !includeNull)
            {
                continue;
            }
            mappedElements.add(mapped);
        }
        return mappedElements;
    }

    @SafeVarargs
    public static <T> Set<T> asSet(T... elements)
    {
        assert elements != null : "Parameter 'elements' of method 'asSet' must not be null";

        // Duplicates collapse by equals, and the HashSet does not keep argument order.
        final Set<T> set = new HashSet<>(elements.length);
        for (T t : elements)
        {
            set.add(t);
        }
        return set;
    }
}
