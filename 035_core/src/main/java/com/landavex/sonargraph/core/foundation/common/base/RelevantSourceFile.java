/*
 * Pairs a file with the source lines chosen as relevant in it. Lines are appended in call order,
 * duplicates are kept, and readers get a read-only view.
 */
package com.landavex.sonargraph.core.foundation.common.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RelevantSourceFile
{
    private final IFile m_file;
    private final List<RelevantSourceLine> m_relevantSourceLines = new ArrayList<>();

    public RelevantSourceFile(IFile file)
    {
        assert file != null : "Parameter 'file' of method 'RelevantSourceFile' must not be null";
        m_file = file;
    }

    /**
     * Package-private, so single lines can be added only from within this package.
     */
    void add(RelevantSourceLine line)
    {
        assert line != null : "Parameter 'line' of method 'add' must not be null";
        m_relevantSourceLines.add(line);
    }

    public void addAll(List<RelevantSourceLine> lineList)
    {
        assert lineList != null : "Parameter 'lineList' of method 'addAll' must not be null";
        m_relevantSourceLines.addAll(lineList);
    }

    public List<RelevantSourceLine> getRelevantSourceLines()
    {
        // The view is not a copy, so lines added later also show up in lists already handed out.
        return Collections.unmodifiableList(m_relevantSourceLines);
    }

    public IFile getFile()
    {
        return m_file;
    }
}
