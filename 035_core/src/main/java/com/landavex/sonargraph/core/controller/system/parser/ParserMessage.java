/*
 * Stores one immutable parser note for a source file, located by line and column.
 */
package com.landavex.sonargraph.core.controller.system.parser;

import com.landavex.sonargraph.core.model.path.SourceFile;

public class ParserMessage
{
    private final SourceFile m_file;
    private final int m_line;
    private final int m_column;
    private final String m_message;

    public ParserMessage(SourceFile file, int line, int column, String message)
    {
        // File and message are required, but line and column are stored unchecked.
        assert file != null;
        assert message != null;

        m_file = file;
        m_column = column;
        m_line = line;
        m_message = message;
    }

    public SourceFile getFile()
    {
        return m_file;
    }

    public int getColumn()
    {
        return m_column;
    }

    public int getLine()
    {
        return m_line;
    }

    public String getMessage()
    {
        return m_message;
    }

    @Override
    public String toString()
    {
        return m_file.getName() + " [" + m_line + "," + m_column + "]: " + m_message;
    }
}
