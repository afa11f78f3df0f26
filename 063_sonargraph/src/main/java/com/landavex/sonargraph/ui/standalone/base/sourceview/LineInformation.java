package com.landavex.sonargraph.ui.standalone.base.sourceview;

/**
 * Immutable data for one widget line: its text, the offset of its first character in the whole
 * widget content, and its line number. The offset and line number are never negative.
 */
public final class LineInformation
{
    private final String m_content;
    private final int m_startOffset;
    private final int m_lineNumber;

    /**
     * Package-private, so instances are only created inside this package.
     */
    LineInformation(String content, int startOffset, int lineNumber)
    {
        assert content != null : "Parameter 'content' of method 'LineInformation' must not be null";
        assert startOffset >= 0 : "Parameter 'startOffset' of method 'LineInformation'  must not be negative";
        assert lineNumber >= 0 : "Parameter 'lineNumber' of method 'LineInformation'  must not be negative";

        m_content = content;
        m_startOffset = startOffset;
        m_lineNumber = lineNumber;
    }

    /**
     * Get the content of the line
     * @return The content of the line.
     * */
    public String getContent()
    {
        return m_content;
    }

    /**
     * Get (widget level) start offset of the line in the (overall) content
     * @return The start offset.
     * */
    public int getStartOffset()
    {
        return m_startOffset;
    }

    /**
     * Get the line number associated with this <code>LineInformation</code> object.
     * @return The line number.
     * */
    public int getLineNumber()
    {
        return m_lineNumber;
    }

    /**
     * Check if the content of the line is empty
     * @return <code>true</code> if the content of this line is empty, <code>false</code> otherwise.
     * */
    public boolean isEmpty()
    {
        return m_content.isEmpty();
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();

        // The line number is not part of this text.
        builder.append("LineInformation [m_content=").append(m_content);
        builder.append(", m_startOffset=").append(m_startOffset);
        builder.append("]");

        return builder.toString();
    }
}
