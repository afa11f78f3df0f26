/*
 * Immutable record of one identifier found while parsing: the identifier text, its start offset,
 * its line number and the full text of that line. The constructor checks its arguments only
 * through assertions, so with assertions disabled an empty identifier or negative numbers are
 * stored as given.
 */
package com.landavex.sonargraph.core.foundation.common.parser;

public final class IdentifierInfo
{
    private final String m_identifier;
    private final int m_startOffset;
    private final int m_lineNumber;
    private final String m_lineContent;

    public IdentifierInfo(final String identifier, final int startOffset, final int lineNumber, final String lineContent)
    {
        assert identifier != null && identifier.length() > 0 : "Parameter 'identifier' of method 'IdentifierInfo' must not be empty";
        assert startOffset >= 0 : "'startOffset' must not be negative";
        assert lineNumber >= 0 : "'lineNumber' must not be negative";
        assert lineContent != null : "Parameter 'content' of method 'IdentifierInfo' must not be null";

        m_identifier = identifier;
        m_startOffset = startOffset;
        m_lineNumber = lineNumber;
        m_lineContent = lineContent;
    }

    /**
     * Returns the whole line content passed to the constructor, not the identifier itself;
     * getIdentifier gives that.
     */
    public String getString()
    {
        return m_lineContent;
    }

    public int getLineNumber()
    {
        return m_lineNumber;
    }

    public String getIdentifier()
    {
        return m_identifier;
    }

    public int getStartOffset()
    {
        return m_startOffset;
    }

    @Override
    public String toString()
    {
        return "IdentifierInfo [m_identifier=" + m_identifier + ", m_startOffset=" + m_startOffset + ", m_lineNumber=" + m_lineNumber
                + ", m_lineContent=" + m_lineContent + "]";
    }
}
