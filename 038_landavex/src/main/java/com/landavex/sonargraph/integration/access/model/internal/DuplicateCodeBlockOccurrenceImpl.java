/*
 * Immutable occurrence of a duplicated block in one source file; its element name and presentation
 * name are both built from the file and the start line.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IDuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.integration.access.model.ISourceFile;

public final class DuplicateCodeBlockOccurrenceImpl extends ElementImpl implements IDuplicateCodeBlockOccurrence
{
    private final ISourceFile m_sourceFile;
    private final int m_blockSize;
    private final int m_startLine;
    private final int m_tolerance;
    private final String m_hash;

    public DuplicateCodeBlockOccurrenceImpl(final ISourceFile sourceFile, final int blockSize, final int startLine, final int tolerance,
            final String hash)
    {
        // The name is the file's getFqName plus ':' and the start line, and the presentation name
        // is the file's presentation name plus the line in parentheses; a null sourceFile throws
        // NullPointerException here.
        super(sourceFile.getFqName() + ":" + startLine, sourceFile.getPresentationName() + " (" + startLine + ")");
        m_sourceFile = sourceFile;
        m_blockSize = blockSize;
        m_startLine = startLine;
        m_tolerance = tolerance;
        m_hash = hash;
    }

    @Override
    public ISourceFile getSourceFile()
    {
        return m_sourceFile;
    }

    @Override
    public int getBlockSize()
    {
        return m_blockSize;
    }

    @Override
    public int getStartLine()
    {
        return m_startLine;
    }

    @Override
    public int getEndLine()
    {
        // The end line is inclusive, so a start of 40 with block size 5 gives 44; a block size of
        // 0 gives one less than the start line.
        return m_startLine + m_blockSize - 1;
    }

    @Override
    public int getTolerance()
    {
        return m_tolerance;
    }

    @Override
    public String getHash()
    {
        return m_hash;
    }
}
