/*
 * Immutable description of one export column: its title, the datatype its values must have, and
 * its sort direction. RowComparator reads the type and sort to order rows.
 */
package com.landavex.sonargraph.foundation.export;

final class Column
{
    private final String m_title;
    private final ColumnDatatype m_type;
    private final Sort m_sort;

    Column(String title, ColumnDatatype type, Sort sort)
    {
        // All three values are required, and ExportData checks the same conditions before it
        // builds a column.
        assert title != null && title.length() > 0 : "Parameter 'title' of method 'Row' must not be empty";
        assert type != null : "Parameter 'type' of method 'Row' must not be null";
        assert sort != null : "Parameter 'sort' of method 'Row' must not be null";
        m_title = title;
        m_type = type;
        m_sort = sort;
    }

    public String getTitle()
    {
        return m_title;
    }

    public ColumnDatatype getType()
    {
        return m_type;
    }

    public Sort getSort()
    {
        return m_sort;
    }
}
