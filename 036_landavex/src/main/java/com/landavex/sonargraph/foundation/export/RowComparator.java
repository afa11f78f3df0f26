/*
 * Orders export rows for ExportData's lazy sort. Comparison starts at the given sort column and
 * moves right through the later columns, and columns to its left are never consulted. Each
 * ascending or descending column is compared by its datatype's ordering until one differs.
 * Unsorted columns are skipped, and rows equal in all checked columns compare as 0.
 */
package com.landavex.sonargraph.foundation.export;

import java.util.Comparator;
import java.util.List;

final class RowComparator implements Comparator<List<Object>>
{
    private final List<Column> m_columns;
    private final int m_sortColumnIndex;

    public RowComparator(List<Column> columns, int sortColumnIndex)
    {
        assert columns != null : "Parameter 'columns' of method 'RowComparator' must not be null";
        // The start index must name an existing column, and the one-argument constructor starts at
        // column 0.
        assert sortColumnIndex >= 0 && sortColumnIndex < columns.size();
        m_columns = columns;
        m_sortColumnIndex = sortColumnIndex;
    }

    public RowComparator(List<Column> columns)
    {
        this(columns, 0);
    }

    @Override
    public int compare(List<Object> o1, List<Object> o2)
    {
        assert o1 != null : "Parameter 'o1' of method 'compare' must not be null";
        assert o2 != null : "Parameter 'o2' of method 'compare' must not be null";
        assert o1.size() == o2.size() : "cannot compare rows of different size";
        assert o1.size() == m_columns.size() : "wrong number of columns";
        return compare(o1, o2, m_sortColumnIndex);
    }

    /**
     * Recurses one level per column, from index up to the row size, where it returns 0. With
     * columns [name ASC, size DESC], the rows ("a",5) and ("a",9) tie on name; size is then
     * compared reversed, so ("a",9) sorts first.
     */
    private int compare(List<Object> o1, List<Object> o2, int index)
    {
        assert index >= 0 && index <= o1.size() : "illegal index";
        if (index == o1.size())
        {
            return 0;
        }
        ColumnDatatype type = m_columns.get(index).getType();
        Sort sort = m_columns.get(index).getSort();
        switch (sort)
        {
            case ASCENDING:
                int ascendingSort = type.compareTo(o1.get(index), o2.get(index));
                if (ascendingSort != 0)
                {
                    return ascendingSort;
                }
                break;
            case DESCENDING:
                // Swapping the arguments reverses the order, which also moves nulls to the end in
                // descending columns.
                int descendingSort = type.compareTo(o2.get(index), o1.get(index));
                if (descendingSort != 0)
                {
                    return descendingSort;
                }
                break;
            default:
                break;
        }
        //equal or unsorted in this column: continue with the next column
        index++;
        return compare(o1, o2, index);
    }
}
