package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

/**
 * Immutable message with position. toString gives "(12,5): message" for line 12, column 5, and a
 * null message prints as "null".
 */
public final class ErrorMessage
{
    private final String m_message;
    private final int m_line;
    private final int m_column;

    public ErrorMessage(final String message, final int line, final int column)
    {
        m_message = message;
        m_line = line;
        m_column = column;
    }

    public String getMessage()
    {
        return m_message;
    }

    public int getLine()
    {
        return m_line;
    }

    public int getColumn()
    {
        return m_column;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append('(').append(m_line).append(',').append(m_column).append("): ").append(m_message);
        return builder.toString();
    }
}
