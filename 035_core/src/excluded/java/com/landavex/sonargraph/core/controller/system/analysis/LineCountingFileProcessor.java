/*
 * Counts code, comment and code-comment lines of one source file at a time by passing its lines to
 * a FileLineProcessor with this object as the visitor, which reports each line through the count
 * callbacks. After each file the tallies are written to the SourceFile and zeroed, so one instance
 * can serve many files.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.parser.FileLineProcessor;
import com.landavex.sonargraph.core.model.path.SourceFile;

import java.util.List;

public final class LineCountingFileProcessor extends FileLineProcessor.LineVisitor implements LineCountListener
{
    private final FileLineProcessor processor;
    /**
     * Running tallies for the current file only; they are meaningful only inside
     * processAddedOrChangedFile.
     */
    private int linesOfCode;
    private int commentLines;
    private int codeCommentLines;

    public LineCountingFileProcessor(FileLineProcessor processor)
    {
        this.processor = processor;
    }

    @Override
    public void processAddedOrChangedFile(SourceFile sourceFile, List<String> linesWithLineBreaks)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'processAddedOrChangedFile' must not be null";
        assert linesWithLineBreaks != null : "Parameter 'linesWithLineBreaks' of method 'processAddedOrChangedFile' must not be null";

        // The fields are read right after this returns, so they reflect only callbacks made during
        // this call.
        processor.processLines(linesWithLineBreaks, this);

        // Taken from the list size, so blank lines are counted too, whatever the callbacks
        // reported.
        sourceFile.setTotalLines(linesWithLineBreaks.size());
        sourceFile.setLinesOfCode(linesOfCode);
        sourceFile.setCommentLines(commentLines);
        sourceFile.setCodeCommentLines(codeCommentLines);

        linesOfCode = 0;
        commentLines = 0;
        codeCommentLines = 0;
    }

    @Override
    public void countCodeLine()
    {
        linesOfCode++;
    }

    @Override
    public void countCodeCommentLine()
    {
        codeCommentLines++;
    }

    @Override
    public void countCommentLine()
    {
        commentLines++;
    }
}
