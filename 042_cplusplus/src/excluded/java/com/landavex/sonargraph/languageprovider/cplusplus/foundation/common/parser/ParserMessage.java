/*
 * Holds one EDG diagnostic, either built from explicit parts or parsed from a line of EDG's error
 * output. It formats it back as file (line,column): category: message.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ParserMessage
{
    private static final Pattern LOCATION_PATTERN = Pattern.compile("\"(.*)\", line (\\d+) \\(col. (\\d+)\\)");

    /**
     * These defaults are kept when a message has no location or its location does not match the
     * pattern.
     */
    private String fileName = "";
    private int line = -1;
    private int column = 0;
    private String category;
    private String message;

    ParserMessage(String msg)
    {
        String[] components = msg.split(": ", 3);
        if (components.length == 1)
        {
            // Message without category or location
            message = components[0];
        }
        else if (components.length == 2)
        {
            // Two parts are read as category and message, without a location.
            category = components[0];
            message = components[1];
        }
        else
        {
            assert components.length >= 3 : "bad error message: " + msg;

            Matcher matcher = LOCATION_PATTERN.matcher(components[0]);
            if (matcher.matches() && matcher.groupCount() == 3)
            {
                fileName = matcher.group(1);
                line = Integer.parseInt(matcher.group(2));
                column = Integer.parseInt(matcher.group(3));
            }
            category = components[1];
            message = components[2];
        }
    }

    public ParserMessage(String category, String msg, String fileName, int line, int column)
    {
        this.fileName = fileName;
        this.line = line;
        this.column = column;
        this.category = category;
        this.message = msg;
    }

    public String getCategory()
    {
        return category;
    }

    public int getColumn()
    {
        return column;
    }

    public String getFileName()
    {
        return fileName;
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
        if (fileName == null)
        {
            return category + ": " + message;
        }
        else
        {
            return fileName + " (" + Integer.toString(line) + "," + Integer.toString(column) + "): " + category + ": "
                    + message;
        }
    }
}
