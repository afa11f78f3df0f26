/*
 * Holds one parse message with the line and column where it occurred; all three fields are final
 * and set once by the constructor.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

final class ParseProblem
{
    private final String message;
    private final int line;
    private final int column;

    ParseProblem(String message, int line, int column)
    {
        this.message = message;
        this.line = line;
        this.column = column;
    }

    String getMessage()
    {
        return message;
    }

    int getLine()
    {
        return line;
    }

    int getColumn()
    {
        return column;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append('(').append(line).append(',').append(column).append("): ").append(message);
        return builder.toString();
    }
}
