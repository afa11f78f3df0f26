/*
 * Value holder for one source line's text, line number and length.
 */
package com.landavex.sonargraph.core.foundation.common.base;

/**
 *  Stores the content and line number of a relevant source line.
 */
public final class RelevantSourceLine
{
    private final String m_content;
    private final int m_line;
    /**
     * Stored separately from the content; nothing here checks that it equals the content length.
     */
    private final int m_lineLength;

    public RelevantSourceLine(String content, int line, int lineLength)
    {
        assert content != null : "Parameter 'content' of method 'RelevantSourceLine' must not be null";
        m_content = content;
        m_line = line;
        m_lineLength = lineLength;
    }

    public String getContent()
    {
        return m_content;
    }

    public int getLine()
    {
        return m_line;
    }

    public int getLineLength()
    {
        return m_lineLength;
    }

    @Override
    public String toString()
    {
        // The length is left out of this text form.
        return "RelevantSourceLine [m_content=" + m_content + ", m_line=" + m_line + "]";
    }

    @Override
    public int hashCode()
    {
        // Hash and equality use only the line number, so lines that differ only in content or
        // length count as equal.
        return m_line;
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
        final RelevantSourceLine other = (RelevantSourceLine) obj;
        // Example: lines ("a", 5, 1) and ("b", 5, 1) are equal, while ("a", 5, 1) and ("a", 6, 1)
        // are not.
        if (m_line != other.m_line)
        {
            return false;
        }
        return true;
    }
}
