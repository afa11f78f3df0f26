/*
 * Immutable holder for a line count and, optionally, a file's identifying path and content.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

final class FileContentInfo
{
    private final int lines;
    private final String identifyingPath;
    private final String content;

    /**
     * Records only a line count, which must not be negative; path and content stay null, so
     * toString gives for example "12 [null]".
     */
    FileContentInfo(int lines)
    {
        assert lines >= 0 : "'lines' must not be negative";

        this.lines = lines;
        identifyingPath = null;
        content = null;
    }

    /**
     * Unlike the one-argument constructor, this one does not check the line count.
     */
    FileContentInfo(int lines, String identifyingPath, String content)
    {
        this.lines = lines;
        this.identifyingPath = identifyingPath;
        this.content = content;
    }

    int getLines()
    {
        return lines;
    }

    public String getIdentifyingPath()
    {
        return identifyingPath;
    }

    public String getContent()
    {
        return content;
    }

    @Override
    public String toString()
    {
        return lines + " [" + identifyingPath + "]";
    }
}
