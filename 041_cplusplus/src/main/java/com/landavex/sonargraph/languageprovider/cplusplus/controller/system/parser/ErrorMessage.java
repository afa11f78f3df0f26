/*
 * Holds one diagnostic from the parser: a category, the message text and an optional source
 * position. The package-private constructor splits a raw line into position, category and text,
 * and reads the file, line and column from the position part with POSITION_REGEX. The public
 * constructor takes the parts directly. Equality and hashing cover all five fields.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ErrorMessage
{
    private static final Pattern POSITION_REGEX = Pattern.compile("\"(.*)\", line (\\d+) \\(col. (\\d+)\\)");
    /**
     * These defaults mean no known position: an empty file name, line -1 and column 0. They remain
     * when the line has fewer than three parts or when the position does not match.
     */
    private String m_fileName = "";
    private int m_lineNumber = -1;
    private int m_column = 0;
    private String m_category;
    private String m_message;

    ErrorMessage(String msg)
    {
        // The split stops at three parts, so any further ": " stays inside the message text. With
        // one part the whole line is the message and the category stays null. With two parts, the
        // first part is the category.
        String[] components = msg.split(": ", 3);
        if (components.length == 1)
        {
            m_message = components[0];
        }
        else if (components.length == 2)
        {
            m_category = components[0];
            m_message = components[1];
        }
        else
        {
            assert components.length >= 3 : "bad error message: " + msg;
            Matcher matcher = POSITION_REGEX.matcher(components[0]);
            if (matcher.matches() && matcher.groupCount() == 3)
            {
                m_fileName = matcher.group(1);
                m_lineNumber = Integer.parseInt(matcher.group(2));
                m_column = Integer.parseInt(matcher.group(3));
            }
            m_category = components[1];
            m_message = components[2];
        }
    }

    public ErrorMessage(String category, String msg, String fileName, int line, int column)
    {
        m_fileName = fileName;
        m_lineNumber = line;
        m_column = column;
        m_category = category;
        m_message = msg;
    }

    public String getCategory()
    {
        return m_category;
    }

    public boolean isInternalError()
    {
        // The test is case-insensitive and looks for "internal" anywhere in the category. A
        // one-part line has no category, so it is never internal.
        return m_category != null && m_category.toLowerCase().contains("internal");
    }

    public int getColumn()
    {
        return m_column;
    }

    public String getFileName()
    {
        return m_fileName;
    }

    public int getLineNumber()
    {
        return m_lineNumber;
    }

    public String getMessage()
    {
        return m_message;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (m_category == null ? 0 : m_category.hashCode());
        result = prime * result + m_column;
        result = prime * result + (m_fileName == null ? 0 : m_fileName.hashCode());
        result = prime * result + m_lineNumber;
        result = prime * result + (m_message == null ? 0 : m_message.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        ErrorMessage other = (ErrorMessage) obj;
        if (m_category == null)
        {
            if (other.m_category != null)
            {
                return false;
            }
        }
        else if (!m_category.equals(other.m_category))
        {
            return false;
        }
        if (m_column != other.m_column)
        {
            return false;
        }
        if (m_fileName == null)
        {
            if (other.m_fileName != null)
            {
                return false;
            }
        }
        else if (!m_fileName.equals(other.m_fileName))
        {
            return false;
        }
        if (m_lineNumber != other.m_lineNumber)
        {
            return false;
        }
        if (m_message == null)
        {
            if (other.m_message != null)
            {
                return false;
            }
        }
        else if (!m_message.equals(other.m_message))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Only the public constructor can leave the file name null. Messages parsed from a raw
        // line keep an empty name, so they print the position form, e.g. a.cpp (12,5): error:
        // expected a ;.
        if (m_fileName == null)
        {
            return m_category + ": " + m_message;
        }
        return m_fileName + " (" + Integer.toString(m_lineNumber) + "," + Integer.toString(m_column) + "): " + m_category + ": " + m_message;
    }
}
