package com.landavex.sonargraph.core.foundation.common.duplicatecode;

/**
 * Represents a line of source code along with its content and position (in the overall set of lines).
 */
final class SourceLine
{
    private final String m_content;
    private final PhysicalLocation m_location;

    /**
     * @param content of the line
     * @param location of the line
     */
    SourceLine(final String content, final PhysicalLocation location)
    {
        // Both are asserted non-null. getPhysicalLineNumber and toString read through the
        // location.
        assert content != null : "null content not allowed";
        assert location != null : "null location not allowed";
        m_content = content;
        m_location = location;
    }

    public String getContent()
    {
        return m_content;
    }

    public PhysicalLocation getLocation()
    {
        return m_location;
    }

    public int getPhysicalLineNumber()
    {
        return m_location.getPhysicalLineNumber();
    }

    @Override
    public String toString()
    {
        return "'" + m_content + "' - " + m_location;
    }

}
