/*
 * Holds one named table for export: an ordered list of typed columns, each with an optional sort
 * setting, plus rows of values. All columns must be added before the first row, and addRow checks
 * each value against its column's type. The first read through getValueAt after any change sorts
 * the rows, so readers such as the Excel exporter see sorted data.
 */
package com.landavex.foundation.export;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Utility class to create export data. Exported e.g. in Excel
 */
public final class ExportData
{
    /**
     * Shared immutable empty list for callers that have no tables to export.
     */
    public static final List<ExportData> EMPTY_LIST = Collections.emptyList();

    private final String m_name;
    private final String m_header;
    /**
     * Both lists stay null until the first column or row is added; the count and name getters
     * treat null as empty.
     */
    private List<Column> m_columns;
    private List<List<Object>> m_rows;
    /**
     * Cleared by every addRow and set by sort, so the rows are sorted at most once between
     * additions.
     */
    private boolean m_sorted;

    public ExportData(String name, String header)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'ExportData' must not be empty";
        assert header != null && header.length() > 0 : "Parameter 'header' of method 'ExportData' must not be empty";

        m_name = name;
        m_header = header;

        m_columns = null;
        m_rows = null;
        m_sorted = false;
    }

    public ExportData(String name)
    {
        // Uses the name as the sheet header as well.
        this(name, name);
    }

    public String getSheetName()
    {
        return m_name;
    }

    public String getSheetHeader()
    {
        return m_header;
    }

    public void addColumn(String title)
    {
        addColumn(title, ColumnDatatype.TEXT);
    }

    public void addColumn(String title, ColumnDatatype datatype)
    {
        addColumn(title, datatype, Sort.NONE);
    }

    public void addColumn(String title, ColumnDatatype datatype, Sort sort)
    {
        assert title != null && title.length() > 0 : "Parameter 'title' of method 'addColumn' must not be empty";
        assert datatype != null : "Parameter 'datatype' of method 'addColumn' must not be null";
        assert sort != null : "Parameter 'sort' of method 'addColumn' must not be null";
        // Columns must come first because every stored row has to hold exactly one value for each
        // column.
        assert m_rows == null : "don't add additional columns after rows were already added";

        if (m_columns == null)
        {
            m_columns = new ArrayList<>();
        }
        final Column column = new Column(title, datatype, sort);
        m_columns.add(column);
    }

    public void addRow(Object... columns)
    {
        assert columns != null : "Parameter 'columns' of method 'addRow' must not be null";
        assert m_columns != null : "there must be columns before adding a row";
        assert columns.length == getColumnCount() : "wrong number of columns";

        for (int index = 0; index < columns.length; index++)
        {
            final ColumnDatatype columnDatatype = m_columns.get(index).getType();
            final Object object = columns[index];
            assert columnDatatype.checkObject(object) : "wrong object, expected " + columnDatatype + ", but got" + object.getClass();
        }
        if (m_rows == null)
        {
            m_rows = new ArrayList<>();
        }
        // Arrays.asList wraps the caller's array without copying it, so later changes to that
        // array show up in the row.
        m_rows.add(Arrays.asList(columns));
        m_sorted = false;
    }

    public int getRowCount()
    {
        if (m_rows != null)
        {
            return m_rows.size();
        }
        return 0;
    }

    public int getColumnCount()
    {
        if (m_columns != null)
        {
            return m_columns.size();
        }
        return 0;
    }

    public List<String> getColumnNames()
    {
        if (m_columns != null)
        {
            final List<String> result = new ArrayList<>(getColumnCount());
            for (Column column : m_columns)
            {
                result.add(column.getTitle());
            }
            return result;
        }
        return Collections.emptyList();
    }

    public boolean isColumnDatatype(int column, ColumnDatatype datatype)
    {
        assert column >= 0 && column < getColumnCount();
        assert datatype != null : "Parameter 'datatype' of method 'isColumnDatatype' must not be null";

        if (m_columns.get(column).getType() == datatype)
        {
            return true;
        }
        return false;
    }

    public Object getValueAt(int row, int column)
    {
        assert row >= 0 && row < getRowCount();
        assert column >= 0 && column < getColumnCount();

        // Sorting on read reorders m_rows, so row indexes refer to sorted order rather than to the
        // order in which rows were added.
        if (!m_sorted)
        {
            sort();
        }
        return m_rows.get(row).get(column);
    }

    private void sort()
    {
        // Collections.sort is stable, so rows that are equal in every sorted column keep their
        // insertion order.
        Collections.sort(m_rows, new RowComparator(Collections.unmodifiableList(m_columns)));
        m_sorted = true;
    }
}
