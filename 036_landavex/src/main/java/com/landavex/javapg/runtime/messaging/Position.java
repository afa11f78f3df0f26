package com.landavex.javapg.runtime.messaging;

/**
 * Source position of a token: source name, line and column (both starting at 1), character offset
 * from the start of the input and length of the token.
 */
public final class Position
{
    private final String m_SourceName;
    private final int m_Line;
    private final int m_Column;
    private final int m_Offset;
    private final int m_Length;

    public Position(final String sourceName, final int line, final int column, final int offset, final int length)
    {
        m_SourceName = sourceName;
        m_Line = line;
        m_Column = column;
        m_Offset = offset;
        m_Length = length;
    }

    public int getLine()
    {
        return m_Line;
    }

    public int getColumn()
    {
        return m_Column;
    }

    public int getOffset()
    {
        return m_Offset;
    }

    public int getLength()
    {
        return m_Length;
    }

    public Position offsetBy(final int offset)
    {
        return new Position(m_SourceName, m_Line, m_Column + offset, m_Offset + offset, m_Length - offset);
    }

    @Override
    public String toString()
    {
        return (m_SourceName != null ? m_SourceName : "") + "(" + m_Line + "," + m_Column + ")";
    }
}
