/*
 * Holds one parse message for a source file at a line and column position, with all fields fixed
 * at construction.
 */
package com.landavex.sonargraph.core.controller.system.parser;

import com.landavex.sonargraph.core.model.path.SourceFile;

public class SourceParseMessage
{
    private final SourceFile file;
    private final int line;
    private final int column;
    private final String message;

    public SourceParseMessage(final SourceFile file, final int line, final int column, final String message)
    {
        assert file != null;
        assert message != null;
        this.file = file;
        this.column = column;
        this.line = line;
        this.message = message;
    }

    public SourceFile getFile()
    {
        return file;
    }

    public int getColumn()
    {
        return column;
    }

    public int getLine()
    {
        return line;
    }

    public String getMessage()
    {
        return message;
    }

    @Override
    public String toString()
    {
        return file.getName() + " [" + line + "," + column + "]: " + message;
    }
}
