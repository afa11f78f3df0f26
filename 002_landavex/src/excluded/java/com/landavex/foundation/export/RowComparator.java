/*
 * Orders ExportData rows by their columns' sort settings. It compares column by column from the
 * first and returns at the first column that decides. Columns marked NONE are skipped, ASCENDING
 * uses the column type's compareTo and DESCENDING negates that result.
 */
package com.landavex.foundation.export;

import java.util.Comparator;
import java.util.List;

/**
 * Comparator that compares rows within ExportData. The order within the compared rows is defined by the compared lists
 * and must be the order of the content of the columns.
 */
final class RowComparator implements Comparator<List<Object>>
{
    private final List<Column> m_columns;

    public RowComparator(List<Column> columns)
    {
        assert columns != null : "Parameter 'columns' of method 'RowComparator' must not be null";
        m_columns = columns;
    }

    @Override
    public int compare(List<Object> o1, List<Object> o2)
    {
        assert o1 != null : "Parameter 'o1' of method 'compare' must not be null";
        assert o2 != null : "Parameter 'o2' of method 'compare' must not be null";
        assert o1.size() == o2.size() : "cannot compare rows of different size";
        assert o1.size() == m_columns.size() : "wrong number of columns";

        return compare(o1, o2, 0);
    }

    /**
     * Recurses once per column; an index equal to the row size means every column tied, which
     * gives 0. Example with columns (NUMBER DESCENDING, TEXT ASCENDING) and rows (1, b) and (1,
     * a): column 0 ties, and column 1 returns a positive value, so (1, b) sorts after (1, a).
     */
    private int compare(List<Object> o1, List<Object> o2, int index)
    {
        assert index >= 0 && index <= o1.size() : "illegal index";

        if (index == o1.size())
        {
            return 0;
        }
        final ColumnDatatype type = m_columns.get(index).getType();
        final Sort sort = m_columns.get(index).getSort();

        switch (sort)
        {
            case ASCENDING:
                final int ascendingSort = type.compareTo(o1.get(index), o2.get(index));
                if (ascendingSort != 0)
                {
                    return ascendingSort;
                }
                break;
            case DESCENDING:
                final int descendingSort = -type.compareTo(o1.get(index), o2.get(index));
                if (descendingSort != 0)
                {
                    return descendingSort;
                }
                break;
            case NONE:
                break;
            default:
                break;
        }
        index = index + 1;
        return compare(o1, o2, index);
    }
}
