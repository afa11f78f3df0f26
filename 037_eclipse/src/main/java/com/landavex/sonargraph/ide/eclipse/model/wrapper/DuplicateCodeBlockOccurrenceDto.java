/*
 * Describes one occurrence of a duplicated code block: its source file, start and end lines, block
 * size and tolerance, plus the resource info it belongs to. All fields are final and set once in
 * the constructor. The duplicate issue wrappers hold lists of these occurrences instead of
 * affected-file collections.
 */
package com.landavex.sonargraph.ide.eclipse.model.wrapper;

import com.landavex.sonargraph.ide.eclipse.model.ResourceInfo;

import de.schlichtherle.truezip.file.TFile;

@SuppressWarnings("nls")
public class DuplicateCodeBlockOccurrenceDto implements IEclipseWrapperForMarkerProcessing
{
    private final TFile m_sourceFile;
    private final int m_startLine;
    private final int m_endLine;
    private final int m_blockSize;
    private final int m_tolerance;

    private final ResourceInfo m_resourceInfo;

    public DuplicateCodeBlockOccurrenceDto(ResourceInfo resourceInfo, TFile sourceFile, int startLine, int endLine, int blockSize,
            int tolerance)
    {

        assert resourceInfo != null : "Parameter 'resourceInfo' of method 'DuplicateCodeBlockOccurrenceDto' must not be null";
        assert sourceFile != null : "Parameter 'sourceFile' of method 'DuplicateCodeBlockOccurrenceDto' must not be null";

        // The asserted ranges are: start line from 1; end line strictly after the start, so a
        // block with equal start and end is rejected; block size at least 1; tolerance zero or
        // more.
        assert startLine > 0 : "Start line must be > 0";
        assert endLine > startLine : "End line must be > start line";
        assert blockSize > 0 : "Block size must be > 0";
        assert tolerance >= 0 : "Tolerance cannot be negative";

        m_resourceInfo = resourceInfo;
        m_sourceFile = sourceFile;
        m_startLine = startLine;
        m_endLine = endLine;
        m_blockSize = blockSize;
        m_tolerance = tolerance;
    }

    public ResourceInfo getResourceInfo()
    {
        return m_resourceInfo;
    }

    public int getBlockSize()
    {
        return m_blockSize;
    }

    public int getEndLine()
    {
        return m_endLine;
    }

    public int getStartLine()
    {
        return m_startLine;
    }

    public TFile getSourceFile()
    {
        return m_sourceFile;
    }

    public int getTolerance()
    {
        return m_tolerance;
    }

    /**
     * For start 10, end 25 and tolerance 2 this gives "lines: 10-25, tolerance: 2"; the file and
     * block size are not included.
     */
    public String getPresentationName()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("lines: ").append(m_startLine).append("-").append(m_endLine).append(", tolerance: ").append(m_tolerance);
        return builder.toString();
    }
}
