/*
 * Orders the rows of a JFace viewer by a list of (property name, ascending) criteria, reading each
 * row's values through the property reader and trying criteria in turn until one tells the rows
 * apart. The first criterion is the primary sort. setSortBy makes a property primary, flipping its
 * direction when it was already primary, and then appends the default order given to setSortOrder
 * as tie-breakers. addSortProperty and removeSortProperty edit the criteria list directly. compare
 * is what the viewer calls, so it always sees the current state of that list.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.foundation.propertyreader.IPropertyReader;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

final class PropertyTableSorter<T> extends ViewerComparator
{
    /**
     * Ordered criteria: index 0 is the primary sort that getSortProperty and isAscendingSort
     * report, and later entries only break ties.
     */
    private final List<StrictPair<String, Boolean>> m_sortBy = new ArrayList<>(5);

    /**
     * Records only whether the constructor got a sort; it stays the same after later calls clear
     * or change m_sortBy.
     */
    private final boolean m_hasInitialSort;

    private final IPropertyReader m_propertyReader;

    /**
     * Default tie-breaker order, null until setSortOrder is called; after that, setSortBy appends
     * it behind each new primary entry.
     */
    private List<StrictPair<String, Boolean>> m_sortOrder;

    PropertyTableSorter(final IPropertyReader propertyReader, final StrictPair<String, Boolean> initialSort)
    {
        assert propertyReader != null : "Parameter 'propertyReader' of method 'PropertyTableSorter' must not be null";

        m_propertyReader = propertyReader;
        m_hasInitialSort = initialSort != null;
        if (initialSort != null)
        {
            m_sortBy.add(initialSort);
        }
    }

    boolean hasInitialSort()
    {
        return m_hasInitialSort;
    }

    boolean hasSortCriteria()
    {
        return !m_sortBy.isEmpty();
    }

    void setSortBy(final String propertyName)
    {
        assert propertyName != null : "'propertyName' must not be null";

        // A new primary starts ascending and toggles only when the same property is already first.
        // For example, with (name, true) first, setSortBy("name") gives (name, false), while
        // setSortBy("size") gives (size, true).
        StrictPair<String, Boolean> entry = new StrictPair<>(propertyName, true);
        if (!m_sortBy.isEmpty())
        {
            StrictPair<String, Boolean> firstEntry = m_sortBy.get(0);
            if (firstEntry.getFirst().equals(propertyName))
            {
                entry = new StrictPair<>(propertyName, !firstEntry.getSecond());
            }
            // Clearing also drops the earlier tie-breakers, so the list is rebuilt from the new
            // primary plus m_sortOrder below.
            m_sortBy.clear();
        }
        m_sortBy.add(entry);

        if (m_sortOrder != null)
        {
            addSortProperties(m_sortOrder, m_sortBy);
        }
    }

    private void addSortProperties(final List<StrictPair<String, Boolean>> sortOrder, final List<StrictPair<String, Boolean>> sortBy)
    {
        for (StrictPair<String, Boolean> next : sortOrder)
        {
            // Entries already in sortBy are skipped, so merging the defaults again does not
            // duplicate them.
            if (sortBy != null && sortBy.contains(next))
            {
                continue;
            }

            sortBy.add(next);
        }
    }

    String getSortProperty()
    {
        if (m_sortBy.isEmpty())
        {
            return null;
        }

        return m_sortBy.get(0).getFirst();
    }

    Boolean isAscendingSort()
    {
        if (m_sortBy.isEmpty())
        {
            return null;
        }

        return m_sortBy.get(0).getSecond();
    }

    void addSortProperty(final String propertyName, boolean ascending, boolean reset)
    {
        // With reset false the property is appended as the lowest-priority tie-breaker, and there
        // is no check for a duplicate name.
        assert propertyName != null && propertyName.length() > 0 : "Parameter 'propertyName' of method 'addSortProperty' must not be empty";

        if (reset)
        {
            m_sortBy.clear();
        }
        m_sortBy.add(new StrictPair<>(propertyName, ascending));
    }

    void removeSortProperty(final String propertyName)
    {
        assert propertyName != null : "Parameter 'propertyName' of method 'removeSortProperty' must not be null";

        if (!m_sortBy.isEmpty())
        {

            Iterator<StrictPair<String, Boolean>> iter = m_sortBy.iterator();
            StrictPair<String, Boolean> next = null;
            while (iter.hasNext())
            {
                next = iter.next();
                // Only the first entry with this name is removed. Removing the primary makes the
                // next entry primary.
                if (next.getFirst().equals(propertyName))
                {
                    iter.remove();
                    return;
                }
            }
        }
    }

    @Override
    public int compare(final Viewer viewer, final Object o1, final Object o2)
    {
        assert o1 != null : "'o1' must not be null";
        assert o2 != null : "'o2' must not be null";

        // With no criteria every pair compares equal.
        if (m_sortBy.isEmpty())
        {
            return 0;
        }

        for (StrictPair<String, Boolean> entry : m_sortBy)
        {
            // The multiplier of -1 reverses each raw comparison for a descending criterion.
            final int sortOrder = entry.getSecond() ? 1 : -1;
            Object v1 = m_propertyReader.readProperty(o1, entry.getFirst());
            Object v2 = m_propertyReader.readProperty(o2, entry.getFirst());

            // When exactly one value is null, the row that has a value sorts after the null one
            // when ascending and before it when descending. When both are null, the next criterion
            // decides.
            if (v1 == null || v2 == null)
            {
                if (v1 != null)
                {
                    return sortOrder;
                }
                else if (v2 != null)
                {
                    return -sortOrder;
                }
                continue;
            }

            // Any mix of Number subclasses is compared through doubleValue, so an Integer 3 and a
            // Double 3.0 tie.
            if (v1 instanceof Number && v2 instanceof Number)
            {
                Number n1 = (Number)v1;
                Number n2 = (Number)v2;

                double doubleDiff = n1.doubleValue() - n2.doubleValue();

                // Differences below 1e-8 count as ties, so 0.1 + 0.2 against 0.3 moves on to the
                // next criterion.
                if (Math.abs(doubleDiff) < 0.00000001)
                {
                    continue; // Nearly equal values are treated as equal
                }

                // signum reduces the difference to -1, 0 or 1 before the int cast, so a large gap
                // cannot overflow. For example, 5 against 2 when descending gives -1 * 1 = -1.
                return sortOrder * (int)Math.signum(doubleDiff);
            }
            else if (v1 instanceof Date && v2 instanceof Date)
            {
                Date d1 = (Date)v1;
                Date d2 = (Date)v2;

                int result = sortOrder * d1.compareTo(d2);
                if (result == 0)
                {
                    continue;
                }
                return result;
            }
            else
            {
                // All other values, including a Number paired with a non-Number, are compared by
                // their lower-cased toString. "Beta" and "alpha" therefore order as alpha, then
                // Beta.
                String s1 = v1.toString().toLowerCase();
                String s2 = v2.toString().toLowerCase();
                int result = sortOrder * s1.compareTo(s2);
                if (result == 0)
                {
                    continue;
                }
                return result;
            }
        }

        // Every criterion tied or both values were null.
        return 0;
    }

    void setSortOrder(final List<StrictPair<String, Boolean>> sortOrder)
    {
        assert sortOrder != null && sortOrder.size() > 0 : "Parameter 'sortOrder' of method 'setSortOrder' must not be empty";
        // The list reference is kept, not copied, and merged into the current criteria right away,
        // so an existing primary sort gains the defaults without waiting for setSortBy.
        m_sortOrder = sortOrder;
        addSortProperties(m_sortOrder, m_sortBy);
    }
}
