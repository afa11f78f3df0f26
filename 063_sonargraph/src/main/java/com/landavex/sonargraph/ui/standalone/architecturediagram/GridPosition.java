/*
 * Immutable row and column pair, both non-negative by assertion, used as a value. Equality and
 * hash code depend on both fields, so two positions with the same row and column are
 * interchangeable as keys in hash-based collections.
 */
package com.landavex.sonargraph.ui.standalone.architecturediagram;

final class GridPosition
{
    private final int m_row;
    private final int m_column;

    GridPosition(final int row, final int column)
    {
        assert row >= 0 : "Invalid row: " + row;
        assert column >= 0 : "Invalid column: " + column;
        m_row = row;
        m_column = column;
    }

    int getRow()
    {
        return m_row;
    }

    int getColumn()
    {
        return m_column;
    }

    @Override
    public int hashCode()
    {
        // Row 1, column 2 gives 31*1+2 = 33, then 31*33+1 = 1024.
        final int prime = 31;
        int result = 1;
        result = prime * result + m_column;
        result = prime * result + m_row;
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Comparing classes rather than using instanceof means only another GridPosition can be
        // equal.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        final GridPosition other = (GridPosition) obj;
        if (m_row != other.m_row || m_column != other.m_column)
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "Row/Column: " + m_row + "/" + m_column;
    }
}
