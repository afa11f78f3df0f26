/*
 * Counts line categories for one source file at a time. It acts as the visitor for a
 * SourceLineProcessor, copies the counts onto the SourceFile and zeroes them again. Because the
 * counters are instance fields shared across calls, each addFileIssues call must finish before the
 * next one starts.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.parser.SourceLineProcessor;
import com.landavex.sonargraph.core.model.path.SourceFile;

import java.util.List;

public final class SourceLineCounter extends SourceLineProcessor.SourceLineVisitor implements SourceFileIssueReporter
{
    private final SourceLineProcessor lineProcessor;
    private int linesOfCode;
    private int commentLines;
    private int codeCommentLines;

    public SourceLineCounter()
    {
        lineProcessor = new SourceLineProcessor();
    }

    @Override
    public void addFileIssues(final SourceFile sourceFile, final List<String> contents)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'processAddedOrChangedFile' must not be null";
        assert contents != null : "Parameter 'contents' of method 'processAddedOrChangedFile' must not be null";

        // The processor calls back beginCodeLine, visitBlankLines and visitCommentLine on this
        // instance, and those callbacks raise the counters read just below.
        lineProcessor.processLines(contents, this);
        // The total is the raw number of lines given, independent of the visitor counts.
        sourceFile.setTotalLines(contents.size());
        sourceFile.setLinesOfCode(linesOfCode);
        sourceFile.setCommentLines(commentLines);
        sourceFile.setCodeCommentLines(codeCommentLines);

        // Zeroing here keeps one file's counts from carrying into the next file.
        linesOfCode = 0;
        commentLines = 0;
        codeCommentLines = 0;
    }

    @Override
    protected void beginCodeLine()
    {
        ++linesOfCode;
    }

    @Override
    protected void visitBlankLines()
    {
        ++codeCommentLines;
    }

    @Override
    protected void visitCommentLine()
    {
        ++commentLines;
    }
}
