/*
 * Sets the total, code, comment and code-comment line counts on a source file when it is added or
 * changed. The injected line processor walks the lines and calls back the visit methods, which
 * increment the counters. The counts are then written to the file and reset to zero, so one
 * instance can serve file after file. Because the counters are instance fields, processing of two
 * files must not overlap.
 */
package com.landavex.sonargraph.core.controller.system.analysis.size;

import com.landavex.sonargraph.core.controller.system.analysis.ISourceFileAddedOrChangedListener;
import com.landavex.sonargraph.core.controller.system.parser.ISourceLineProcessor;
import com.landavex.sonargraph.core.model.path.SourceFile;

import java.util.List;

/**
 * This is a helper class that can be used to set the metrics totalLines, linesOfCode, commentLines and codeCommentLines for a source file.
 *
 */
public final class SourceCodeMetricAnalyzer extends ISourceLineProcessor.SourceLineVisitor implements ISourceFileAddedOrChangedListener
{
    private final ISourceLineProcessor m_sourceLineProcessor;
    private int m_linesOfCode;
    private int m_commentLines;
    private int m_codeCommentLines;

    public SourceCodeMetricAnalyzer(ISourceLineProcessor processor)
    {
        m_sourceLineProcessor = processor;
    }

    @Override
    public void processAddedOrChangedFile(SourceFile sourceFile, List<String> linesWithLineBreaks)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'processAddedOrChangedFile' must not be null";
        assert linesWithLineBreaks != null : "Parameter 'linesWithLineBreaks' of method 'processAddedOrChangedFile' must not be null";

        m_sourceLineProcessor.accept(linesWithLineBreaks, this);
        // The total is simply the list size, independent of how the processor classifies lines.
        // Example: 10 lines with 6 end-of-line, 3 comment and 1 code-comment callbacks give 10, 6,
        // 3 and 1.
        sourceFile.setTotalLines(linesWithLineBreaks.size());
        sourceFile.setLinesOfCode(m_linesOfCode);
        sourceFile.setCommentLines(m_commentLines);
        sourceFile.setCodeCommentLines(m_codeCommentLines);

        // The counters are reset only after storing; without this, the next file would inherit
        // this file's counts.
        m_linesOfCode = 0;
        m_commentLines = 0;
        m_codeCommentLines = 0;
    }

    @Override
    public void visitEndOfLine()
    {
        // Each end-of-line callback counts as one line of code.
        m_linesOfCode++;
    }

    @Override
    public void visitEndOfCodeCommentLine()
    {
        m_codeCommentLines++;
    }

    @Override
    public void visitEndOfCommentLine()
    {
        m_commentLines++;
    }
}
