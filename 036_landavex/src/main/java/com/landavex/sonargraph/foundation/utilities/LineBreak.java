package com.landavex.sonargraph.foundation.utilities;

/**
 * The line break styles. toString gives the line break characters.
 */
public enum LineBreak
{
    UNIX("\n"),
    WINDOWS("\r\n");

    private final String m_characters;

    private LineBreak(final String characters)
    {
        m_characters = characters;
    }

    /**
     * The line break of the operating system this runs on.
     */
    public static LineBreak getDefault()
    {
        for (final LineBreak next : values())
        {
            if (next.m_characters.equals(StringUtility.LINE_SEPARATOR))
            {
                return next;
            }
        }
        return UNIX;
    }

    @Override
    public String toString()
    {
        return m_characters;
    }
}
