/*
 * Counts code, comment and code-with-comment lines of a source file by serving as the callback
 * target of a SourceParser, then stores the totals on the SourceFile. process drives the parse,
 * copies the counters and the number of given lines onto the file, and resets the counters. This
 * lets one instance handle many files in turn.
 */
package com.landavex.sonargraph.core.controller.system.analysis.size;

import com.landavex.sonargraph.core.controller.system.analysis.SourceFileProcessor;
import com.landavex.sonargraph.core.controller.system.parser.SourceParser;
import com.landavex.sonargraph.core.model.path.SourceFile;

import java.util.List;

public final class LineCountProcessor extends SourceParser.SourceVisitor implements SourceFileProcessor
{
    private final SourceParser processor;
    private int linesOfCode;
    private int commentLines;
    private int codeCommentLines;

    public LineCountProcessor(final SourceParser processor)
    {
        this.processor = processor;
    }

    @Override
    public void process(final SourceFile sourceFile, final List<String> linesWithLineBreaks)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'processAddedOrChangedFile' must not be null";
        assert linesWithLineBreaks != null : "Parameter 'linesWithLineBreaks' of method 'processAddedOrChangedFile' must not be null";

        this.processor.parse(linesWithLineBreaks, this);
        // Total lines is the number of list entries, one per line with its break, independent of
        // the parser's callbacks.
        sourceFile.setTotalLines(linesWithLineBreaks.size());
        sourceFile.setLinesOfCode(this.linesOfCode);
        sourceFile.setCommentLines(this.commentLines);
        sourceFile.setCodeCommentLines(this.codeCommentLines);
        // Resetting after storing makes the next file start from zero. Because the counters live
        // on the instance, one instance must not process two files at once.
        this.linesOfCode = 0;
        this.commentLines = 0;
        this.codeCommentLines = 0;
    }

    @Override
    public void onCodeLine()
    {
        ++linesOfCode;
    }

    @Override
    public void onCodeLineWithComment()
    {
        // A line reported as code with comment is added only to codeCommentLines here, not to
        // linesOfCode.
        ++codeCommentLines;
    }

    @Override
    public void onCommentLine()
    {
        ++commentLines;
    }

}
