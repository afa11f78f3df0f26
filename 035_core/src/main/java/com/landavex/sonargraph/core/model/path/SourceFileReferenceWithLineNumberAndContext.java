/*
 * Adds a SourceLineWithContext to a source file reference and takes the line number from that
 * line.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.common.SourceLineWithContext;

public final class SourceFileReferenceWithLineNumberAndContext extends SourceFileReferenceWithLineNumber
{
    private final SourceLineWithContext m_line;

    public SourceFileReferenceWithLineNumberAndContext(SourceFile sourceFile, SourceLineWithContext line)
    {
        // The line is dereferenced before it is stored, so a null line throws
        // NullPointerException.
        super(sourceFile, line.getLineNumber());

        m_line = line;
    }

    public SourceLineWithContext getSourceLine()
    {
        return m_line;
    }

}
