/*
 * Holds one reference found while completing text in an architecture file: a line count and, for
 * the full form, the referenced file's identifying path and content. Instances are immutable. The
 * line-count-only constructor leaves the path and content null, so readers must allow for null.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

/**
 * Stores information about reference of another architecture file (extern or local) in the content
 * of the local architecture file.
 */
final class AutoCompletionArchitectureFileReference
{
    /**
     * Set by both constructors; only the single-argument one asserts that the count is not
     * negative.
     */
    private final int m_lines;
    private final String m_identifyingPath;
    private final String m_content;

    /**
     * Used when only the number of lines is known. Path and content are left null.
     */
    AutoCompletionArchitectureFileReference(final int lines)
    {
        assert lines >= 0 : "'lines' must not be negative";
        m_lines = lines;
        m_identifyingPath = null;
        m_content = null;
    }

    AutoCompletionArchitectureFileReference(final int lines, final String identifyingPath, final String content)
    {
        // This constructor applies no checks, so lines, path and content are stored as given, null
        // included.
        m_lines = lines;
        m_identifyingPath = identifyingPath;
        m_content = content;
    }

    int getLines()
    {
        return m_lines;
    }

    public String getIdentifyingPath()
    {
        return m_identifyingPath;
    }

    public String getContent()
    {
        return m_content;
    }

    @Override
    public String toString()
    {
        // With no path, this prints, for example, "3 [null]" for three lines.
        return m_lines + " [" + m_identifyingPath + "]";
    }

}
