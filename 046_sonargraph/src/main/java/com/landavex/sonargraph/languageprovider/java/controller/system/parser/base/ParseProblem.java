package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

/**
 * Immutable record of a parse message and its position in the source.
 */
public final class ParseProblem
{
    private final String message;
    private final int line;
    private final int column;

    public ParseProblem(final String message, final int line, final int column)
    {
        this.message = message;
        this.line = line;
        this.column = column;

    }

    public String getMessage()
    {
        return message;
    }

    public int getLine()
    {
        return line;
    }

    public int getColumn()
    {
        return column;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        // A problem at line 12, column 5 prints as "(12,5): message".
        sb.append('(').append(line).append(',').append(column).append("): ").append(message);
        return sb.toString();
    }
}
