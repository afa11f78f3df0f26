/*
 * Holds one problem reported while parsing a source file: the file, a line and column position,
 * and a message, all fixed at construction and read back through getters.
 */
package com.landavex.sonargraph.core.controller.system.parser;

import com.landavex.sonargraph.core.model.path.SourceFile;

public class ParseProblem
{
    private final SourceFile file;
    private final int line;
    private final int column;
    private final String message;

    /**
     * File and message must not be null, which is checked only when assertions are enabled; line
     * and column accept any int.
     */
    public ParseProblem(SourceFile file, int line, int column, String message)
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
