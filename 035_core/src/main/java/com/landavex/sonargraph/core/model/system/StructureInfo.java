/*
 * Holds one fixed ordering of structure items and answers position questions against it: the
 * neighbour before or after an item, an item's index, whether it comes last, and how two items
 * compare in that order. Each lookup finds the item by its index in the stored list, and neighbour
 * lookups then step a list iterator from that index. The order is fixed when the object is built
 * and nothing here changes it afterwards.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class StructureInfo
{
    /**
     * A copy of the constructor's list, so later changes to the caller's list do not affect this
     * ordering.
     */
    private final LinkedList<StructureItem> m_itemList;

    public StructureInfo(List<StructureItem> items)
    {
        // The list must be non-empty as well as non-null.
        assert items != null && items.size() > 0 : "Parameter 'items' of method 'Structure' must not be null";
        m_itemList = new LinkedList<>(items);
    }

    public StructureItem getPrevious(StructureItem current)
    {
        try
        {
            // The iterator's cursor sits just before the current item, so previous() yields the
            // item one position earlier, e.g. for [A, B, C] and B it yields A; for the first item
            // it throws and null is returned.
            return getIteratorAtItem(current).previous();
        }
        catch (NoSuchElementException e)
        {
            return null;
        }
    }

    public StructureItem getNext(StructureItem current)
    {
        assert current != null : "Parameter 'current' of method 'getNext' must not be null";
        try
        {
            // The cursor starts just before the current item, so the first next() returns the
            // current item itself and the second returns its successor.
            final Iterator<StructureItem> it = getIteratorAtItem(current);
            /* skip this element */
            it.next();
            return it.next();
        }
        catch (NoSuchElementException e)
        {
            // Reached when the current item is last, so the last item has no successor.
            return null;
        }
    }

    private ListIterator<StructureItem> getIteratorAtItem(StructureItem current)
    {
        assert current != null : "Parameter 'current' of method 'getPrevious' must not be null";
        // indexOf compares with equals and returns the first match, so with duplicates every
        // lookup resolves to the earliest copy.
        final int index = m_itemList.indexOf(current);
        assert index > -1 : "Element not contained in the registry: " + current;

        // With assertions disabled an unknown item gives -1 here, and listIterator then throws
        // IndexOutOfBoundsException, which the callers' NoSuchElementException handlers do not
        // catch.
        final ListIterator<StructureItem> iterator = m_itemList.listIterator(index);
        return iterator;
    }

    public boolean isLastElementInStructure(StructureItem item)
    {
        assert item != null : "Parameter 'item' of method 'isLastElementInStructure' must not be null";
        // For [A, B, C] only C has position 2 == size - 1.
        if (getPositionInStructure(item) == m_itemList.size() - 1)
        {
            return true;
        }
        return false;
    }

    public int getPositionInStructure(StructureItem item)
    {
        assert item != null : "Parameter 'item' of method 'getPositionInLanguage' must not be null";
        final int position = m_itemList.indexOf(item);
        if (position == -1)
        {
            assert false : "'" + item + "' is not in the language structure item registry";
        }

        // With assertions disabled an item not in the list yields -1.
        return position;
    }

    public int compare(StructureItem item1, StructureItem item2)
    {
        assert item1 != null : "Parameter 'item1' of method 'compare' must not be null";
        assert item2 != null : "Parameter 'item2' of method 'compare' must not be null";

        assert isInStructure(item1) : item1 + " not in structure " + this;

        assert isInStructure(item2) : item2 + " not in structure " + this;

        // Orders by index in this structure, e.g. for [A, B, C], compare(C, A) is
        // Integer.compare(2, 0), which is positive.
        return Integer.compare(getPositionInStructure(item1), getPositionInStructure(item2));
    }

    public boolean isInStructure(StructureItem item)
    {
        assert item != null : "Parameter 'item' of method 'isInStructure' must not be null";
        // A linear scan using equals.
        return m_itemList.contains(item);
    }

    public List<StructureItem> getItemList()
    {
        // A read-only view of the internal list rather than a copy.
        return Collections.unmodifiableList(m_itemList);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        for (StructureItem item : m_itemList)
        {
            builder.append(item.toString());
            // Every item, the last included, is followed by a line separator.
            builder.append(StringUtility.LINE_SEPARATOR);
        }
        return builder.toString();
    }
}
