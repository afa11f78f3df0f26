package com.landavex.sonargraph.foundation.export;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Storage class for table-like data that can be exported into different formats.
 */
public final class ExportData
{
    private final String m_name;
    private final String m_header;

    /**
     * Both lists stay null until the first column or row is added. The count methods report 0
     * until then.
     */
    private List<Column> m_columns;
    private List<List<Object>> m_rows; // all methods that access m_rows must check m_rows != null or use assert
    /**
     * Every addRow clears this flag, so the rows are sorted again on the next getValueAt.
     */
    private boolean m_sorted;
    /**
     * Column where row comparison starts; when sorting, -1 is treated as 0.
     */
    private int m_sortColumnIndex = -1;

    /**
     * Creates a table with the given name and header. The name should only contain letters and numbers.
     * @param name The name of the worksheet.
     */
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

    /**
     * Creates a table with the given name, which is also used as header. The name should only contain letters
     * and numbers and should be less than 32 characters long.
     * @param name The name of the worksheet.
     */
    public ExportData(String name)
    {
        this(name, name);
    }

    /**
     * @return The name of the worksheet.
     */
    public String getSheetName()
    {
        return m_name;
    }

    /**
     * @return The header of the file.
     */
    public String getSheetHeader()
    {
        return m_header;
    }

    /**
     * Adds a column with the passed title. The column will use {@link ColumnDatatype#TEXT} as datatype.
     * All subsequent access to the value of this column must pass a value of type {@link ColumnDatatype#TEXT} as object
     * to {@link #addRow(Object...)} or an assertion will fail.
     * @param title Title of the column, must not be empty.
     */
    public void addColumn(String title)
    {
        addColumn(title, ColumnDatatype.TEXT);
    }

    /**
     * Adds a column with the passed title.
     * All subsequent access to the value of this column must pass a value of the given type as object
     * to {@link #addRow(Object...)} or an assertion will fail.
     * @param title Title of the column, must not be empty.
     * @param datatype Datatype of the column, must not be null.
     */
    public void addColumn(String title, ColumnDatatype datatype)
    {
        addColumn(title, datatype, Sort.NONE);
    }

    /**
     * Adds a column with the passed title and datatype.
     * All subsequent access to the value of this column must pass a value of the given type as object
     * to {@link #addRow(Object...)} or an assertion will fail.
     * @param title Title of the column, must not be empty.
     * @param datatype Datatype of the column, must not be null.
     */
    public void addColumn(String title, ColumnDatatype datatype, Sort sort)
    {
        assert title != null && title.length() > 0 : "Parameter 'title' of method 'addColumn' must not be empty";
        assert datatype != null : "Parameter 'datatype' of method 'addColumn' must not be null";
        assert sort != null : "Parameter 'sort' of method 'addColumn' must not be null";
        // Columns are fixed once rows exist, because each row must hold exactly one value per
        // column.
        assert m_rows == null : "don't add additional columns after rows were already added";
        if (m_columns == null)
        {
            m_columns = new ArrayList<>();
        }
        Column column = new Column(title, datatype, sort);
        if (sort != Sort.NONE && m_sortColumnIndex != -1)
        {
            m_sortColumnIndex = m_columns.size();
        }
        m_columns.add(column);
    }

    /**
     * Adds a row to the table. The passed array backs the stored row.
     * @param columns one value per column, each matching the datatype of its column.
     */
    public void addRow(Object... columns)
    {
        assert columns != null : "Parameter 'columns' of method 'addRow' must not be null";
        assert m_columns != null : "there must be columns before adding a row";
        assert columns.length == getColumnCount() : "wrong number of columns";
        for (int i = 0; i < columns.length; i++)
        {
            ColumnDatatype dt = m_columns.get(i).getType();
            Object o = columns[i];
            // Type mismatches are caught only when assertions are enabled. With assertions off,
            // any object is stored.
            assert dt.checkObject(o) : "wrong object, expected " + dt + ", but got" + o.getClass();
        }
        if (m_rows == null)
        {
            m_rows = new ArrayList<>();
        }
        // The stored row is not a copy: writes to the caller's array after this call show through.
        m_rows.add(Arrays.asList(columns));
        m_sorted = false;
    }

    /**
     * @return The row count.
     */
    public int getRowCount()
    {
        if (m_rows != null)
        {
            return m_rows.size();
        }
        else
        {
            return 0;
        }
    }

    /**
     * @return The column count.
     */
    public int getColumnCount()
    {
        if (m_columns != null)
        {
            return m_columns.size();
        }
        else
        {
            return 0;
        }
    }

    /**
     * @return The column names.
     */
    public List<String> getColumnNames()
    {
        if (m_columns != null)
        {
            List<String> result = new ArrayList<>(getColumnCount());
            for (Column column : m_columns)
            {
                result.add(column.getTitle());
            }
            return result;
        }
        else
        {
            // Returns an immutable empty list when there are no columns.
            return Collections.emptyList();
        }
    }

    /**
     * @return true if the given column has the given datatype.
     */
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

    /**
     * Get the value at the given row and column.
     * @param row Valid range: [0, {@link #getRowCount()}-1]
     * @param column Valid range: [0, {@link #getColumnCount()}-1]
     * @return Value from table at [row, column], may be null.
     */
    public Object getValueAt(int row, int column)
    {
        // The row bound also guarantees that m_rows is non-null before sort() runs.
        assert row >= 0 && row < getRowCount();
        assert column >= 0 && column < getColumnCount();

        //lazily sort the values, after export data was completely created
        if (!m_sorted)
        {
            // Sorting reorders the rows, so row indexes refer to sorted order, not insertion
            // order.
            sort();
        }
        return m_rows.get(row).get(column);
    }

    private void sort()
    {
        // Collections.sort is stable, so rows that are equal in every sorted column keep the order
        // in which they were added.
        Collections.sort(m_rows, new RowComparator(Collections.unmodifiableList(m_columns), Math.max(m_sortColumnIndex, 0)));
        m_sorted = true;
    }
}
